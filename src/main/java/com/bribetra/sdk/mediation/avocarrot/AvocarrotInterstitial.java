/*
 * Adapts an Avocarrot interstitial to the mediation adapter interface. The host sets the activity,
 * listener and callback, loads settings with loadConfig, then calls loadAd, and later isReady,
 * show and destroy. Load results from the Avocarrot callback go to the MediationListener held in
 * listenerHolder. Shown, click and close events go to the AdapterCallback. checkIntegration reads
 * the activity and the network's name, so setActivity must come first and the network given to the
 * constructor must be non-null.
 */
package com.bribetra.sdk.mediation.avocarrot;

import android.app.Activity;

import com.bribetra.sdk.exception.mediation.AdapterInitException;
import com.bribetra.sdk.exception.mediation.SettingsParseException;
import com.bribetra.sdk.mediation.AdRequestParams;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.adapter.AdapterCallback;
import com.bribetra.sdk.mediation.adapter.MediationAdapter;
import com.avocarrot.sdk.interstitial.InterstitialAd;
import com.avocarrot.sdk.interstitial.InterstitialAdPool;
import com.avocarrot.sdk.interstitial.listeners.InterstitialAdCallback;

import java.util.HashMap;

import org.json.JSONObject;

public final class AvocarrotInterstitial implements MediationAdapter {

  private AvocarrotNetwork network = null;
  Activity     activity    = null;
  private InterstitialAd        ad     = null;
  private AvocarrotInterstitialConfig config = null;
  /**
   * Built with this adapter at construction. The listener inside it is read each time an Avocarrot
   * event fires, so a setListener call made after loadAd still takes effect.
   */
  AvocarrotListenerHolder listenerHolder = new AvocarrotListenerHolder(this);
  /**
   * Null until setCallback runs; each event handler checks it, so display events before then are
   * dropped.
   */
  AdapterCallback callback = null;

  @Override
  public void checkIntegration() throws AdapterInitException {

    // Uses the activity as the context and the network's name, so setActivity must have run and
    // the network passed to the constructor must not be null.
    AvocarrotManifestSetup manifestSetup = new AvocarrotManifestSetup(
            this,
            this.activity
    );

    manifestSetup.manifest.requirePermission("android.permission.INTERNET");

    HashMap<String, String> attributes = new HashMap<>();
    attributes.put("android:exported", "false");
    attributes.put("android:permission", "android.permission.BIND_JOB_SERVICE");
    manifestSetup.manifest.requireService("com.avocarrot.sdk.CallbackJobService", attributes, null);

    // A new map for each component keeps the BIND_JOB_SERVICE permission of the job service from
    // carrying over to CallbackService.
    attributes = new HashMap<>();
    attributes.put("android:exported", "false");
    manifestSetup.manifest.requireService("com.avocarrot.sdk.CallbackService", attributes, null);

    attributes = new HashMap<>();
    attributes.put("android:configChanges", "keyboardHidden|orientation|screenSize");
    attributes.put("android:theme", "@android:style/Theme.NoTitleBar.Fullscreen");
    manifestSetup.manifest.requireActivity("com.avocarrot.sdk.mraid.MraidActivity", attributes);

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

    this.config = new AvocarrotInterstitialConfig(config);
  }

  @Override
  public AdSettings getSettings() {

    return this.config;
  }

  @Override
  public void loadAd() {

    // loadConfig must have succeeded first, because config is dereferenced here. The returned ad
    // is kept for isReady, show and destroy.
    this.ad = InterstitialAdPool.load(
            this.activity,
            this.config.adUnitId,
            this.adCallback
    );
  }

  /**
   * Assigned when the adapter is constructed, so it is already set when loadAd hands it to the
   * pool. Load outcomes go to the listener and display events go to the callback; cancelled,
   * finished and left-application events are not forwarded anywhere.
   */
  private final InterstitialAdCallback adCallback = new InterstitialAdCallback() {

    // The start of the ad is what reports a successful load to the listener.
    @Override
    public void onAdStarted() {

      if (AvocarrotInterstitial.this.listenerHolder.listener != null) {

        AvocarrotInterstitial.this.listenerHolder.listener.onAdLoaded();
      }
    }

    @Override
    public void onAdFailed(AdError adError) {

      // With no listener set, the failure is dropped.
      if (AvocarrotInterstitial.this.listenerHolder.listener != null) {

        // Any error not matched below stays UNKNOWN. For example, CONNECTION_ERROR becomes
        // NETWORK, and both INTERNAL_ERROR and INVALID_REQUEST become INTEGRATION. The message is
        // the Avocarrot code as a decimal string.
        MediationError.ErrorType errorType = MediationError.ErrorType.UNKNOWN;

        switch (adError) {

          case NO_ADS:
            errorType = MediationError.ErrorType.NO_MORE_INVENTORY;
            break;
          case CONNECTION_ERROR:
            errorType = MediationError.ErrorType.NETWORK;
            break;
          case INTERNAL_ERROR:
            errorType = MediationError.ErrorType.INTEGRATION;
            break;
          case INVALID_REQUEST:
            errorType = MediationError.ErrorType.INTEGRATION;
          default:
            break;

        }

        MediationError mediationError = new MediationError(
                AvocarrotInterstitial.this,
                errorType,
                Integer.toString(adError.getCode())
        );
        AvocarrotInterstitial.this.listenerHolder.listener.onAdLoadFailed(mediationError);
      }
    }

    @Override
    public void onAdCancelled() {
    }

    @Override
    public void onAdFinished() {
    }

    @Override
    public void onAdClosed() {

      if (AvocarrotInterstitial.this.callback != null) {

        AvocarrotInterstitial.this.callback.onAdClosed(AvocarrotInterstitial.this);
      }
    }

    @Override
    public void onAdClicked() {

      if (AvocarrotInterstitial.this.callback != null) {

        AvocarrotInterstitial.this.callback.onAdClicked(AvocarrotInterstitial.this);
      }
    }

    @Override
    public void onApplicationLeftFromAdClick() {
    }

    // An impression is reported as the ad being shown; unlike close and click, it passes no
    // adapter.
    @Override
    public void onAdImpression() {

      if (AvocarrotInterstitial.this.callback != null) {
        AvocarrotInterstitial.this.callback.onAdShown();
      }
    }

  };

  @Override
  public void show() {

    // Call only after isReady() is true, because ad is null before loadAd and after destroy.
    this.ad.showAd();
  }

  @Override
  public boolean isReady() {
    // False before any load and after destroy.
    return this.ad != null && this.ad.isReady();
  }

  /**
   * Tells the Avocarrot ad its activity is gone, then drops it so isReady returns false. A second
   * call is harmless because the null check skips the release.
   */
  @Override
  public void destroy() {

    if (this.ad != null) {

      this.ad.onActivityDestroyed();
    }

    this.ad = null;
  }

  @Override
  public boolean isRewarded() {
    return false;
  }

  @Override
  public MediationNetwork getProvider() {

    return this.network;
  }

  /**
   * The network is kept for getProvider and is the name checkIntegration uses for the manifest
   * check.
   */
  public AvocarrotInterstitial(AvocarrotNetwork network) {

    this.network = network;
  }

}
