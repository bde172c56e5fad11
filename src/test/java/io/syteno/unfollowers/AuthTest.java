/*
 * Drives the real sign-in screens under Robolectric against the stub API. Each test starts with a
 * fresh stub and reaches AuthActivity the way the app does, through LauncherActivity and
 * LoginActivity. signIn fills the form and clicks login, and Api.await pumps the main looper until
 * the asynchronous answer has its effect. The tests check the stored session and the opened main
 * screen, the toast on a bad password, that an empty field sends nothing, and the checkpoint and
 * challenge redirects.
 */
package io.syteno.unfollowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import io.syteno.unfollowers.data.remote.SessionCookies;
import io.syteno.unfollowers.ui.LauncherActivity;
import io.syteno.unfollowers.ui.LoginActivity;
import io.syteno.unfollowers.ui.MainActivity;
import io.syteno.unfollowers.ui.auth.AuthActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in through LauncherActivity, LoginActivity and AuthActivity against the stub API. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    private AuthActivity auth;

    @Before
    public void openSignIn() throws Exception {
        // The stub is installed first, so the requests these activities make reach this test's
        // data.
        Api.fresh();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The intent LauncherActivity starts is used as it is, so setup follows whatever screen
        // the launcher opens first.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.button_sign_in).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // LoginActivity must finish itself when it hands over to AuthActivity.
        assertTrue(login.isFinishing());
        auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
    }

    private void signIn(String username, String password) {
        ((EditText) auth.findViewById(R.id.edit_username)).setText(username);
        ((EditText) auth.findViewById(R.id.edit_password)).setText(password);
        auth.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void goodCredentialsStoreTheSessionAndOpenMain() throws Exception {
        signIn("alice", "wonderland");
        // The login answer arrives on another thread, so await idles the looper until AuthActivity
        // finishes.
        Api.await(auth::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        SessionCookies session = UnfollowersApplication.getInstance().getRemoteDataSource();
        assertTrue(session.isLoggedIn());
        // "1001" is alice's user id in the stub's data, the same owner id that HomeTest checks.
        assertEquals("1001", session.getUserId());
    }

    @Test
    public void wrongPasswordShowsTheToastAndStays() throws Exception {
        signIn("alice", "nope");
        // The error answer is asynchronous, so the test waits for the first toast before checking
        // its text.
        Api.await(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(ShadowToast.showedToast("You have entered an invalid username or password"));
        // A failed login keeps the screen open and stores no session.
        assertFalse(auth.isFinishing());
        assertFalse(UnfollowersApplication.getInstance().getRemoteDataSource().isLoggedIn());
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        // A zero timeout drains the requests earlier tests left recorded, so the checks below see
        // only requests sent after this sign-in.
        while (Api.server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            // requests of earlier tests
        }
        signIn("alice", "");
        // A fixed real-time wait is used, because when nothing should happen there is no event to
        // wait for.
        Thread.sleep(200);
        for (RecordedRequest request; (request = Api.server.takeRequest(0, TimeUnit.MILLISECONDS)) != null; ) {
            // other tests' activities and jobs may still send theirs; the sign-in's own must not be sent
            assertFalse(request.getPath(), request.getPath().contains("/si/fetch_headers/")
                    || request.getPath().contains("/accounts/login/"));
        }
        // No activity was started, so the form stays in place.
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void checkpointAndChallengeOpenTheirUrls() throws Exception {
        signIn("carol", "x");
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity below
        // returns the same one. The stub answers carol with a checkpoint URL ending in her name.
        Api.await(() -> shadowOf(auth).peekNextStartedActivity() != null);
        assertEquals("https://checkpoint.example/carol",
                shadowOf(auth).getNextStartedActivity().getDataString());
        // The same AuthActivity, still open after the first redirect, takes the second sign-in,
        // which the stub answers with a challenge URL.
        signIn("dave", "x");
        Api.await(() -> shadowOf(auth).peekNextStartedActivity() != null);
        assertEquals("https://challenge.example/dave",
                shadowOf(auth).getNextStartedActivity().getDataString());
    }
}
