// Stand-in for the BribeTra ad SDK's mediation network interface (not the real SDK, which no
// registry serves here): one ad network as the SDK drives it.
package com.bribetra.sdk.mediation;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.mediation.CredentialsParseException;
import com.bribetra.sdk.mediation.adapter.MediationAdapter;
import com.bribetra.sdk.model.PrivacyConsent;

import org.json.JSONObject;

public interface MediationNetwork {
    String getName();

    MediationAdapter createAdapter(Activity activity);

    void initialize(Context context, JSONObject credentials) throws CredentialsParseException;

    void initSdk(Context context);

    void setConsent(PrivacyConsent consent);

    boolean isConfigured();

    MediationCredentials getCredentials();

    String getVersion(Context context);

    boolean requiresNetwork();

    boolean isEnabled();
}
