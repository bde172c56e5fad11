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
        return null;
    }

    /**
     * Returns null when no floor is set. Otherwise intValue() drops any fraction and the result is
     * scaled by 1000, so a floor of 3 gives 3000L.
     */
    public final Long getPriceFloor() {
        if (this.priceFloor == null) {
            return null;
        }

        return this.priceFloor.intValue() * 1000L;
    }
}
