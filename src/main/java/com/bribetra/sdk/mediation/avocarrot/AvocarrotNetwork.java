/*
 * Registers Avocarrot as a mediation network. initialize parses the server credentials,
 * createAdapter hands out interstitial adapters bound to this network, and setConsent passes the
 * user's birthday and gender straight to Avocarrot's static setters. initSdk does no start-up
 * work, and isConfigured only tells whether initialize has succeeded.
 */
package com.bribetra.sdk.mediation.avocarrot;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.mediation.CredentialsParseException;
import com.bribetra.sdk.model.PrivacyConsent;
import com.bribetra.sdk.mediation.MediationCredentials;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.adapter.MediationAdapter;
import com.avocarrot.sdk.Avocarrot;
import com.avocarrot.sdk.mediation.Gender;

import org.json.JSONObject;

public final class AvocarrotNetwork implements MediationNetwork {

    private AvocarrotServerConfig config = null;

    public AvocarrotNetwork() {
        super();

        // Touches the SDK class so a missing Avocarrot SDK fails here.
        Avocarrot.class.getSimpleName();
    }

    /**
     * Each call makes a fresh adapter. The activity is set here so checkIntegration and loadAd
     * have a context.
     */
    @Override
    public MediationAdapter createAdapter(Activity activity) {

        AvocarrotInterstitial result = null;

        result = new AvocarrotInterstitial(this);
        result.setActivity(activity);

        return result;
    }

    @Override
    public void initSdk(Context context) {

    }

    @Override
    public void initialize(Context context, JSONObject config) throws CredentialsParseException {

        // If parsing throws, the field keeps its earlier value, so isConfigured reflects the last
        // successful call.
        this.config = new AvocarrotServerConfig(config);
    }

    /**
     * userInfo must not be null. Values are pushed globally at once, not per request. A gender
     * other than MALE or FEMALE sets nothing, and a null field leaves whatever was set before.
     */
    @Override
    public void setConsent(PrivacyConsent userInfo) {

        if (userInfo.birthday != null) {
            Avocarrot.setUserBirthday(userInfo.getBirthdayDate());
        }

        if (userInfo.gender != null) {
            switch (userInfo.gender){
                case MALE:
                    Avocarrot.setUserGender(Gender.MALE);
                    break;
                case FEMALE:
                    Avocarrot.setUserGender(Gender.FEMALE);
                    break;
            }
        }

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
        return Avocarrot.sdkVersion();
    }

    @Override
    public boolean requiresNetwork() {
        return false;
    }

    @Override
    public boolean isEnabled() {

        return true;
    }

    @Override
    public String getName() {

        return "Avocarrot";
    }

}
