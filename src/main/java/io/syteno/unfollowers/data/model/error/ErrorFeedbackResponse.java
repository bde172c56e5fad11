/*
 * Extends the base error with the keys of a feedback_required reply: a spam flag, plus a title,
 * message, URL, appeal and ignore labels and an action. ApiSubscriber reads only feedbackUrl and
 * opens it for the user.
 */
package io.syteno.unfollowers.data.model.error;

import com.google.gson.annotations.SerializedName;

public class ErrorFeedbackResponse extends ErrorResponse {

    /**
     * Boxed, so it is null rather than false when the key is missing.
     */
    @SerializedName("spam")
    private Boolean spam;

    @SerializedName("feedback_title")
    private String feedbackTitle;

    @SerializedName("feedback_message")
    private String feedbackMessage;

    @SerializedName("feedback_url")
    private String feedbackUrl;

    @SerializedName("feedback_appeal_label")
    private String feedbackAppealLabel;

    @SerializedName("feedback_ignore_label")
    private String feedbackIgnoreLabel;

    @SerializedName("feedback_action")
    private String feedbackAction;


    public Boolean getSpam() {
        return spam;
    }

    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    public String getFeedbackMessage() {
        return feedbackMessage;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public String getFeedbackAppealLabel() {
        return feedbackAppealLabel;
    }

    public String getFeedbackIgnoreLabel() {
        return feedbackIgnoreLabel;
    }

    public String getFeedbackAction() {
        return feedbackAction;
    }
}
