/*
 * Runs an Amazon interstitial for the mediation layer. After the activity, listener and callback
 * are set and loadConfig has parsed the settings, loadAd creates a new InterstitialAd, attaches
 * the adapter's AdListener and starts loading with a price floor when one is configured. The
 * AdListener reports load results to the MediationListener stored in the state object and
 * dismissal to the AdapterCallback. show raises onAdShown itself, and isReady defers to the SDK
 * ad's own readiness.
 */
package com.bribetra.sdk.mediation.amazon;

import android.app.Activity;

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
import com.bribetra.sdk.util.manifest.ManifestEditor;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Ad Adapter permettant d'afficher une publicité Amazon (Interstitial)
 */
public final class AmazonInterstitialAdapter implements MediationAdapter {

    public AmazonInterstitialAdapter(AmazonMediation provider) {
        this.provider = provider;
    }

    private AmazonMediation provider = null;
    Activity activity = null;
    private AmazonSettings settings = null;
    private InterstitialAd interstitialAd = null;
    /**
     * Built with this adapter as owner, so load errors name the adapter as their source.
     */
    AmazonAdState state = new AmazonAdState(this);
    AdapterCallback callback = null;

    private AdListener adListener = new AdListener() {
        @Override
        public final void onAdDismissed(Ad ad) {
            if (AmazonInterstitialAdapter.this.callback != null) {
                AmazonInterstitialAdapter.this.callback.onAdClosed(AmazonInterstitialAdapter.this);
            }
        }

        @Override
        public final void onAdFailedToLoad(Ad ad, AdError error) {
            // No error is built unless a listener is set, so failures are dropped silently when
            // there is none.
            if (state.listener != null) {
                MediationError.ErrorType errorType = MediationError.ErrorType.UNKNOWN;

                // NETWORK_ERROR and NETWORK_TIMEOUT become NETWORK, NO_FILL becomes
                // NO_MORE_INVENTORY and REQUEST_ERROR becomes INTEGRATION; INTERNAL_ERROR and any
                // other code stay UNKNOWN.
                switch (error.getCode()) {
                    case NETWORK_ERROR:
                    case NETWORK_TIMEOUT:
                        errorType = MediationError.ErrorType.NETWORK;
                        break;
                    case NO_FILL:
                        errorType = MediationError.ErrorType.NO_MORE_INVENTORY;
                        break;
                    case REQUEST_ERROR:
                        errorType = MediationError.ErrorType.INTEGRATION;
                        break;
                    case INTERNAL_ERROR:
                        errorType = MediationError.ErrorType.UNKNOWN;
                        break;
                    default:
                        break;
                }
                // The message puts the SDK error code before its text, separated by ": ", so both
                // survive in the mediation error.
                MediationError mediationError = new MediationError(state.owner, errorType,
                        error.getCode() + ": " + error.getMessage());
                state.listener.onAdLoadFailed(mediationError);
            }
        }

        @Override
        public final void onAdLoaded(Ad ad, AdProperties adProperties) {
            if (state.listener != null) {
                state.listener.onAdLoaded();
            }
        }

        // Expand and collapse events are not passed on to the host.
        @Override
        public final void onAdCollapsed(Ad ad) {
        }

        @Override
        public final void onAdExpanded(Ad ad) {
        }
    };

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setListener(MediationListener listener) {
        this.state.listener = listener;
    }

    @Override
    public final void setRequestParams(AdRequestParams adRequestParams) {
    }

    @Override
    public final void setCallback(AdapterCallback adapterCallback) {
        this.callback = adapterCallback;
    }

    @Override
    public final void checkIntegration() throws AdapterInitException {
        // Needs setActivity or createAdapter to have set the activity, which serves as the
        // manifest context.
        ManifestEditor manifest = new ManifestEditor(this.provider.getName(), activity);

        manifest.requirePermission("android.permission.INTERNET");

        HashMap<String, String> attributes = new HashMap();
        attributes.put("android:configChanges", "keyboardHidden|orientation|screenSize");
        manifest.requireActivity("com.amazon.device.ads.AdActivity", attributes);

        manifest.verify();
    }

    @Override
    public final void loadConfig(JSONObject adConfig) throws SettingsParseException {
        if (adConfig == null) {
            throw new MissingConfigException(this.provider.getName());
        }
        this.settings = new AmazonSettings(adConfig);
    }

    @Override
    public final AdSettings getSettings() {
        return this.settings;
    }

    @Override
    public final void loadAd() {
        // The floor is added only when the settings define one, as the scaled value that
        // AmazonSettings.getPriceFloor returns.
        AdTargetingOptions adOptions = new AdTargetingOptions();
        if (settings.getPriceFloor() != null) {
            adOptions.setFloorPrice(settings.getPriceFloor());
        }

        // Each load creates a new InterstitialAd bound to the stored activity and attaches the
        // listener before loadAd.
        this.interstitialAd = new InterstitialAd(this.activity);
        this.interstitialAd.setListener(this.adListener);
        this.interstitialAd.loadAd(adOptions);
    }

    @Override
    public final void show() {
        this.interstitialAd.showAd();

        // onAdShown is raised right after showAd returns, not in response to any SDK event.
        if (this.callback != null) {
            this.callback.onAdShown();
        }
    }

    @Override
    public final boolean isReady() {
        // Answers false before the first loadAd and after destroy, when the reference is null.
        return this.interstitialAd != null && this.interstitialAd.isReady();
    }

    @Override
    public final void destroy() {
        if (this.interstitialAd != null) {
            // Detaches this adapter's listener before dropping the reference.
            this.interstitialAd.setListener(null);
        }
        this.interstitialAd = null;
    }

    @Override
    public final boolean isRewarded() {
        return false;
    }

    @Override
    public final MediationNetwork getProvider() {
        return this.provider;
    }
}
