/*
 * Drives a Google Mobile Ads publisher interstitial through the mediation adapter interface.
 * loadAd builds a fresh PublisherInterstitialAd and a PublisherAdRequest from the owning network's
 * server config and stored consent. The AdListener then reports load success or failure to the
 * MediationListener, and open, leave-application and close events to the AdapterCallback. The
 * network must have been initialized and loadConfig must have succeeded before loadAd, since both
 * configs are read without checks.
 */
package com.bribetra.sdk.mediation.doubleclick;

import android.app.Activity;
import android.os.Bundle;

import com.bribetra.sdk.exception.mediation.AdapterInitException;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.SettingsParseException;
import com.bribetra.sdk.mediation.AdRequestParams;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.adapter.AdapterCallback;
import com.bribetra.sdk.mediation.adapter.MediationAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.HashMap;

import org.json.JSONObject;

public final class DoubleClickInterstitial implements MediationAdapter {

    Activity     activity    = null;
    private DoubleClickNetwork              network;
    private DoubleClickInterstitialConfig   config             = null;
    private PublisherInterstitialAd         interstitialAd     = null;
    /**
     * Holds the most recent request built by loadAd; each call replaces it.
     */
    private PublisherAdRequest              adRequest          = null;
    /**
     * Created with this adapter, so listenerHolder.sdk is this adapter and is the source named in
     * load errors.
     */
    DoubleClickListenerHolder    listenerHolder     = new DoubleClickListenerHolder(this);
    AdapterCallback callback = null;

    public DoubleClickInterstitial(DoubleClickNetwork network) {
        this.network = network;
    }

