package com.bribetra.sdk.mediation.amazon;

import com.bribetra.sdk.mediation.MediationAdapterHost;
import com.bribetra.sdk.mediation.MediationListener;

/**
 * Etat de la Publicité Amazon
 */
public final class AmazonAdState {

    /**
     * The owner is the adapter itself. It is named as the source of load errors.
     */
    public AmazonAdState(MediationAdapterHost owner) {
        this.owner = owner;
    }

    MediationAdapterHost owner = null;
    MediationListener listener = null;
}
