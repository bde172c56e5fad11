/*
 * Parses the per-load AerServ settings from JSON: a required placement id plus three optional
 * values that loadAd copies into the AerServConfig.
 */
package com.bribetra.sdk.mediation.aerserv;

import com.bribetra.sdk.exception.mediation.SettingsParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings du réseau AerServ lors d'un Ad Load
 */
public final class AerServSettings extends AdSettings {

    public AerServSettings(JSONObject adConfig) throws SettingsParseException {
        super(adConfig);

        try {
            // The placement id under "p" is required; a missing key or a wrong-typed value raises
            // JSONException, rethrown as SettingsParseException.
            this.placementId = adConfig.getString("p");

            // Each optional key is read only when present, so an absent key leaves the field null
            // and loadAd skips that setting.
            if (adConfig.has("ebb")) {
                this.enableBackButton = adConfig.getBoolean("ebb");
            }
            if (adConfig.has("bbt")) {
                this.backButtonTimeout = adConfig.getInt("bbt");
            }
            if (adConfig.has("uhb")) {
                this.useHeaderBidding = adConfig.getBoolean("uhb");
            }
        } catch (JSONException e) {
            throw new SettingsParseException(this.getName(), e);
        }
    }

    @Override
    protected final String getName() {
        return "AerServ";
    }

    public String placementId;
    public Boolean enableBackButton;
    public Integer backButtonTimeout;
    public Boolean useHeaderBidding;
}
