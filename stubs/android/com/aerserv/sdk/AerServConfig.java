// Stand-in for the AerServ SDK (not the real SDK, which no registry serves here). The
// interstitial reads the placement and the listener; the other settings are accepted and change
// nothing here.
package com.aerserv.sdk;

import android.app.Activity;

public final class AerServConfig {
    final String placementId;
    AerServEventListener listener;

    public AerServConfig(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public AerServConfig setEventListener(AerServEventListener listener) {
        this.listener = listener;
        return this;
    }

    public AerServConfig setPrecache(boolean precache) {
        return this;
    }

    public AerServConfig setPreload(boolean preload) {
        return this;
    }

    public AerServConfig setRefreshInterval(int seconds) {
        return this;
    }

    public AerServConfig enableBackButton(boolean enable) {
        return this;
    }

    public AerServConfig setBackButtonTimeout(int seconds) {
        return this;
    }

    public AerServConfig setUseHeaderBidding(boolean use) {
        return this;
    }
}
