// Stand-in for the BribeTra ad SDK's app-key setter (not the real SDK, which no registry serves
// here).
package com.bribetra.sdk;

public final class BribeTra {
    private static String appKey;

    private BribeTra() {
    }

    /** Stores the app key the SDK identifies the app with. */
    public static void setAppKey(String appKey) {
        BribeTra.appKey = appKey;
    }

    /** The stored app key, read by the interstitial manager stand-in; null until set. */
    public static String getAppKey() {
        return appKey;
    }
}
