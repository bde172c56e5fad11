// Stand-in for the BribeTra ad SDK's network credentials base (not the real SDK, which no registry
// serves here): each network parses its keys from the credentials JSON in its own subclass.
package com.bribetra.sdk.mediation;

import org.json.JSONObject;

public abstract class MediationCredentials {

    protected MediationCredentials(JSONObject credentials) {
    }

    /** The network's name, for its parse errors. */
    protected abstract String getName();
}
