/*
 * Reads the interstitial settings for the DoubleClick adapter, requiring the ad unit id under
 * "aui" on top of what the base AdSettings parses.
 */
package com.bribetra.sdk.mediation.doubleclick;

import com.bribetra.sdk.exception.mediation.SettingsParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class DoubleClickInterstitialConfig extends AdSettings {

    public String adUnitId;

    public DoubleClickInterstitialConfig(JSONObject json) throws SettingsParseException {
        super(json);

        // A missing or JSON-null "aui" is rethrown as SettingsParseException, so loadConfig fails
        // and leaves the previous config in place.
        try {
            this.adUnitId = json.getString("aui");
        } catch (JSONException e) {
            throw new SettingsParseException("AdMob", e);
        }

    }

    @Override
    protected String getName() {
        return "DoubleClick";
    }

}
