// Stand-in for the BribeTra ad SDK's ad settings base (not the real SDK, which no registry serves
// here): the part of an ad config every network shares, the optional price floor "pf".
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.exception.mediation.SettingsParseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdSettings {

    /** The price floor, null when the ad config sets none. */
    protected Double priceFloor;

    protected AdSettings(JSONObject adConfig) throws SettingsParseException {
        try {
            if (adConfig.has("pf")) {
                this.priceFloor = adConfig.getDouble("pf");
            }
        } catch (JSONException e) {
            throw new SettingsParseException(getName(), e);
        }
    }

    /** The network's name, for its parse errors. */
    protected abstract String getName();
}
