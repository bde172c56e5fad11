// Stand-in for the Avocarrot SDK (not the real SDK, which no registry serves here).
// showAd() plays the ad as seen, tapped once and closed: onAdImpression, onAdClicked, onAdClosed,
// later on the main looper. After onActivityDestroyed() no event is sent.
package com.avocarrot.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.avocarrot.sdk.interstitial.listeners.InterstitialAdCallback;

public final class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final InterstitialAdCallback callback;
    private boolean ready;
    private boolean destroyed;

    InterstitialAd(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    void load(final String adUnitId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (adUnitId.startsWith("fail:")) {
                    callback.onAdFailed(InterstitialAdCallback.AdError.valueOf(adUnitId.substring(5)));
                } else {
                    ready = true;
                    callback.onAdStarted();
                }
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showAd() {
        ready = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onAdImpression();
                    callback.onAdClicked();
                    callback.onAdClosed();
                }
            }
        });
    }

    public void onActivityDestroyed() {
        destroyed = true;
    }
}
