/*
 * Parses the Avocarrot network credentials, requiring the API key under "k" in addition to what
 * the base MediationCredentials reads.
 */
package com.bribetra.sdk.mediation.avocarrot;

import com.bribetra.sdk.exception.mediation.CredentialsParseException;
import com.bribetra.sdk.mediation.MediationCredentials;

import org.json.JSONException;
import org.json.JSONObject;

public final class AvocarrotServerConfig extends MediationCredentials {

    public String apiKey;

    public AvocarrotServerConfig(JSONObject json) throws CredentialsParseException {
        super(json);

        // A missing or JSON-null "k" is rethrown as CredentialsParseException naming Avocarrot, so
        // initialize fails instead of storing a half-built config.
        try {
            this.apiKey = json.getString("k");
        } catch (JSONException e) {
            throw new CredentialsParseException("Avocarrot", e);
        }

    }

    @Override
    protected String getName() {
        return "Avocarrot";
    }

}
