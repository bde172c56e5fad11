// Stand-in for the BribeTra ad SDK's adapter interface (not the real SDK, which no registry serves
// here): one ad of one network, driven by the host from integration check to destroy.
package com.bribetra.sdk.mediation.adapter;

import android.app.Activity;

import com.bribetra.sdk.exception.mediation.AdapterInitException;
import com.bribetra.sdk.exception.mediation.SettingsParseException;
import com.bribetra.sdk.mediation.AdRequestParams;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationAdapterHost;
import com.bribetra.sdk.mediation.MediationListener;

import org.json.JSONObject;

public interface MediationAdapter extends MediationAdapterHost {
    void setActivity(Activity activity);

    void setListener(MediationListener listener);

    void setCallback(AdapterCallback callback);

    void setRequestParams(AdRequestParams params);

    void checkIntegration() throws AdapterInitException;

    void loadConfig(JSONObject adConfig) throws SettingsParseException;

    AdSettings getSettings();

    void loadAd();

    boolean isReady();

    void show();

    void destroy();

    boolean isRewarded();
}
