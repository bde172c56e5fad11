/*
 * Maps a login reply: the base status plus the logged_in_user object, which exposes the account's
 * username and pk. The user stays null when that key is missing.
 */
package io.syteno.unfollowers.data.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {

    @SerializedName("logged_in_user")
    private User user;

    public User getUser() {
        return user;
    }

    public class User {

        @SerializedName("username")
        private String username;
        @SerializedName("pk")
        private String pk;

        public String getUsername() {
            return username;
        }

        public String getPk() {
            return pk;
        }
    }

}
