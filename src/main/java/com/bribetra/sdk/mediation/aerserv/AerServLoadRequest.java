package com.bribetra.sdk.mediation.aerserv;

import com.bribetra.sdk.model.ad.AdFormat;

/**
 * Wrapper utilisé pour les loads d'une Publicité AerServ
 */
public final class AerServLoadRequest {

    /**
     * Bundles the settings and ad format for one AerServ load; loadAd reads only the settings from
     * it.
     */
    public AerServLoadRequest(AerServSettings settings, AdFormat format) {
        this.settings = settings;
        this.format = format;
    }

    private AdFormat format;

    AerServSettings settings = null;

}
