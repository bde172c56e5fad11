// Stand-in for the BribeTra ad SDK's starter of a network SDK (not the real SDK, which no registry
// serves here). DoubleClick passes its optional "m" flag and "v" number through it; this one only
// logs what it was given (tag "MediationSdk").
package com.bribetra.sdk.mediation.init;

import android.content.Context;
import android.util.Log;

public final class MediationSdkInitializer {

    /** May be null. */
    public Float optionalFloat;

    private final Context context;
    private Boolean optionalBoolean;

    public MediationSdkInitializer(Context context) {
        this.context = context;
    }

    /** b may be null. */
    public MediationSdkInitializer setOptionalBoolean(Boolean b) {
        this.optionalBoolean = b;
        return this;
    }

    public void start() {
        Log.i("MediationSdk", "started for " + context.getPackageName() + " (m=" + optionalBoolean
                + ", v=" + optionalFloat + ")");
    }
}
