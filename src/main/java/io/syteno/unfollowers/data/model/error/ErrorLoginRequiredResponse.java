/*
 * Maps only logout_reason from an error body; an absent key leaves the int at zero. It does not
 * extend ErrorResponse.
 */
package io.syteno.unfollowers.data.model.error;

import com.google.gson.annotations.SerializedName;

public class ErrorLoginRequiredResponse {

        @SerializedName("logout_reason")
        private int logoutReason;

        public int getLogoutReason() {
            return logoutReason;
        }

}
