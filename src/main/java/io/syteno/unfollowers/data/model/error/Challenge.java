/*
 * Holds the challenge object inside a challenge_required error. Its fields have no SerializedName,
 * so Gson matches the snake_case JSON keys through the field names themselves, and the getters
 * expose them in camel case.
 */
package io.syteno.unfollowers.data.model.error;

public class Challenge {

    private String api_path;
    private String url;
    private Boolean hide_webview_header;
    private Boolean lock;
    private Boolean logout;
    private Boolean native_flow;

    /**
     * ApiSubscriber opens this URL for the user.
     */
    public String getUrl() {
        return url;
    }

    public String getApiPath() {
        return api_path;
    }

    public Boolean getHideWebviewHeader() {
        return hide_webview_header;
    }

    public Boolean getLock() {
        return lock;
    }

    public Boolean getLogout() {
        return logout;
    }

    public Boolean getNativeFlow() {
        return native_flow;
    }
}
