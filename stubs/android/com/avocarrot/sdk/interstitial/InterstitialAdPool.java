// Stand-in for the Avocarrot SDK (not the real SDK, which no registry serves here).
// load() returns the ad at once and reports later on the main looper, never inside the call:
// onAdStarted (the ad is ready), or onAdFailed when the ad unit id is "fail:<AdError name>".
package com.avocarrot.sdk.interstitial;

import android.app.Activity;

import com.avocarrot.sdk.interstitial.listeners.InterstitialAdCallback;

public final class InterstitialAdPool {
    private InterstitialAdPool() {
    }

    public static InterstitialAd load(Activity activity, String adUnitId, InterstitialAdCallback callback) {
        InterstitialAd ad = new InterstitialAd(callback);
        ad.load(adUnitId);
        return ad;
    }
}
