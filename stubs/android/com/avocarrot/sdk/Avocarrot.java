// Stand-in for the Avocarrot SDK (not the real SDK, which no registry serves here). The user
// data is only recorded in the log (tag "Avocarrot").
package com.avocarrot.sdk;

import android.util.Log;

import com.avocarrot.sdk.mediation.Gender;

import java.util.Date;

public final class Avocarrot {
    private Avocarrot() {
    }

    public static void setUserBirthday(Date birthday) {
        Log.i("Avocarrot", "user birthday " + birthday);
    }

    public static void setUserGender(Gender gender) {
        Log.i("Avocarrot", "user gender " + gender);
    }

    public static String sdkVersion() {
        return "4.9.0-stand-in";
    }
}
