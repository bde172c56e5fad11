/*
 * Registers the Amazon network with the mediation layer. initialize parses the JSON credentials
 * and then calls initSdk, which passes the app key to AdRegistration; createAdapter builds
 * interstitial adapters bound to this network and the given activity. Unlike AerServ, this network
 * reports that it requires network access and takes its version from the SDK.
 */
package com.bribetra.sdk.mediation.amazon;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.mediation.CredentialsParseException;
import com.bribetra.sdk.mediation.MediationCredentials;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.adapter.MediationAdapter;
import com.bribetra.sdk.model.PrivacyConsent;
import com.amazon.device.ads.AdRegistration;

import org.json.JSONObject;

/**
 * Mediation Amazon
 */
public final class AmazonMediation implements MediationNetwork {

    public AmazonMediation() {
        /*
          Référence la classe du SDK : échoue ici si le SDK Amazon est absent
         */
        AdRegistration.class.getSimpleName();
    }

    private AmazonCredentials credentials;
    /**
     * Holds one AmazonSdkHelper instance.
     */
    private AmazonSdkHelper helper = new AmazonSdkHelper();

    @Override
    public final String getName() {
        return "Amazon";
    }

    @Override
    public final MediationAdapter createAdapter(Activity activity) {
        AmazonInterstitialAdapter amazonAdapter = new AmazonInterstitialAdapter(this);

        // Sets the package-visible field directly, which has the same effect as calling
        // setActivity.
        amazonAdapter.activity = activity;

        return amazonAdapter;
    }

    @Override
    public final void initialize(Context appContext, JSONObject adxConfig) throws CredentialsParseException {
        // Credentials must be parsed before initSdk, which reads the app key from them.
        this.credentials = new AmazonCredentials(adxConfig);

        this.initSdk(appContext);
    }

    @Override
    public final void initSdk(Context context) {
        // Depends on credentials already being set; initialize guarantees this by parsing them
        // first.
        AdRegistration.setAppKey(this.credentials.appKey);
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
        // Queried from the Amazon SDK, so the value follows the bundled SDK rather than a fixed
        // string.
        return AdRegistration.getVersion();
    }

    @Override
    public final boolean requiresNetwork() {
        return true;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
