/*
 * Base error shape with status and message; protected fields let subclasses share them when Gson
 * parses an error body.
 */
package io.syteno.unfollowers.data.model.error;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("status")
    protected String status;

    @SerializedName("message")
    protected String message;


    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
