/*
 * Extends the base error with the checkpoint_url, lock and error_type keys. ApiSubscriber parses a
 * failed body into it when the message is checkpoint_required and opens the URL.
 */
package io.syteno.unfollowers.data.model.error;

import com.google.gson.annotations.SerializedName;

public class ErrorCheckpointResponse extends ErrorResponse {

    @SerializedName("checkpoint_url")
    private String checkpointUrl;

    @SerializedName("lock")
    private Boolean lock;

    @SerializedName("error_type")
    private String errorType;


    public String getCheckpointUrl() {
        return checkpointUrl;
    }

    public Boolean getLock() {
        return lock;
    }

    public String getErrorType() {
        return errorType;
    }
}
