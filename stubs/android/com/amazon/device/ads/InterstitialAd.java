// Stand-in for the Amazon Mobile Ads SDK (not the real SDK, which no registry serves here).
// Loads report to the listener later on the main looper, never inside the call: onAdLoaded, or
// onAdFailedToLoad when the app key is "fail:<ErrorCode name>". showAd() plays the ad as seen and
// closed: onAdDismissed. The listener is read when the event is sent, so setListener(null) drops
// what is still to come.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd implements Ad {

    /** The options of the last load of any interstitial: what Amazon's ad server would see. */
    public static AdTargetingOptions lastOptions;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        lastOptions = options;
        final String key = AdRegistration.appKey;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (key != null && key.startsWith("fail:")) {
                    AdError.ErrorCode code = AdError.ErrorCode.valueOf(key.substring(5));
                    if (listener != null) {
                        listener.onAdFailedToLoad(InterstitialAd.this, new AdError(code, "Stand-in load failure"));
                    }
                } else {
                    ready = true;
                    if (listener != null) {
                        listener.onAdLoaded(InterstitialAd.this, new AdProperties());
                    }
                }
            }
        });
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        if (!ready) {
            return false;
        }
        ready = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
