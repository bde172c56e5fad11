// Stand-in for the BribeTra ad SDK's interstitial manager (not the real SDK, which no registry
// serves here). The app calls it by its shrunk names: a() = the singleton, a(Activity) = init and
// preload, b(Activity) = is an interstitial ready, c(Activity) = show it. An interstitial loads only
// once the app key is set; showing it opens a full-screen dialog naming the app key.
package com.bribetra.sdk.d;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.bribetra.sdk.k.e_2;

public final class a_2 {
    private static a_2 instance;

    private boolean ready;

    private a_2() {
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Initialises the manager and preloads an interstitial; without an app key nothing loads. */
    public void a(Activity activity) {
        ready = e_2.getAppKey() != null;
    }

    /** True once an interstitial is loaded. */
    public boolean b(Activity activity) {
        return ready;
    }

    /** Shows the loaded interstitial over the activity; the next one is preloaded at once. */
    public void c(Activity activity) {
        if (!ready) {
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("Interstitial ad for app " + e_2.getAppKey());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(ad);
        dialog.show();
    }
}
