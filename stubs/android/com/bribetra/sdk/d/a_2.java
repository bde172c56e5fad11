// Stand-in for the BribeTra ad SDK's interstitial manager (not the real SDK, which no registry
// serves here). The app calls it by its shrunk names: a() = the singleton, a(Activity) = init and
// preload, b(Activity) = is an interstitial ready, c(Activity) = show it. Showing opens nothing:
// it is only recorded in the log (tag "BribeTra").
package com.bribetra.sdk.d;

import android.app.Activity;
import android.util.Log;

public final class a_2 {
    private static final String TAG = "BribeTra";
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

    /** Initialises the manager and preloads an interstitial. */
    public void a(Activity activity) {
        ready = true;
        Log.i(TAG, "interstitial loaded for " + activity.getClass().getSimpleName());
    }

    /** True once an interstitial is loaded. */
    public boolean b(Activity activity) {
        return ready;
    }

    /** Shows the loaded interstitial (recorded only); the next one is preloaded at once. */
    public void c(Activity activity) {
        if (!ready) {
            return;
        }
        Log.i(TAG, "interstitial shown on " + activity.getClass().getSimpleName());
    }
}
