// Stand-in for the BribeTra ad SDK's helpers (not the real SDK, which no registry serves here).
package com.bribetra.sdk.util;

import android.content.Context;

public final class SdkUtils {
    private SdkUtils() {
    }

    /** The version of the ad SDK (of this stand-in). */
    public static String getSdkVersion(Context context) {
        return "1.0-stand-in";
    }
}
