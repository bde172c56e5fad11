// Stand-in for the BribeTra ad SDK's ad format type (not the real SDK, which no registry serves
// here).
package com.bribetra.sdk.model.ad;

public enum AdFormat {
    INTERSTITIAL
}
