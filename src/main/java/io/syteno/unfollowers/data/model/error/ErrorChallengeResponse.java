/*
 * Adds the nested challenge object to the base error's status and message for challenge_required
 * replies.
 */
package io.syteno.unfollowers.data.model.error;

import com.google.gson.annotations.SerializedName;

public class ErrorChallengeResponse extends ErrorResponse {


    @SerializedName("challenge")
    private Challenge challenge;

    public Challenge getChallenge() {
        return challenge;
    }

}
