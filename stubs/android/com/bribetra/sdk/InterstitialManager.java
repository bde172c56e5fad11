// Stand-in for the BribeTra ad SDK's interstitial manager (not the real SDK, which no registry
// serves here). An interstitial loads only once the app key is set; showing it opens a full-screen
// dialog naming the app key.
package com.bribetra.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public final class InterstitialManager {
    private static InterstitialManager instance;

    private boolean ready;

    private InterstitialManager() {
    }

    public static synchronized InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    /** Initialises the manager and preloads an interstitial; without an app key nothing loads. */
    public void init(Activity activity) {
        ready = BribeTra.getAppKey() != null;
    }

    /** True once an interstitial is loaded. */
    public boolean isReady(Activity activity) {
        return ready;
    }

    /** Shows the loaded interstitial over the activity; the next one is preloaded at once. */
    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("Interstitial ad for app " + BribeTra.getAppKey());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(ad);
        dialog.show();
    }
}
