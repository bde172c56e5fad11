// Stand-in for the BribeTra ad SDK's adapter host interface (not the real SDK, which no registry
// serves here): whatever belongs to a mediation network.
package com.bribetra.sdk.mediation;

public interface MediationAdapterHost {
    MediationNetwork getProvider();
}
