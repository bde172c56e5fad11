// Stand-in for the Google Mobile Ads SDK (not the real SDK, which no registry serves here).
// Loads report to the listener later on the main looper, never inside the call: onAdLoaded, or
// onAdFailedToLoad(code) when the ad unit id is "fail:<code>". show() plays the ad as opened,
// tapped (the user leaves the app) and closed: onAdOpened, onAdLeftApplication, onAdClosed.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {

    /** The last request any interstitial loaded: what Google's ad server would see. */
    public static PublisherAdRequest lastRequest;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * A missing ad unit id only fails later, on the main looper, in this stub, while Google's
     * class throws IllegalStateException at once.
     */
    public void loadAd(PublisherAdRequest request) {
        lastRequest = request;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId.startsWith("fail:")) {
                    listener.onAdFailedToLoad(Integer.parseInt(adUnitId.substring(5)));
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Plays the ad even when none is loaded, unlike Google's class, which shows only a loaded ad.
     */
    public void show() {
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdLeftApplication();
                listener.onAdClosed();
            }
        });
    }
}
