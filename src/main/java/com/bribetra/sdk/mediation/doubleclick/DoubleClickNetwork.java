/*
 * Registers DoubleClick as a mediation network and holds the state its adapters read at load time.
 * That state is the server config from initialize and the consent from setConsent, both
 * package-private fields read by DoubleClickInterstitial.loadAd. Consent is only stored here and
 * is applied to each ad request as it is built.
 */
package com.bribetra.sdk.mediation.doubleclick;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.mediation.CredentialsParseException;
import com.bribetra.sdk.model.PrivacyConsent;
import com.bribetra.sdk.util.SdkUtils;
import com.bribetra.sdk.mediation.MediationCredentials;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.adapter.MediationAdapter;
import com.bribetra.sdk.mediation.init.MediationSdkInitializer;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import org.json.JSONObject;

public final class DoubleClickNetwork implements MediationNetwork {

    DoubleClickServerConfig config = null;
    PrivacyConsent userInfo = null;

    public DoubleClickNetwork() {
        super();

        // Touches the SDK class so a missing Google Mobile Ads SDK fails here.
        PublisherAdRequest.class.getSimpleName();
    }

    @Override
    public MediationAdapter createAdapter(Activity activity) {

        DoubleClickInterstitial result = null;

        result = new DoubleClickInterstitial(this);
        result.setActivity(activity);

        return result;
    }

    /**
     * initialize must have succeeded first, because config is dereferenced here. The two optional
     * values are passed even when their keys were absent from the JSON, so the initializer may
     * receive null for either.
     */
    @Override
    public void initSdk(Context context) {

        MediationSdkInitializer initializer = new MediationSdkInitializer(context)
                .setOptionalBoolean(this.config.optionalBoolean);
        initializer.optionalFloat = this.config.optionalFloat;
        initializer.start();
    }

    @Override
    public void initialize(Context context, JSONObject config) throws CredentialsParseException {

        // A failed parse leaves the earlier config in place.
        this.config = new DoubleClickServerConfig(config);
    }

    @Override
    public void setConsent(PrivacyConsent userInfo) {

        // Replaces any earlier consent. Null is allowed and means later requests carry no gender
        // or birthday.
        this.userInfo = userInfo;
    }

    @Override
    public boolean isConfigured() {

        return this.config != null;
    }

    @Override
    public MediationCredentials getCredentials() {

        return this.config;
    }

    @Override
    public String getVersion(Context context) {
        return SdkUtils.getSdkVersion(context);
    }

    @Override
    public boolean requiresNetwork() {
        return true;
    }

    @Override
    public boolean isEnabled() {

        return true;
    }

    @Override
    public String getName() {

        return "DoubleClick";
    }

}
