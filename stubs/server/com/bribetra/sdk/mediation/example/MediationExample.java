/*
 * The mediation example, not a test: a host doing the ad SDK's part with each network's
 * adapter in Robolectric (the adapters need an Activity and the app's manifest), printing what the
 * listener and the callback receive. The networks' SDKs are the stand-ins in stubs/android.
 * Run: mvn -B -q test -Dtest=MediationExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.bribetra.sdk.mediation.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bribetra.sdk.mediation.AdRequestParams;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.adapter.AdapterCallback;
import com.bribetra.sdk.mediation.adapter.MediationAdapter;
import com.bribetra.sdk.mediation.aerserv.AerServMediation;
import com.bribetra.sdk.mediation.amazon.AmazonMediation;
import com.bribetra.sdk.mediation.avocarrot.AvocarrotNetwork;
import com.bribetra.sdk.mediation.doubleclick.DoubleClickNetwork;
import com.bribetra.sdk.model.PrivacyConsent;

import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyConsent consent = new PrivacyConsent();
        consent.gender = PrivacyConsent.Gender.FEMALE;
        consent.birthday = new GregorianCalendar(1990, 0, 1).getTime();
        run(activity, consent, new AerServMediation(), "{\"k\":\"aerserv-app\"}", "{\"p\":\"aerserv-placement\"}");
        run(activity, consent, new AmazonMediation(), "{\"k\":\"amazon-app\"}", "{\"pf\":1.5}");
        run(activity, consent, new AvocarrotNetwork(), "{\"k\":\"avocarrot-key\"}", "{\"p\":\"avocarrot-unit\"}");
        run(activity, consent, new DoubleClickNetwork(), "{\"dff\":true,\"cdt\":false,\"m\":true,\"v\":0.5}",
                "{\"aui\":\"doubleclick-unit\"}");
        // the stand-ins fail a load whose id is "fail:<code>": here DoubleClick's no-fill code 3
        run(activity, consent, new DoubleClickNetwork(), "{\"dff\":false,\"cdt\":false}", "{\"aui\":\"fail:3\"}");
    }

    private static void run(Activity activity, PrivacyConsent consent, MediationNetwork network,
            String credentials, String adConfig) throws Exception {
        final String name = network.getName();
        network.initialize(activity, new JSONObject(credentials));
        network.initSdk(activity);
        network.setConsent(consent);
        System.out.println(name + " " + network.getVersion(activity) + ": configured " + network.isConfigured());

        MediationAdapter ad = network.createAdapter(activity);
        ad.setListener(new MediationListener() {
            @Override
            public void onAdLoaded() {
                System.out.println(name + " listener: onAdLoaded");
            }

            @Override
            public void onAdLoadFailed(MediationError error) {
                System.out.println(name + " listener: onAdLoadFailed " + error.getType() + " " + error.getMessage());
            }
        });
        ad.setCallback(new AdapterCallback() {
            @Override
            public void onAdShown() {
                System.out.println(name + " callback: onAdShown");
            }

            @Override
            public void onAdClicked(MediationAdapter adapter) {
                System.out.println(name + " callback: onAdClicked");
            }

            @Override
            public void onAdClosed(MediationAdapter adapter) {
                System.out.println(name + " callback: onAdClosed");
            }
        });
        ad.setRequestParams(new AdRequestParams());
        ad.checkIntegration();
        System.out.println(name + ": manifest checked");
        ad.loadConfig(new JSONObject(adConfig));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        if (ad.isReady()) {
            ad.show();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ad.destroy();
        System.out.println(name + ": destroyed");
    }
}
