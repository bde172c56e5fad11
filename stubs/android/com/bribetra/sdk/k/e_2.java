// Stand-in for the BribeTra ad SDK's app-key setter (not the real SDK, which no registry serves
// here). The app calls it by its shrunk name: e_2.a(appKey) = setAppKey(appKey).
package com.bribetra.sdk.k;

public final class e_2 {
    private static String appKey;

    private e_2() {
    }

    /** Stores the app key the SDK identifies the app with. */
    public static void a(String appKey) {
        e_2.appKey = appKey;
    }

    /** The stored app key, read by the interstitial manager stand-in; null until set. */
    public static String getAppKey() {
        return appKey;
    }
}
