/*
 * Holds the status field that Gson reads from the JSON of most API replies.
 */
package io.syteno.unfollowers.data.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

}
