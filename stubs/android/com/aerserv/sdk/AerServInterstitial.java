// Stand-in for the AerServ SDK (not the real SDK, which no registry serves here).
// Constructing it starts the preload. Events reach the config's listener later on the main looper,
// never inside the call: AD_LOADED then PRELOAD_READY, or AD_FAILED with the error text when the
// placement id is "fail:<error text>". show() plays the ad as seen, tapped once and closed:
// AD_IMPRESSION, AD_CLICKED, AD_DISMISSED. After kill() no event is sent.
package com.aerserv.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public final class AerServInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AerServConfig config;
    private boolean killed;

    public AerServInterstitial(AerServConfig config) {
        this.config = config;
        if (config.placementId.startsWith("fail:")) {
            post(AerServEvent.AD_FAILED, Collections.<Object>singletonList(config.placementId.substring(5)));
        } else {
            post(AerServEvent.AD_LOADED, Collections.emptyList());
            post(AerServEvent.PRELOAD_READY, Collections.emptyList());
        }
    }

    public void show() {
        post(AerServEvent.AD_IMPRESSION, Collections.emptyList());
        post(AerServEvent.AD_CLICKED, Collections.emptyList());
        post(AerServEvent.AD_DISMISSED, Collections.emptyList());
    }

    public void kill() {
        killed = true;
    }

    private void post(final AerServEvent event, final List<Object> args) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!killed && config.listener != null) {
                    config.listener.onAerServEvent(event, args);
                }
            }
        });
    }
}
