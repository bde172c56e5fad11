package com.bribetra.sdk.mediation.amazon;

import com.bribetra.sdk.exception.mediation.SettingsParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONObject;

/**
 * Settings du réseau Amazon lors d'un Ad Load
 */
public final class AmazonSettings extends AdSettings {

    public AmazonSettings(JSONObject adConfig) throws SettingsParseException {
        super(adConfig);
    }

    @Override
    protected final String getName() {
        return "Amazon";
    }

    /**
     * Returns null when no floor is set. Otherwise the floor is scaled by 1000 and rounded, so a
     * floor of 2.5 gives 2500L.
     */
    public final Long getPriceFloor() {
        if (this.priceFloor == null) {
            return null;
        }

        return Math.round(this.priceFloor.doubleValue() * 1000);
    }
}
