/*
 * Holds the load state that an AerServ interstitial adapter shares with its SDK event listener:
 * the adapter that owns it, the listener for load results, and a readiness flag that the adapter's
 * isReady reads.
 */
package com.bribetra.sdk.mediation.aerserv;

import com.bribetra.sdk.mediation.MediationAdapterHost;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.MediationListener;

/**
 * Etat de la Publicité AerServ
 */
public final class AerServAdState {

    public AerServAdState(MediationAdapterHost owner) {
        this.owner = owner;
    }

    /**
     * The adapter that owns this state, set by the constructor; it is named as the source of every
     * load error the listener raises.
     */
    MediationAdapterHost owner = null;
    MediationListener listener = null;
    boolean ready = false;

    /**
     * Errors are dropped without a trace when no listener has been set yet.
     */
    public final void notifyError(MediationError error) {
        if (this.listener != null) {
            this.listener.onAdLoadFailed(error);
        }
    }
}
