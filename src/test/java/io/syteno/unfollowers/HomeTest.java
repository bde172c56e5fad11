/*
 * Exercises MainActivity's home tab end to end against the stub API. Before each test a fresh stub
 * is installed, RxJava's computation scheduler is routed to a TestScheduler, and alice is signed
 * in over HTTP before the activity starts. await advances virtual time by 2 s on each looper
 * round, so delayed page fetches, retries and batch steps move on while network answers arrive on
 * real threads. The helpers read the visible rows by username, and the assertions compare them
 * with the stub's follow state and the database DAOs. The tall-screen qualifier lets all 11
 * possible rows be laid out at once, because names reads only child views.
 */
package io.syteno.unfollowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.syteno.unfollowers.data.local.DaoSession;
import io.syteno.unfollowers.data.local.Favorite;
import io.syteno.unfollowers.data.local.Notification;
import io.syteno.unfollowers.stub.ApiStubServer;
import io.syteno.unfollowers.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home tab against the stub API (alice follows 14 in pages of 4; 9 don't follow back). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class HomeTest {

    /**
     * The nine names in the list's order. Their pks run from 2004 to 2012 in this same order.
     */
    private static final List<String> NON_FOLLOWERS = Arrays.asList("heidi", "ivan", "judy", "mallory", "niaj",
            "olivia", "peggy", "rupert", "sybil");

    /** The app's delays (page fetches, retries, batch unfollows) run on virtual time. */
    private final TestScheduler time = new TestScheduler();
    private ApiStubServer stub;
    private ActivityController<MainActivity> activity;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        stub = Api.fresh();
        // This is installed before the activity starts, so every use of the computation scheduler
        // in the app runs on virtual time. realTime resets it, which also clears any error handler
        // a test set.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        // alice's session is stored before MainActivity exists, so the activity opens signed in.
        Api.signIn("alice", "wonderland");
    }

    @After
    public void realTime() {
        RxJavaPlugins.reset();
    }

    private void await(Callable<Boolean> condition) throws Exception {
        Api.await(() -> {
            // Each poll adds 2 s of virtual time, so with Api.await's 500 rounds a wait can cover
            // up to 1000 s of virtual time.
            time.advanceTimeBy(2, TimeUnit.SECONDS);
            return condition.call();
        });
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(UnfollowersApplication.getInstance()));
        main = activity.setup().get();
    }

    private RecyclerView open() throws Exception {
        start();
        return loaded();
    }

    private RecyclerView loaded() throws Exception {
        RecyclerView list = main.findViewById(R.id.recycler_unfollowers);
        // This returns on any finished state: rows, the error text or the empty text. Callers then
        // assert which one they got.
        await(() -> list.getChildCount() > 0 || visible(R.id.text_error) || visible(R.id.text_empty));
        return list;
    }

    private boolean visible(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only children that have been laid out are read, which is why the screen is made tall.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_username)).getText().toString());
        }
        return names;
    }

    private View row(RecyclerView list, String username) {
        // A username that is not shown gives index -1, and so a null row.
        return list.getChildAt(names(list).indexOf(username));
    }

    private Button unfollowButton(RecyclerView list, String username) {
        return row(list, username).findViewById(R.id.button_unfollow);
    }

    private static DaoSession db() {
        return UnfollowersApplication.getInstance().getDaoSession();
    }

    @Test
    public void listsExactlyThoseWhoDontFollowBackAcrossPages() throws Exception {
        RecyclerView list = open();
        assertEquals(NON_FOLLOWERS, names(list));
        assertFalse(visible(R.id.progress_bar));
        assertFalse(visible(R.id.text_error));
        // 14 followed accounts are cached and 9 of them don't follow back, which leaves 14 − 9 = 5
        // mutual follows among the 6 cached followers.
        assertEquals(14, db().getCacheFollowingDao().count());
        assertEquals(6, db().getCacheFollowerDao().count());
    }

    @Test
    public void emptyStateWhenEveryoneFollowsBack() throws Exception {
        // erin's cookie is stored after alice's and before the activity opens. Every account erin
        // follows follows her back.
        Api.signIn("erin", "x");
        RecyclerView list = open();
        assertTrue(visible(R.id.text_empty));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void unfollowThroughTheDialogThenFollowBack() throws Exception {
        RecyclerView list = open();
        unfollowButton(list, "heidi").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unfollow @heidi?", shadowOf(dialog).getMessage().toString());
        // The positive button confirms. pk 2004 is heidi, the first row.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !stub.follows("1001", "2004") && unfollowButton(list, "heidi").getText().toString().equals("Follow"));
        // Only heidi is affected: ivan, pk 2005, is still followed.
        assertTrue(stub.follows("1001", "2005"));

        // The same button now follows heidi again, and its dialog and label switch wording to
        // match.
        unfollowButton(list, "heidi").performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Follow @heidi?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> stub.follows("1001", "2004") && unfollowButton(list, "heidi").getText().toString().equals("Unfollow"));
    }

    @Test
    public void favouriteSurvivesReloadAndTheBatchSkipsIt() throws Exception {
        RecyclerView list = open();
        row(list, "olivia").findViewById(R.id.button_favorite).performClick();
        Favorite favorite = db().getFavoriteDao().loadAll().get(0);
        // olivia is sixth in the list, so her pk is 2004 + 5 = 2009, and the owner is alice, 1001.
        assertEquals("2009", favorite.getUserId());
        assertEquals("1001", favorite.getOwnerId());

        main = activity.recreate().get(); // as on rotation: the same HomeController loads again into a new view
        list = loaded();
        assertTrue(row(list, "olivia").findViewById(R.id.button_favorite).isSelected());
        assertFalse(row(list, "heidi").findViewById(R.id.button_favorite).isSelected());

        main.findViewById(R.id.fab).performClick();
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(choices).performItemClick(0);
        Dialog progress = ShadowDialog.getLatestDialog();
        TextView counter = progress.findViewById(R.id.text_title);
        List<String> counted = new ArrayList<>();
        // Each distinct counter text is recorded in order until the progress dialog closes. olivia
        // is a favourite, so 9 − 1 = 8 steps are expected, from 1/8 to 8/8.
        await(() -> {
            if (counted.isEmpty() || !counted.get(counted.size() - 1).equals(counter.getText().toString())) {
                counted.add(counter.getText().toString());
            }
            return !progress.isShowing();
        });
        assertEquals(Arrays.asList("1/8", "2/8", "3/8", "4/8", "5/8", "6/8", "7/8", "8/8"), counted);
        for (int i = 0; i < NON_FOLLOWERS.size(); i++) { // heidi is pk 2004 ... sybil 2012
            boolean kept = NON_FOLLOWERS.get(i).equals("olivia");
            // After the batch, only olivia is still followed and still offers "Unfollow".
            assertEquals(kept, stub.follows("1001", String.valueOf(2004 + i)));
            assertEquals(kept ? "Unfollow" : "Follow", unfollowButton(list, NON_FOLLOWERS.get(i)).getText().toString());
        }
    }

    @Test
    public void unfavouriteLeavesTheOtherAccountsFavourite() throws Exception {
        // A favourite of the same user owned by account 1002 is stored before the tab loads.
        // Toggling alice's star on and off must remove only alice's row.
        Favorite other = new Favorite();
        other.setUserId("2009");
        other.setOwnerId("1002");
        db().getFavoriteDao().insert(other);
        RecyclerView list = open();
        View star = row(list, "olivia").findViewById(R.id.button_favorite);
        star.performClick();
        star.performClick();
        assertFalse(star.isSelected());
        assertEquals(1, db().getFavoriteDao().count());
        assertEquals("1002", db().getFavoriteDao().loadAll().get(0).getOwnerId());
    }

    @Test
    public void batchTakesAtMostTenFromTheEnd() throws Exception {
        // alice now also follows 1003 and 1004, who don't follow back, so the list grows from 9 to
        // 11.
        stub.setFollows("1001", "1003", true);
        stub.setFollows("1001", "1004", true);
        RecyclerView list = open();
        assertEquals(11, list.getAdapter().getItemCount());
        main.findViewById(R.id.fab).performClick();
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The second choice works on at most ten of the 11 rows. The counter starts at 1/10, and
        // only the first row, heidi (2004), is left followed.
        shadowOf(choices).performItemClick(1);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("1/10", ((TextView) progress.findViewById(R.id.text_title)).getText().toString());
        await(() -> !progress.isShowing());
        assertTrue(stub.follows("1001", "2004"));
        assertFalse(stub.follows("1001", "2005"));
        assertFalse(stub.follows("1001", "1004"));
    }

    @Test
    public void avatarOpensTheProfile() throws Exception {
        RecyclerView list = open();
        row(list, "ivan").findViewById(R.id.image_user).performClick();
        // The Instagram app is not installed yet, so the avatar opens the web profile.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://instagram.com/ivan", web.getDataString());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Once the package is present in the shadow PackageManager, the same click targets the app
        // with its /_u/ address.
        shadowOf(main.getPackageManager()).installPackage(instagram);
        row(list, "ivan").findViewById(R.id.image_user).performClick();
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("com.instagram.android", app.getPackage());
        assertEquals("https://instagram.com/_u/ivan", app.getDataString());
    }

    @Test
    public void notificationsTabBadgeShowsTheOwnersStoredCount() throws Exception {
        // Notifications are stored for two owners. The badge must show 3, which is alice's (1001)
        // count, not the 7 stored for 1002.
        db().getNotificationDao().insert(new Notification(null, new Date(), 7, "1002"));
        db().getNotificationDao().insert(new Notification(null, new Date(), 3, "1001"));
        open();
        ViewGroup tab = main.bottomBar.getTabWithId(R.id.tab_notifications);
        // The badge is the tab's second child view.
        TextView badge = (TextView) tab.getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void errorTextWhenEveryRetryFailsWithoutACrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors that reach RxJava's global handler are collected, and an empty list means none
        // escaped. unreachable makes every request fail.
        RxJavaPlugins.setErrorHandler(crashes::add);
        stub.unreachable = true;
        RecyclerView list = open();
        assertTrue(visible(R.id.text_error));
        assertFalse(visible(R.id.progress_bar));
        assertEquals(0, list.getChildCount());
        assertEquals(Arrays.asList(), crashes);
    }

    @Test
    public void aFailedPageShowsTheErrorNotAPartialList() throws Exception {
        // Only the followers page fetched with max_id=4 fails. The tab must show the error rather
        // than the rows from the other pages.
        Api.fail(stub, "/followers/?max_id=4");
        RecyclerView list = open();
        assertTrue(visible(R.id.text_error));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aTabLeftWhileLoadingShowsItsListOnReturn() throws Exception {
        start();
        // Switching to tab 1 and back to tab 0 happens before the load finishes, and the list must
        // still appear when the load does.
        main.bottomBar.selectTabAtPosition(1);
        main.bottomBar.selectTabAtPosition(0);
        assertEquals(NON_FOLLOWERS, names(loaded()));
        assertFalse(visible(R.id.progress_bar));
    }

    @Test
    public void aRetryAfterAFailureLoadsTheList() throws Exception {
        stub.unreachable = true;
        int before = Api.server.getRequestCount();
        start();
        // the page fetches run inside advanceTimeBy, so a counted request has failed when it returns
        await(() -> Api.server.getRequestCount() > before);
        // The stub is reachable again after the first failed request, so the app's next retry on
        // virtual time loads the full list.
        stub.unreachable = false;
        RecyclerView list = main.findViewById(R.id.recycler_unfollowers);
        await(() -> list.getChildCount() > 0);
        assertEquals(NON_FOLLOWERS, names(list));
        assertFalse(visible(R.id.text_error));
    }
}
