// Stand-in for the BribeTra ad SDK's logger (not the real SDK, which no registry serves here).
package com.bribetra.sdk.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
