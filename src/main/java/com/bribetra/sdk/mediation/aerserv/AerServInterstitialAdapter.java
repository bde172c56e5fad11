/*
 * Runs an AerServ interstitial for the mediation layer. The host first supplies the activity,
 * listener and callback, then loadConfig parses the settings, and loadAd builds an AerServConfig
 * and creates the AerServInterstitial with this adapter's event listener attached. That listener
 * translates SDK events two ways: load outcomes go to the MediationListener kept in the shared
 * state object, and click, dismiss and impression go to the AdapterCallback. isReady combines the
 * existing interstitial with the ready flag, which only PRELOAD_READY sets, and destroy kills and
 * releases the SDK objects.
 */
package com.bribetra.sdk.mediation.aerserv;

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
import com.bribetra.sdk.model.ad.AdFormat;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Ad Adapter permettant d'afficher une publicité AerServ (Interstitial)
 */
public final class AerServInterstitialAdapter implements MediationAdapter {

    public AerServInterstitialAdapter(AerServMediation provider) {
        this.provider = provider;
    }

    private AerServMediation provider = null;
    private Activity activity = null;
    private AerServSettings settings = null;
    private AerServConfig config = null;
    private AerServInterstitial interstitial = null;
    /**
     * Built with this adapter as owner, so load errors raised from the listener name the adapter
     * as their source.
     */
    AerServAdState state = new AerServAdState(this);
    AdapterCallback callback;

