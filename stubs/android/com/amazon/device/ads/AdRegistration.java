// Stand-in for the Amazon Mobile Ads SDK (not the real SDK, which no registry serves here).
// The app key decides how loads end: "fail:<ErrorCode name>" makes every load fail with that code.
package com.amazon.device.ads;

public final class AdRegistration {
    static String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getVersion() {
        // A fixed text here, whereas the real SDK's getVersion reports the version of the SDK
        // build in use.
        return "5.9.0-stand-in";
    }
}
