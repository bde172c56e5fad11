/*
 * Pairs the adapter that owns load events with the listener to notify. The adapter is fixed at
 * construction; the listener is set later and may stay null.
 */
package com.bribetra.sdk.mediation.doubleclick;

import com.bribetra.sdk.mediation.MediationAdapterHost;
import com.bribetra.sdk.mediation.MediationListener;

public final class DoubleClickListenerHolder {

    MediationAdapterHost sdk      = null;
    MediationListener    listener = null;

    public DoubleClickListenerHolder(MediationAdapterHost sdk) {
        this.sdk = sdk;
    }

}
