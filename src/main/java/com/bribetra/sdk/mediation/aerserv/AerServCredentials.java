/*
 * Reads the AerServ app key from the network's JSON credentials; AerServMediation parses these in
 * initialize and later passes the key to the SDK's init.
 */
package com.bribetra.sdk.mediation.aerserv;

import com.bribetra.sdk.exception.mediation.CredentialsParseException;
import com.bribetra.sdk.mediation.MediationCredentials;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration du réseau AerServ
 */
public final class AerServCredentials extends MediationCredentials {

    public AerServCredentials(JSONObject credentials) throws CredentialsParseException {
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
        return "AerServ";
    }

    public String appKey;
}
