/*
 * Shared setup for the Robolectric app tests. fresh starts one MockWebServer for the API and one
 * vendor proxy the first time it runs, then gives each test a new ApiStubServer as their
 * dispatcher. fail wraps that stub so requests whose path holds a given part get a 500. signIn
 * either posts the login over plain HTTP or drives the login screens, and await pumps the main
 * looper while polling a condition, since network answers come back on other threads.
 */
package io.syteno.unfollowers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import io.syteno.unfollowers.data.InstagramRepository;
import io.syteno.unfollowers.data.remote.SessionCookies;
import io.syteno.unfollowers.stub.ApiStubServer;
import io.syteno.unfollowers.ui.LoginActivity;
import io.syteno.unfollowers.ui.auth.AuthActivity;
import io.syteno.unfollowers.util.HmacSigner;

import java.io.File;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;

/** Test helper: one stub API server for the test JVM, with fresh state for each test. */
final class Api {

    /**
     * These are static, so they outlive single tests and test classes in the same JVM; only the
     * dispatchers change between tests.
     */
    static MockWebServer server;
    /** The https tunnel proxy that serves the vendor's host names from the same stub. */
    static MockWebServer vendor;

    /** Call before the app first touches InstagramRepository. */
    static synchronized ApiStubServer fresh() throws Exception {
        // Only the first call starts the servers and sets the base-URL property. Later calls keep
        // both and just swap dispatchers.
        if (server == null) {
            server = new MockWebServer();
            server.start();
            System.setProperty(InstagramRepository.BASE_URL_PROPERTY,
                    server.url(ApiStubServer.API_PATH).toString());
            vendor = ApiStubServer.routeVendorHosts(InstagramRepository::getInstance);
        }
        // A new stub reads DATA_FILE every time, so follow changes made by one test's requests
        // never reach the next test.
        ApiStubServer stub = new ApiStubServer(new File(ApiStubServer.DATA_FILE));
        // no update dialog unless a test offers one (id above 5): a home tab left open by an
        // earlier test then shows none in a later one when its late answer arrives
        stub.data("update").addProperty("id", "5");
        // From here on, requests that earlier tests' activities still send are answered by this
        // new stub.
        server.setDispatcher(stub);
        vendor.setDispatcher(stub.vendorProxy());
        return stub;
    }

    /** Answers 500 to every request whose path holds the given part; the stub answers the rest. */
    static void fail(ApiStubServer stub, String pathPart) {
        // Only the API server's dispatcher is wrapped; vendor requests still go to the stub. The
        // match is a substring of the full path, query included, so "/followers/?max_id=4" hits
        // only that page. The next fresh() restores the plain stub.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().contains(pathPart)
                        ? new MockResponse().setResponseCode(500) : stub.dispatch(request);
            }
        });
    }

    /** Signs in at the stub over HTTP as AuthActivity does and stores the session cookie as it does. */
    static void signIn(String username, String password) throws Exception {
        OkHttpClient http = new OkHttpClient();
        String csrf;
        // The first request only fetches the CSRF token from Set-Cookie. try-with-resources closes
        // the response.
        try (Response headers = http.newCall(new Request.Builder()
                .url(server.url(ApiStubServer.API_PATH + "si/fetch_headers/")).build()).execute()) {
            csrf = SessionCookies.getCsrfToken(headers.header("Set-Cookie"));
        }
        // The same fields go into the signed body: the token, the username and the password.
        // HmacSigner.sign puts its hex HMAC in front of them.
        String json = "{\"_csrftoken\":\"" + csrf + "\",\"username\":\"" + username
                + "\",\"password\":\"" + password + "\"}";
        try (Response login = http.newCall(new Request.Builder()
                .url(server.url(ApiStubServer.API_PATH + "accounts/login/")).header("Cookie", "csrftoken=" + csrf)
                .post(new FormBody.Builder().add("signed_body", HmacSigner.sign(json))
                        .add("ig_sig_key_version", "4").build()).build()).execute()) {
            // All Set-Cookie headers of the login response are joined and stored on the app's
            // remote data source, whatever the response status.
            UnfollowersApplication.getInstance().getRemoteDataSource()
                    .setCookie(SessionCookies.joinCookies(login.headers("Set-Cookie")));
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep come to about 10 s, as the message says. Each round first
        // idles the main looper so that posted results run, and a last check follows the loop.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in 10 s", condition.call());
    }

    /** Signs in from the login screen's intent as a user does; returns the intent that follows. */
    static Intent signIn(Intent login, String username, String password) throws Exception {
        // The login intent comes from the caller. The intent LoginActivity then starts opens
        // AuthActivity, and the intent AuthActivity starts once it finishes is returned.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginActivity.findViewById(R.id.button_sign_in).performClick();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class,
                shadowOf(loginActivity).getNextStartedActivity()).setup().get();
        ((EditText) auth.findViewById(R.id.edit_username)).setText(username);
        ((EditText) auth.findViewById(R.id.edit_password)).setText(password);
        auth.findViewById(R.id.button_login).performClick();
        await(auth::isFinishing);
        return shadowOf(auth).getNextStartedActivity();
    }
}
