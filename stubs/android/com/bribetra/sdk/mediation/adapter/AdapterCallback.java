// Stand-in for the BribeTra ad SDK's display callback (not the real SDK, which no registry serves
// here): the host implements it to hear what a shown ad does.
package com.bribetra.sdk.mediation.adapter;

public interface AdapterCallback {
    void onAdShown();

    void onAdClicked(MediationAdapter adapter);

    void onAdClosed(MediationAdapter adapter);
}
