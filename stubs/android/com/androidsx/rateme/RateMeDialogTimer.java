// Stand-in for the rate-me library's dialog timer (com.androidsx.rateme.RateMeDialogTimer; not the
// real library, which no registry serves here): onStart counts a launch, shouldShowRateDialog says
// whether the rating dialog is due.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public final class RateMeDialogTimer {
    private static final String PREFS = "rateme_timer";
    private static final String KEY_LAUNCHES = "launch_times";
    private static final String KEY_FIRST_LAUNCH = "first_launch_millis";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final int LAUNCH_TIMES = 3;
    private static final int INSTALL_DAYS = 7;

    private RateMeDialogTimer() {
    }

    /** Counts one launch; the first one also records the date. */
    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    /**
     * True after at least 3 launches and 7 days since the first one, unless the user has already
     * rated or declined.
     */
    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences prefs = prefs(context);
        long days = (System.currentTimeMillis() - prefs.getLong(KEY_FIRST_LAUNCH,
                System.currentTimeMillis())) / (24L * 60 * 60 * 1000);
        return !prefs.getBoolean(KEY_OPT_OUT, false)
                && prefs.getInt(KEY_LAUNCHES, 0) >= LAUNCH_TIMES
                && days >= INSTALL_DAYS;
    }

    /** Called by the dialog once the user has rated, sent feedback or declined. */
    static void setOptOut(Context context) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
