/*
 * Bundles the network's server config with the user's consent for building one ad request. The
 * consent is set after construction and may stay null.
 */
package com.bribetra.sdk.mediation.doubleclick;

import com.bribetra.sdk.model.PrivacyConsent;

public final class DoubleClickRequestParams {

    DoubleClickServerConfig config;
    PrivacyConsent       userInfo;

    public DoubleClickRequestParams(DoubleClickServerConfig config) {
        this.config = config;
    }

}
