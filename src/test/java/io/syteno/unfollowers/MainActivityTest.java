/*
 * Drives MainActivity under Robolectric after a sign-in and checks three behaviours: bottom-bar
 * tab switching with back navigation, the rate dialog that appears once enough starts follow an
 * old enough first launch, and the interstitial that unfollow taps can bring up. Every test starts
 * from signIn, which resets the stub API and keeps the intent that sign-in produced, so each test
 * builds MainActivity from the same starting point. The showing helper is the shared check:
 * exactly one controller view is present and exactly one tab is selected.
 */
package io.syteno.unfollowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.syteno.unfollowers.ui.LoginActivity;
import io.syteno.unfollowers.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The bottom-bar tabs and back, the rate dialog and the interstitial ads of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Intent that sign-in produced for MainActivity; it is set again before each test and passed
     * to every buildActivity call.
     */
    private Intent main;

    @Before
    public void signIn() throws Exception {
        // The reset runs before signing in, so the sign-in below goes against the state it sets
        // up.
        Api.fresh();
        main = Api.signIn(LoginActivity.newIntent(UnfollowersApplication.getInstance()), "alice", "wonderland");
    }

    /** Which tab's controller the container shows, and which tab the bar selects; the action bar adds no title. */
    private static void showing(MainActivity activity, int shownView, int selectedTab) {
        assertTrue(TextUtils.isEmpty(activity.getSupportActionBar().getTitle()));
        // A controller's views can be found only while that controller is attached, so the
        // presence of each id shows which tab is displayed; on the profile tab only button_open is
        // found and both recyclers return null.
        for (int view : new int[] {R.id.recycler_unfollowers, R.id.recycler_notifications, R.id.button_open}) {
            assertEquals(view == shownView, activity.findViewById(view) != null);
        }
        // Exactly one tab may report selected: a wrong tab being selected fails just as surely as
        // the right tab being unselected.
        for (int tab : new int[] {R.id.tab_home, R.id.tab_notifications, R.id.tab_profile}) {
            assertEquals(tab == selectedTab, activity.findViewById(tab).isSelected());
        }
    }

    @Test
    public void tabsShowTheirControllersAndBackReturnsThroughThem() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the home
        // controller is already attached when the first check runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        showing(activity, R.id.recycler_unfollowers, R.id.tab_home);
        activity.findViewById(R.id.tab_notifications).performClick();
        showing(activity, R.id.recycler_notifications, R.id.tab_notifications);
        activity.findViewById(R.id.tab_profile).performClick();
        showing(activity, R.id.button_open, R.id.tab_profile);
        // Back is expected to pop the tab history in reverse order: first profile to
        // notifications, then notifications to home.
        activity.onBackPressed();
        showing(activity, R.id.recycler_notifications, R.id.tab_notifications);
        activity.onBackPressed();
        showing(activity, R.id.recycler_unfollowers, R.id.tab_home);
        // a tab below the top one is returned to, dropping the tabs above it
        activity.findViewById(R.id.tab_profile).performClick();
        showing(activity, R.id.button_open, R.id.tab_profile);
        // Tapping home while it sits below profile in the history drops profile, so the next back
        // has nothing left to pop and finishes the activity instead of returning to profile.
        activity.findViewById(R.id.tab_home).performClick();
        showing(activity, R.id.recycler_unfollowers, R.id.tab_home);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogShowsOnTheThirdStartAWeekAfterTheFirst() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = controller.get();
        // Backdating the stored first launch by 8 days puts it past the one-week threshold,
        // leaving only the start count to decide. commit() writes synchronously, so the value is
        // in place before the next start reads it.
        activity.getSharedPreferences("rateme_timer", Context.MODE_PRIVATE).edit()
                .putLong("first_launch_millis", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        // setup() counted the first start and this is the second, still one short of three, so no
        // dialog fragment may exist yet.
        controller.stop().start();
        assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));
        // This is the third start; the fragment can be added after start() returns, which is why
        // the test waits on its tag.
        controller.stop().start();
        Api.await(() -> activity.getFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog rate = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        Button button = rate.getButton(AlertDialog.BUTTON_POSITIVE);
        // The positive button's background must be a plain ColorDrawable of dialog_primary, and
        // its text colour must be dialog_text_foreground.
        assertEquals(activity.getColor(R.color.dialog_primary), ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.dialog_text_foreground), button.getCurrentTextColor());
        // The neutral button is expected to start a SENDTO intent whose data carries the feedback
        // address as its scheme-specific part.
        rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Api.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void unfollowTapsShowAnInterstitialForTheAppKey() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The home list loads asynchronously, and an unfollow button exists only once a row is
        // bound.
        Api.await(() -> activity.findViewById(R.id.button_unfollow) != null);
        Dialog ad = null;
        // About one tap in five asks for an ad 400 ms later.
        for (int i = 0; i < 200 && ad == null; i++) {
            activity.findViewById(R.id.button_unfollow).performClick();
            // Advancing the looper by the 400 ms delay lets a scheduled ad request run before the
            // dialogs are scanned. At one-in-five odds, 200 taps make a miss vanishingly unlikely
            // (0.8^200).
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The exact class comparison picks out a plain Dialog and skips subclasses such as
                // AlertDialog, so the rate dialog cannot pass for the ad; a later match overwrites
                // an earlier one.
                ad = dialog.getClass() == Dialog.class ? dialog : ad;
            }
        }
        // If no ad appeared within 200 taps, ad is still null and this line throws instead of
        // reporting a failed assertion.
        assertTrue(ad.isShowing());
        // The ad's content view is expected to hold a TextView as its first child, naming the
        // configured app key.
        assertEquals("Interstitial ad for app YOUR_BRIBETRA_APP_KEY",
                ((TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }
}