    /**
     * Runs on each AerServ SDK event; it reads and writes the state and callback fields of the
     * enclosing adapter.
     */
    private final AerServEventListener eventListener = new AerServEventListener() {

        @Override
        public final void onAerServEvent(AerServEvent event, List<Object> list) {
            try {
                // Set only for PRELOAD_READY, so that event never reaches the callback switch
                // below; every other event, including AD_LOADED and AD_FAILED, passes into it and
                // falls to its default branch.
                boolean found = false;

                switch (event) {
                    case AD_LOADED:
                        break;
                    case AD_FAILED:
                        String message = null;
                        MediationError.ErrorType errorType = MediationError.ErrorType.UNKNOWN;

                        // The message is taken only if the event list's first entry is a String;
                        // otherwise it stays null and the error keeps type UNKNOWN.
                        if (list.size() > 0 && list.get(0) instanceof String) {
                            message = (String) list.get(0);
                        }

                        // Only this exact message counts as no-fill; any other text, or null, is
                        // reported as UNKNOWN.
                        if ("No ad available for this request.".equals(message)) {
                            errorType = MediationError.ErrorType.NO_MORE_INVENTORY;
                        }

                        state.notifyError(new MediationError(state.owner, errorType, message));
                        break;
                    case PRELOAD_READY:
                        found = true;
                        // Readiness is marked before the listener is told, so a listener that
                        // calls isReady from onAdLoaded already sees true.
                        state.ready = true;
                        if (state.listener != null) {
                            state.listener.onAdLoaded();
                        }
                        break;
                    default:
                        // do nothing
                        break;
                }

                if (found == false) {
                    // Display events are dropped when no callback has been set.
                    if (AerServInterstitialAdapter.this.callback != null) {
                        switch (event) {
                            case AD_CLICKED:
                                AerServInterstitialAdapter.this.callback.onAdClicked(AerServInterstitialAdapter.this);
                                break;
                            case AD_DISMISSED:
                                AerServInterstitialAdapter.this.callback.onAdClosed(AerServInterstitialAdapter.this);
                                break;
                            case AD_IMPRESSION:
                                AerServInterstitialAdapter.this.callback.onAdShown();
                                break;
                            default:
                                // do nothing
                                break;
                        }
                    }
                }
            } catch (Throwable th) {
                // Logs and reports any throw from the listener or callback so it does not escape
                // into the SDK's event dispatch.
                Logger.error("AerServInterstitialMediationAdapter#AerServEventListener.onAerServEvent", th);
                ErrorReporter.report("AerServInterstitialMediationAdapter#AerServEventListener.onAerServEvent", AdFormat.INTERSTITIAL, th);
            }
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
        // Needs setActivity to have been called first, since the manifest check reads that
        // activity as its context.
        AerServManifestRegistrar registrar = new AerServManifestRegistrar(this, this.activity);

        registrar.manifest.requirePermission("android.permission.INTERNET");

        HashMap<String, String> attributes = new HashMap();
        // All four AerServ activities must declare this same configChanges value.
        attributes.put("android:configChanges", "keyboard|keyboardHidden|orientation|screenLayout|uiMode|screenSize|smallestScreenSize");
        registrar.manifest.requireActivity("com.aerserv.sdk.view.ASVastInterstitialActivity", attributes);

        attributes = new HashMap();
        attributes.put("android:configChanges", "keyboard|keyboardHidden|orientation|screenLayout|uiMode|screenSize|smallestScreenSize");
        registrar.manifest.requireActivity("com.aerserv.sdk.view.ASWebviewInterstitialActivity", attributes);

        attributes = new HashMap();
        attributes.put("android:configChanges", "keyboard|keyboardHidden|orientation|screenLayout|uiMode|screenSize|smallestScreenSize");
        registrar.manifest.requireActivity("com.aerserv.sdk.view.ASVpaidInterstitalActivity", attributes);

        attributes = new HashMap();
        attributes.put("android:configChanges", "keyboard|keyboardHidden|orientation|screenLayout|uiMode|screenSize|smallestScreenSize");
        registrar.manifest.requireActivity("com.aerserv.sdk.view.AerServFullScreenAdActivity", attributes);

        // Checks every permission and activity collected above; checkIntegration declares
        // AdapterInitException for a failed integration.
        registrar.manifest.verify();
    }

    @Override
    public final void loadConfig(JSONObject adConfig) throws SettingsParseException {
        if (adConfig == null) {
            throw new MissingConfigException("AerServ");
        }
        this.settings = new AerServSettings(adConfig);
    }

    @Override
    public final AdSettings getSettings() {
        return this.settings;
    }

    @Override
    public final void loadAd() {
        // The flag turns true only when initSdk received an Activity; without it the failure is
        // sent to the listener as an INTEGRATION error instead of being thrown.
        if (this.provider.initialized == false) {
            MediationError error = new MediationError(this, MediationError.ErrorType.INTEGRATION,
                    "AerServ cannot load ad without Activity.");

            this.state.notifyError(error);
        } else {
            // Cleared so isReady returns false for a new load until its PRELOAD_READY arrives.
            this.state.ready = false;
            AerServLoadRequest request = new AerServLoadRequest(this.settings, AdFormat.INTERSTITIAL);

            //config
            AerServConfig config = new AerServConfig(activity, request.settings.placementId);

            config.setPrecache(true);
            // The listener marks the ad ready only on PRELOAD_READY, so readiness depends on
            // preloading being turned on here.
            config.setPreload(true);
            config.setRefreshInterval(0);

            // Each optional setting is applied only when its key was present in the config; a null
            // leaves the SDK's own default.
            if (request.settings.enableBackButton != null) {
                config.enableBackButton(request.settings.enableBackButton);
            }
            if (request.settings.backButtonTimeout != null) {
                config.setBackButtonTimeout(request.settings.backButtonTimeout);
            }
            if (request.settings.useHeaderBidding != null) {
                config.setUseHeaderBidding(request.settings.useHeaderBidding);
            }

            this.config = config;

            // The listener is attached before the interstitial is built; no separate load call
            // follows, so constructing it with this config is the whole request.
            this.config.setEventListener(this.eventListener);
            this.interstitial = new AerServInterstitial(this.config);
        }
    }

    @Override
    public final void show() {
        this.interstitial.show();
    }

    @Override
    public final boolean isReady() {
        // Needs both parts: after destroy the interstitial is null, so this is false even if the
        // ready flag was left true.
        return this.interstitial != null && this.state.ready;
    }

    @Override
    public final void destroy() {
        // Kills the SDK ad before dropping the references, so a later loadAd starts from a fresh
        // config and interstitial.
        if (this.interstitial != null) {
            this.interstitial.kill();
        }
        this.interstitial = null;
        this.config = null;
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
