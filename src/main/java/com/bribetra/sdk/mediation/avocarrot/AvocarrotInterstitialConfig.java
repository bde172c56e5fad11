/*
 * Reads the Avocarrot interstitial settings, adding the required ad unit id under key "p" on top
 * of what the base AdSettings parses.
 */
package com.bribetra.sdk.mediation.avocarrot;

import com.bribetra.sdk.exception.mediation.SettingsParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class AvocarrotInterstitialConfig extends AdSettings {

    public String adUnitId;

    public AvocarrotInterstitialConfig(JSONObject json) throws SettingsParseException {
        super(json);

        // A missing or JSON-null "p" raises JSONException, rethrown as SettingsParseException
        // naming Avocarrot, so a config with no ad unit id is never built.
        try {
            this.adUnitId = json.getString("p");
        } catch (JSONException e) {
            throw new SettingsParseException("Avocarrot", e);
        }

    }

    @Override
    protected String getName() {
        return "Avocarrot";
    }

}
