/*
 * Registers the AerServ network with the mediation layer. initialize parses the JSON credentials
 * and then calls initSdk, which starts the SDK only when given an Activity and records that in the
 * initialized flag. The interstitial adapters built by createAdapter read that flag in loadAd and
 * refuse to load while it is false.
 */
package com.bribetra.sdk.mediation.aerserv;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.mediation.CredentialsParseException;
import com.bribetra.sdk.mediation.MediationCredentials;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.adapter.MediationAdapter;
import com.bribetra.sdk.model.PrivacyConsent;
import com.aerserv.sdk.AerServSdk;

import org.json.JSONObject;

/**
 * Mediation AerServ
 */
public final class AerServMediation implements MediationNetwork {

    public AerServMediation() {
        // Référence la classe du SDK : échoue ici si le SDK AerServ est absent
        AerServSdk.class.getSimpleName();
    }

    /**
     * Stays null until initialize succeeds; if credential parsing throws, the field keeps whatever
     * value it had before.
     */
    private AerServCredentials credentials = null;
    /**
     * Read by AerServInterstitialAdapter.loadAd; it stays false when initSdk is called with a
     * non-Activity context.
     */
    boolean initialized = false;

    @Override
    public final String getName() {
        return "AerServ";
    }

    @Override
    public final MediationAdapter createAdapter(Activity activity) {
        MediationAdapter adapter = new AerServInterstitialAdapter(this);
        adapter.setActivity(activity);

        return adapter;
    }

    @Override
    public final void initialize(Context context, JSONObject adxConfig) throws CredentialsParseException {
        // Credentials must be parsed before initSdk, which reads the app key from them.
        this.credentials = new AerServCredentials(adxConfig);

        this.initSdk(context);
    }

    @Override
    public final void initSdk(Context context) {
        // AerServSdk.init takes an Activity, so any other context leaves the SDK uninitialized and
        // later loads fail with an INTEGRATION error.
        if (context instanceof Activity) {
            this.initialized = true;

            AerServSdk.init((Activity) context, this.credentials.appKey);
        }
    }

    @Override
    public final void setConsent(PrivacyConsent consent) {
    }

    @Override
    public final boolean isConfigured() {
        return this.credentials != null;
    }

    @Override
    public final MediationCredentials getCredentials() {
        return this.credentials;
    }

    @Override
    public final String getVersion(Context context) {
        // A fixed string, not a value queried from the SDK.
        return "3.1.0";
    }

    @Override
    public final boolean requiresNetwork() {
        return false;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
