// Stand-in for the BribeTra ad SDK's load listener (not the real SDK, which no registry serves
// here): the host implements it to hear how an adapter's load ended.
package com.bribetra.sdk.mediation;

public interface MediationListener {
    void onAdLoaded();

    void onAdLoadFailed(MediationError error);
}
