// Stand-in for the Avocarrot SDK (not the real SDK, which no registry serves here).
package com.avocarrot.sdk.interstitial.listeners;

public interface InterstitialAdCallback {

    enum AdError {
        NO_ADS(1), CONNECTION_ERROR(2), INTERNAL_ERROR(3), INVALID_REQUEST(4);

        private final int code;

        AdError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    void onAdStarted();

    void onAdFailed(AdError adError);

    void onAdCancelled();

    void onAdFinished();

    void onAdClosed();

    void onAdClicked();

    void onApplicationLeftFromAdClick();

    void onAdImpression();
}
