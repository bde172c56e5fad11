/*
 * Reads the Amazon app key from the network's JSON credentials; AmazonMediation.initSdk hands that
 * key to AdRegistration.
 */
package com.bribetra.sdk.mediation.amazon;

import com.bribetra.sdk.exception.mediation.CredentialsParseException;
import com.bribetra.sdk.mediation.MediationCredentials;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration du réseau Amazon
 */
public final class AmazonCredentials extends MediationCredentials {

    public AmazonCredentials(JSONObject credentials) throws CredentialsParseException {
        super(credentials);

        try {
            // The key "k" is required: if it is missing, JSONException is thrown and rethrown as
            // CredentialsParseException under the network name.
            this.appKey = credentials.getString("k");
        } catch (JSONException e) {
            throw new CredentialsParseException(this.getName(), e);
        }
    }

    @Override
    protected final String getName() {
        return "Amazon";
    }

    public String appKey;
}
