// Stand-in for the AerServ SDK (not the real SDK, which no registry serves here). Initialising
// only records the app key in the log (tag "AerServ"); it may run more than once.
package com.aerserv.sdk;

import android.app.Activity;
import android.util.Log;

public final class AerServSdk {
    private AerServSdk() {
    }

    public static void init(Activity activity, String appKey) {
        Log.i("AerServ", "SDK initialised for app key " + appKey);
    }
}
