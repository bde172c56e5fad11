/*
 * Runs each mediation network through the host's call order under Robolectric: credentials, SDK
 * start, adapter, config, load, then show and destroy. The listener and the callback both append
 * to one events list, so each test can compare the whole sequence as a single string. load and
 * failure return after the main looper has delivered the outcome. Later tests cover credential and
 * config rejection, how failure codes map to error types, and the manifest checks.
 */
package com.bribetra.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.amazon.device.ads.InterstitialAd;
import com.bribetra.sdk.exception.mediation.AdapterInitException;
import com.bribetra.sdk.exception.mediation.CredentialsParseException;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.SettingsParseException;
import com.bribetra.sdk.mediation.adapter.AdapterCallback;
import com.bribetra.sdk.mediation.adapter.MediationAdapter;
import com.bribetra.sdk.mediation.aerserv.AerServMediation;
import com.bribetra.sdk.mediation.amazon.AmazonMediation;
import com.bribetra.sdk.mediation.avocarrot.AvocarrotNetwork;
import com.bribetra.sdk.mediation.doubleclick.DoubleClickNetwork;
import com.bribetra.sdk.model.PrivacyConsent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each network from its credentials to a shown and destroyed ad, then the adapters' rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationTest {

    /**
     * Every load outcome and ad event lands here as a string, in call order. Tests compare its
     * toString, for example "[loaded, shown, clicked, closed]".
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private final MediationListener listener = new MediationListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(MediationError error) {
            // A failure is recorded as the type, a space and the message, for example "UNKNOWN
            // Timed out". failure() returns that string for comparison.
            events.add(error.getType() + " " + error.getMessage());
        }
    };

    private final AdapterCallback callback = new AdapterCallback() {
        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdClicked(MediationAdapter adapter) {
            events.add("clicked");
        }

        @Override
        public void onAdClosed(MediationAdapter adapter) {
            events.add("closed");
        }
    };

    @Before
    public void activity() {
        // Each test gets a new, fully set-up activity, which the networks and adapters receive as
        // their context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The host's part up to the load's outcome (the app's manifest passes every check). */
    private MediationAdapter load(MediationNetwork network, String credentials, String adConfig) throws Exception {
        // The list is cleared first, so afterwards it holds only this load's events.
        events.clear();
        network.initialize(activity, new JSONObject(credentials));
        network.initSdk(activity);
        MediationAdapter ad = network.createAdapter(activity);
        // The listener and callback are set before loadAd, so the outcome and later ad events are
        // heard.
        ad.setListener(listener);
        ad.setCallback(callback);
        ad.checkIntegration();
        ad.loadConfig(new JSONObject(adConfig));
        ad.loadAd();
        // loadAd must report nothing at once. Its outcome arrives only when the main looper runs.
        assertTrue(events.isEmpty());
        // Idling the main looper delivers the queued outcome, so on return events holds either
        // "loaded" or one failure.
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    private String showAndDestroy(MediationAdapter ad) {
        // show() is called only on a ready adapter. Its shown, clicked and closed events arrive
        // during the idle that follows.
        assertTrue(ad.isReady());
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        ad.destroy();
        assertFalse(ad.isReady());
        // Amazon, for example, returns "[loaded, shown, closed]", because it reports no click.
        return events.toString();
    }

    private String failure(MediationNetwork network, String credentials, String adConfig) throws Exception {
        MediationAdapter ad = load(network, credentials, adConfig);
        assertFalse(ad.isReady());
        // A failed load must report exactly one event, and that event is returned.
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    public void aerServ() throws Exception {
        MediationAdapter ad = load(new AerServMediation(), "{\"k\":\"app1\"}", "{\"p\":\"pl1\",\"ebb\":true}");
        assertEquals("[loaded, shown, clicked, closed]", showAndDestroy(ad));
        ad.loadAd(); // a reused adapter is not ready before its new preload ends
        assertFalse(ad.isReady());
    }

    @Test
    public void amazonScalesThePriceFloor() throws Exception {
        MediationAdapter ad = load(new AmazonMediation(), "{\"k\":\"app1\"}", "{\"pf\":2.5}");
        // A config floor of 2.5 reaches the options multiplied by 1000: 2.5 × 1000 = 2500.
        assertEquals(2500L, InterstitialAd.lastOptions.getFloorPrice());
        assertEquals("[loaded, shown, closed]", showAndDestroy(ad));
    }

    @Test
    public void avocarrot() throws Exception {
        MediationAdapter ad = load(new AvocarrotNetwork(), "{\"k\":\"key1\"}", "{\"p\":\"unit1\"}");
        assertEquals("[loaded, shown, clicked, closed]", showAndDestroy(ad));
    }

    @Test
    public void doubleClickSendsUserDataAndFlags() throws Exception {
        DoubleClickNetwork network = new DoubleClickNetwork();
        // The consent, a female user born at epoch 0, is set on the network before load, so the
        // request built during loadAd carries it.
        PrivacyConsent consent = new PrivacyConsent();
        consent.gender = PrivacyConsent.Gender.FEMALE;
        consent.birthday = new Date(0);
        network.setConsent(consent);
        MediationAdapter ad = load(network, "{\"dff\":true,\"cdt\":true,\"m\":true,\"v\":0.5}", "{\"aui\":\"u1\"}");
        PublisherAdRequest request = PublisherInterstitialAd.lastRequest;
        assertEquals(PublisherAdRequest.GENDER_FEMALE, request.getGender());
        assertEquals(new Date(0), request.getBirthday());
        assertTrue(request.isDesignedForFamilies());
        // The designed-for-families flag is checked twice: on the request itself, and in the AdMob
        // network extras bundle under "is_designed_for_families".
        assertTrue(request.getNetworkExtrasBundle(AdMobAdapter.class).getBoolean("is_designed_for_families"));
        assertEquals(Boolean.TRUE, request.getTagForChildDirectedTreatment());
        assertEquals("[loaded, shown, clicked, closed]", showAndDestroy(ad));
    }

    @Test
    public void missingKeysAndConfigAreRejectedWithTheNetworksName() throws Exception {
        MediationNetwork[] networks = {new AerServMediation(), new AmazonMediation(), new AvocarrotNetwork(),
                new DoubleClickNetwork()};
        // These arrays run in parallel by index i. DoubleClick needs its two flags in its
        // credentials, while the others need "k", which is why empty credentials fail for all
        // four.
        String[] credentials = {"{\"k\":\"a\"}", "{\"k\":\"a\"}", "{\"k\":\"a\"}", "{\"dff\":false,\"cdt\":false}"};
        // Amazon loads with "{}" in failureCodesMapToErrorTypes, so its bad config uses a
        // non-numeric "pf" instead of a missing key.
        String[] badConfig = {"{}", "{\"pf\":\"high\"}", "{}", "{}"};
        String[] configLabel = {"AerServ", "Amazon", "Avocarrot", "AdMob"}; // DoubleClick's label is as written
        for (int i = 0; i < networks.length; i++) {
            MediationNetwork network = networks[i];
            try {
                network.initialize(activity, new JSONObject("{}"));
                fail(network.getName());
            } catch (CredentialsParseException e) {
                assertEquals(network.getName(), e.getNetwork());
            }
            // The same network object is initialized again with good credentials, which shows that
            // a failed parse does not leave it unusable.
            network.initialize(activity, new JSONObject(credentials[i]));
            MediationAdapter ad = network.createAdapter(activity);
            try {
                ad.loadConfig(null);
                fail(network.getName());
            } catch (MissingConfigException e) {
                assertEquals(network.getName(), e.getNetwork());
            } catch (NullPointerException e) {
                // Avocarrot has no null check: the null config reaches its settings parse
                assertTrue(network instanceof AvocarrotNetwork);
            }
            try {
                // The SettingsParseException names the config label, which for DoubleClick differs
                // from its network name.
                ad.loadConfig(new JSONObject(badConfig[i]));
                fail(network.getName());
            } catch (SettingsParseException e) {
                assertEquals(configLabel[i], e.getNetwork());
            }
        }
    }

    @Test
    public void failureCodesMapToErrorTypes() throws Exception {
        // A "fail:" prefix in the AerServ placement makes the load fail with the rest as its
        // message. Only the no-fill text maps to NO_MORE_INVENTORY; any other text maps to
        // UNKNOWN.
        String noFill = "No ad available for this request.";
        assertEquals("NO_MORE_INVENTORY " + noFill, failure(new AerServMediation(), "{\"k\":\"a\"}", "{\"p\":\"fail:" + noFill + "\"}"));
        assertEquals("UNKNOWN Timed out", failure(new AerServMediation(), "{\"k\":\"a\"}", "{\"p\":\"fail:Timed out\"}"));
        // The array is read in pairs of code and expected type. Amazon's failure is triggered
        // through the credentials' "k", and its message is the code, a colon and fixed text.
        String[] amazon = {"NETWORK_ERROR", "NETWORK", "NETWORK_TIMEOUT", "NETWORK", "NO_FILL", "NO_MORE_INVENTORY",
                "REQUEST_ERROR", "INTEGRATION", "INTERNAL_ERROR", "UNKNOWN"};
        // For i = 0 the pair is "NETWORK_ERROR" and "NETWORK", so the expected string starts
        // "NETWORK NETWORK_ERROR: ".
        for (int i = 0; i < amazon.length; i += 2) {
            assertEquals(amazon[i + 1] + " " + amazon[i] + ": Stand-in load failure",
                    failure(new AmazonMediation(), "{\"k\":\"fail:" + amazon[i] + "\"}", "{}"));
        }
        // Pairs of code and the expected full event. Avocarrot's messages here are the numbers 1
        // to 4.
        String[] avocarrot = {"NO_ADS", "NO_MORE_INVENTORY 1", "CONNECTION_ERROR", "NETWORK 2",
                "INTERNAL_ERROR", "INTEGRATION 3", "INVALID_REQUEST", "INTEGRATION 4"};
        for (int i = 0; i < avocarrot.length; i += 2) {
            assertEquals(avocarrot[i + 1], failure(new AvocarrotNetwork(), "{\"k\":\"a\"}", "{\"p\":\"fail:" + avocarrot[i] + "\"}"));
        }
        // Codes 0 to 3 each map to a type. The unlisted code 9 falls back to UNKNOWN, and the
        // message is the code itself.
        String[] doubleClick = {"0", "UNKNOWN", "1", "INTEGRATION", "2", "NETWORK", "3", "NO_MORE_INVENTORY", "9", "UNKNOWN"};
        for (int i = 0; i < doubleClick.length; i += 2) {
            assertEquals(doubleClick[i + 1] + " " + doubleClick[i], failure(new DoubleClickNetwork(),
                    "{\"dff\":false,\"cdt\":false}", "{\"aui\":\"fail:" + doubleClick[i] + "\"}"));
        }

        // AerServ's SDK starts only with an Activity: without one, the load fails as an integration error.
        events.clear();
        AerServMediation aerServ = new AerServMediation();
        // Initialized with the Application rather than the Activity, and with no callback or
        // integration check. The event is asserted without idling the looper, so this failure is
        // reported while loadAd runs, unlike the outcomes in load().
        aerServ.initialize(activity.getApplication(), new JSONObject("{\"k\":\"a\"}"));
        MediationAdapter ad = aerServ.createAdapter(activity);
        ad.setListener(listener);
        ad.loadConfig(new JSONObject("{\"p\":\"pl1\"}"));
        ad.loadAd();
        assertEquals("[INTEGRATION AerServ cannot load ad without Activity.]", events.toString());
    }

    @Test
    public void integrationCheckNamesWhatTheManifestLacks() throws Exception {
        // Each case pairs credentials with the kind and class of the manifest entry to remove. The
        // prefix picks removeActivity or removeService, and the text after the space is the class
        // name.
        String[][] cases = {{"{\"k\":\"a\"}", "activity com.aerserv.sdk.view.ASVpaidInterstitalActivity"},
                {"{\"k\":\"a\"}", "service com.avocarrot.sdk.CallbackService"}};
        MediationNetwork[] networks = {new AerServMediation(), new AvocarrotNetwork()};
        for (int i = 0; i < networks.length; i++) {
            String missing = cases[i][1];
            ComponentName component = new ComponentName(activity, missing.substring(missing.indexOf(' ') + 1));
            if (missing.startsWith("activity")) {
                shadowOf(activity.getPackageManager()).removeActivity(component);
            } else {
                shadowOf(activity.getPackageManager()).removeService(component);
            }
            networks[i].initialize(activity, new JSONObject(cases[i][0]));
            try {
                networks[i].createAdapter(activity).checkIntegration();
                fail(missing);
            } catch (AdapterInitException e) {
                // The message is the network name, " needs in AndroidManifest.xml: ", then the
                // kind and class, for example "service com.avocarrot.sdk.CallbackService".
                assertEquals(networks[i].getName() + " needs in AndroidManifest.xml: " + missing, e.getMessage());
            }
        }
    }
}
