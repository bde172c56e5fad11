/*
 * Checks the profile tab against stored accounts. It covers the counts and stored row refreshed
 * from the stub API, the title spinner that lists accounts and switches to one or adds one, and
 * the toolbar menu's invite, about and logout actions. The helpers chain: profile opens
 * MainActivity on the profile tab and waits for the follower count, twoAccounts calls it twice
 * with a sign-in in between, and menu fires toolbar items. Tests read the user table and the
 * session cookie directly to see which account is active after each switch or logout.
 */
package io.syteno.unfollowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import io.syteno.unfollowers.data.local.User;
import io.syteno.unfollowers.data.local.UserDao;
import io.syteno.unfollowers.data.remote.SessionCookies;
import io.syteno.unfollowers.stub.ApiStubServer;
import io.syteno.unfollowers.ui.LauncherActivity;
import io.syteno.unfollowers.ui.LoginActivity;
import io.syteno.unfollowers.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile tab, the account switcher and the profile menu, with stored accounts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private ApiStubServer stub;
    /**
     * Field initializers run for each test instance and read the application singleton's DAO
     * session and remote data source.
     */
    private final UserDao users = UnfollowersApplication.getInstance().getDaoSession().getUserDao();
    private final SessionCookies session = UnfollowersApplication.getInstance().getRemoteDataSource();

    @Before
    public void server() throws Exception {
        stub = Api.fresh();
    }

    /** Opens MainActivity from the intent on the profile tab and waits for the account's counts. */
    private MainActivity profile(Intent main, String followers) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        activity.findViewById(R.id.tab_profile).performClick();
        // Waiting on the follower count confirms the profile data has loaded, and the expected
        // value identifies the account shown (6 for the first account, 1 for the second).
        Api.await(() -> followers.equals(text(activity, R.id.text_followers_count)));
        return activity;
    }

    /** Signs in alice, then adds bob through the spinner's "add account"; bob is active. */
    private MainActivity twoAccounts() throws Exception {
        MainActivity main = profile(Api.signIn(LoginActivity.newIntent(
                UnfollowersApplication.getInstance()), "alice", "wonderland"), "6");
        ((Spinner) main.findViewById(R.id.titleSpinner)).setSelection(1);
        Api.await(main::isFinishing);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signing in through that login intent adds the second account and makes it the active
        // one.
        return profile(Api.signIn(login, "bob", "builder"), "1");
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void menu(MainActivity activity, int item) {
        // The toolbar is looked up inside the controller container, and performIdentifierAction
        // runs the item's handler as a tap would, with no flags.
        ViewGroup container = activity.findViewById(R.id.controller_container);
        ((Toolbar) container.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void showsTheStoredAccountRefreshedAndOpensItsProfile() throws Exception {
        Intent signedIn = Api.signIn(LoginActivity.newIntent(UnfollowersApplication.getInstance()),
                "alice", "wonderland");
        MainActivity main = profile(signedIn, "6");
        assertEquals("14", text(main, R.id.text_following_count));
        assertEquals("12", text(main, R.id.text_media_count));
        // The single stored row is expected to hold the picture URL and the same cookie the
        // session is currently using.
        User alice = users.loadAll().get(0);
        assertEquals("http://localhost/pic/alice.jpg", alice.getUserpic());
        assertEquals(session.getCookie(), alice.getCookie());
        // The open button is expected to start a VIEW intent for the account's public profile
        // address.
        main.findViewById(R.id.button_open).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://instagram.com/alice", open.getDataString());

        // offline, the stored row is still shown
        stub.failing = true;
        // With the stub failing, reopening from the same intent still shows the stored counts, so
        // the tab falls back to the database row.
        assertEquals("12", text(profile(signedIn, "6"), R.id.text_media_count));
    }

    @Test
    public void spinnerListsActiveFirstAndSwitchesToAStoredAccount() throws Exception {
        MainActivity main = twoAccounts();
        Spinner spinner = main.findViewById(R.id.titleSpinner);
        // The active account comes first, other stored accounts next and the add entry last.
        assertEquals("bob", spinner.getItemAtPosition(0));
        assertEquals("alice", spinner.getItemAtPosition(1));
        assertEquals("Add account", spinner.getItemAtPosition(2));
        // The cookie is read before switching, so the test can confirm the session takes over
        // exactly that stored cookie.
        String aliceCookie = users.queryBuilder().where(UserDao.Properties.Username.eq("alice")).unique().getCookie();
        spinner.setSelection(1);
        Api.await(main::isFinishing);
        assertEquals(aliceCookie, session.getCookie());
        Intent launcher = shadowOf(main).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());

        // alice lost a follower meanwhile: her stored row is refreshed from the API
        stub.setFollows("2014", "1001", false);
        // The launcher's next intent opens MainActivity as the first account again; waiting for
        // "5" rather than the stored 6 shows the counts come from the API, and the stored row is
        // then updated to match.
        profile(shadowOf(Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get())
                .getNextStartedActivity(), "5");
        assertEquals(5, users.queryBuilder().where(UserDao.Properties.Username.eq("alice")).unique().getFollowerCount());
    }

    @Test
    public void menuInvitesShowsAboutAndLogsOutAccountByAccount() throws Exception {
        MainActivity main = twoAccounts();
        menu(main, R.id.action_invite);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Invite is expected to wrap a send intent in a chooser, with the store listing address as
        // its text.
        assertEquals("https://play.google.com/store/apps/details?id=io.syteno.unfollowers",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        menu(main, R.id.action_about);
        Dialog about = ShadowDialog.getLatestDialog();
        TextView message = about.findViewById(android.R.id.message);
        // The about message includes the version string and uses LinkMovementMethod so its links
        // respond to taps; the second URLSpan is the feedback mail link.
        assertTrue(message.getText().toString().contains("version 2.0.1"));
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) message.getText();
        assertEquals("mailto:feedback@mail.example",
                text.getSpans(0, text.length(), URLSpan.class)[1].getURL());

        String aliceCookie = users.queryBuilder().where(UserDao.Properties.Username.eq("alice")).unique().getCookie();
        // Logging out the active second account deletes its row, hands the session to the
        // remaining account's cookie and restarts through LauncherActivity.
        menu(main, R.id.action_logout);
        assertEquals(1, users.count());
        assertEquals(aliceCookie, session.getCookie());
        Intent launcher = shadowOf(main).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());

        main = profile(shadowOf(Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get())
                .getNextStartedActivity(), "6");
        // Logging out the last account leaves no rows and an empty cookie, and goes straight to
        // LoginActivity.
        menu(main, R.id.action_logout);
        assertEquals(0, users.count());
        assertEquals("", session.getCookie());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
