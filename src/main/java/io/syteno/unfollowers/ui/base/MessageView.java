/*
 * Callbacks to toggle a loading indicator, show a message and open a URL.
 */
package io.syteno.unfollowers.ui.base;

public interface MessageView {
    void setLoading(boolean loading);

    void showMessage(boolean show, String message);

    void openUrl(String url);
}
