// Stand-in for the BribeTra ad SDK's error reporter (not the real SDK, which no registry serves
// here): the real one sends the error to the SDK's server, this one writes it to the log under
// the tag "ErrorReporter".
package com.bribetra.sdk.util;

import android.util.Log;

import com.bribetra.sdk.model.ad.AdFormat;

public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    /** format may be null when the error belongs to no ad format. */
    public static void report(String tag, AdFormat format, Throwable throwable) {
        Log.w(TAG, tag + (format != null ? " (" + format + ")" : ""), throwable);
    }
}
