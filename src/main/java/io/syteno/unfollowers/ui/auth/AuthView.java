/*
 * Login screen callbacks: success and wrong-password failure, plus the inherited loading, message
 * and URL calls.
 */
package io.syteno.unfollowers.ui.auth;

import io.syteno.unfollowers.ui.base.MessageView;

public interface AuthView extends MessageView {
    @Override
    void setLoading(boolean loading);

    void onLoginSucceeded();
    void onLoginFailed();
}
