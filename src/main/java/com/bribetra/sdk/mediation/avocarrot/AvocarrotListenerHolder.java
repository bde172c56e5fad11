/*
 * Holds the MediationAdapterHost given at construction next to a MediationListener field that
 * starts null; nothing shown here sets the listener, and both fields are package-visible.
 */
package com.bribetra.sdk.mediation.avocarrot;

import com.bribetra.sdk.mediation.MediationAdapterHost;
import com.bribetra.sdk.mediation.MediationListener;

/**
 * Pairs the adapter with its MediationListener, which may be unset.
 */
public final class AvocarrotListenerHolder {

    MediationAdapterHost sdk      = null;
    MediationListener    listener = null;

    public AvocarrotListenerHolder(MediationAdapterHost sdk) {
        this.sdk = sdk;
    }

}