    @Override
    public void checkIntegration() throws AdapterInitException {

        // Uses the activity as the context and the network's name, so setActivity must have run
        // first.
        DoubleClickManifestSetup manifestSetup = new DoubleClickManifestSetup(
                this,
                this.activity
        );

        manifestSetup.manifest.requirePermission("android.permission.INTERNET");
        manifestSetup.manifest.requirePermission("android.permission.ACCESS_NETWORK_STATE");
        // The Play Services version meta-data, two permissions and AdActivity are all registered
        // before verify(), so verify() sees every entry.
        manifestSetup.manifest.requireMetaData("com.google.android.gms.version");

        HashMap<String, String> attributes = new HashMap<>();
        attributes.put(
                "android:configChanges",
                "keyboard|keyboardHidden|orientation|screenLayout|uiMode|screenSize|smallestScreenSize"
        );
        attributes.put(
                "android:theme",
                "@android:style/Theme.Translucent"
        );
        manifestSetup.manifest.requireActivity("com.google.android.gms.ads.AdActivity", attributes);

        manifestSetup.manifest.verify();
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setListener(MediationListener listener) {
        this.listenerHolder.listener = listener;
    }

    @Override
    public void setRequestParams(AdRequestParams adOptions) {
        // Nothing to do.
    }

    @Override
    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadConfig(JSONObject config) throws SettingsParseException {

        // A null config is rejected here with the network's name instead of being passed to the
        // parser.
        if(config == null){
            throw new MissingConfigException(this.network.getName());
        }

        this.config = new DoubleClickInterstitialConfig(config);
    }

    @Override
    public AdSettings getSettings() {
        return this.config;
    }

    @Override
    public void loadAd() {

        // Each call makes a new ad object; isReady and show then refer only to this one.
        this.interstitialAd = new PublisherInterstitialAd(this.activity);
        this.interstitialAd.setAdUnitId(this.config.adUnitId);
        this.interstitialAd.setAdListener(this.adListener);

        // Reads the network's package-private config and consent. The config is non-null only
        // after DoubleClickNetwork.initialize has succeeded. The consent is null if setConsent was
        // never called, and then no gender or birthday is sent.
        DoubleClickRequestParams requestParams = new DoubleClickRequestParams(this.network.config);
        requestParams.userInfo = this.network.userInfo;

        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        if (requestParams.userInfo != null) {
            if (requestParams.userInfo.gender != null) {
                // A gender other than MALE or FEMALE is still sent, as GENDER_UNKNOWN; only a null
                // gender skips setGender.
                int gender = PublisherAdRequest.GENDER_UNKNOWN;
                switch (requestParams.userInfo.gender) {
                    case MALE:
                        gender = PublisherAdRequest.GENDER_MALE;
                        break;
                    case FEMALE:
                        gender = PublisherAdRequest.GENDER_FEMALE;
                        break;
                }

                adRequestBuilder.setGender(gender);
            }

            if (requestParams.userInfo.birthday != null) {
                adRequestBuilder.setBirthday(
                        requestParams.userInfo.getBirthdayDate()
                );
            }
        }
        // Families mode sets both the AdMob extras flag and the builder flag. For example, with
        // dff true, cdt false and a FEMALE user with no birthday, the request carries
        // GENDER_FEMALE, the is_designed_for_families extra and the families flag, but no
        // child-directed tag.
        if (requestParams.config.designedForFamilies) {
            Bundle extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
            adRequestBuilder = adRequestBuilder
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .setIsDesignedForFamilies(true);
        }
        // The child-directed tag is added only when the flag is true; when it is false, the tag is
        // left unset rather than set to false.
        this.adRequest = (requestParams.config.childDirectedTreatment.booleanValue()
                ? adRequestBuilder.tagForChildDirectedTreatment(true)
                : adRequestBuilder).build();

        this.interstitialAd.loadAd(this.adRequest);
    }

    /**
     * Load results go to the listener and display events go to the callback. Each handler checks
     * for null, so an event with nothing registered is dropped.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            if (DoubleClickInterstitial.this.listenerHolder.listener != null) {
                DoubleClickInterstitial.this.listenerHolder.listener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (DoubleClickInterstitial.this.listenerHolder.listener != null) {
                // Codes outside the four cases stay UNKNOWN, and so does the internal-error code.
                // Invalid request maps to INTEGRATION, network error to NETWORK, and no fill to
                // NO_MORE_INVENTORY. The message is the raw code in decimal.
                MediationError.ErrorType errType = MediationError.ErrorType.UNKNOWN;
                switch(errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        errType = MediationError.ErrorType.UNKNOWN;
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        errType = MediationError.ErrorType.INTEGRATION;
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        errType = MediationError.ErrorType.NETWORK;
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        errType = MediationError.ErrorType.NO_MORE_INVENTORY;
                    default:
                        break;

                }
                MediationError mediationError = new MediationError(
                        DoubleClickInterstitial.this.listenerHolder.sdk, errType,
                        Integer.toString(errorCode)
                );
                DoubleClickInterstitial.this.listenerHolder.listener.onAdLoadFailed(mediationError);
            }
        }

        // Opening the ad is reported as the ad being shown.
        @Override
        public void onAdOpened() {

            if (DoubleClickInterstitial.this.callback != null) {
                DoubleClickInterstitial.this.callback.onAdShown();
            }
        }
        // Leaving the app is what gets reported as a click.
        @Override
        public void onAdLeftApplication() {

            if (DoubleClickInterstitial.this.callback != null) {
                DoubleClickInterstitial.this.callback.onAdClicked(DoubleClickInterstitial.this);
            }
        }

        @Override
        public void onAdClosed() {

            if (DoubleClickInterstitial.this.callback != null) {
                DoubleClickInterstitial.this.callback.onAdClosed(DoubleClickInterstitial.this);
            }
        }
    };

    @Override
    public void show() {
        // Call only when isReady() is true, because interstitialAd is null before loadAd and after
        // destroy.
        this.interstitialAd.show();
    }

    /**
     * False before loadAd, after destroy, and until the Google ad reports that it has loaded.
     */
    @Override
    public boolean isReady() {
        return this.interstitialAd != null && this.interstitialAd.isLoaded();
    }

    /**
     * Only drops the reference, so isReady becomes false and show must not be called until the
     * next loadAd.
     */
    @Override
    public void destroy() {
        this.interstitialAd = null;
    }

    @Override
    public boolean isRewarded() {
        return false;
    }

    @Override
    public MediationNetwork getProvider() {
        return this.network;
    }

}
