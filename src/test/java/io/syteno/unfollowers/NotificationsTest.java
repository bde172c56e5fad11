/*
 * Exercises the periodic notification sync scheduled through android-job and the notifications tab
 * that reads what the sync stores. Setup signs in, opens MainActivity and keeps the DAO session;
 * runSyncJob then finds the job request by tag and runs it on a worker thread while pumping the
 * main looper, as the platform service would. Between runs the tests edit the stub server's follow
 * graph, then read back followers, actions and notifications from the database, the posted system
 * notification and the rows the tab binds. Order matters: the first sync only snapshots, so
 * changes are detected from the second run on.
 */
package io.syteno.unfollowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import io.syteno.unfollowers.data.local.Action;
import io.syteno.unfollowers.data.local.DaoSession;
import io.syteno.unfollowers.stub.ApiStubServer;
import io.syteno.unfollowers.ui.LauncherActivity;
import io.syteno.unfollowers.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The background sync through android-job, then the notifications tab over what it stored. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Stub returned by Api.fresh; tests change follow relations on it between sync runs.
     */
    private ApiStubServer stub;
    /**
     * Kept as a controller rather than an activity so tests can pause or destroy MainActivity,
     * because the sync is expected to skip while it is resumed.
     */
    private ActivityController<MainActivity> main;
    private DaoSession db;

    @Before
    public void signInAndOpenMain() throws Exception {
        stub = Api.fresh();
        Api.signIn("alice", "wonderland");
        // Built without an intent, relying on the session that the sign-in above stored.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        db = UnfollowersApplication.getInstance().getDaoSession();
    }

    /** Runs the scheduled job as android-job's platform service does: its executor calls onRunJob on a worker thread. */
    private static void runSyncJob() throws Exception {
        // The request must already be scheduled by setup; iterator().next() throws if no request
        // with this tag exists.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag("NotificationSyncJob").iterator().next();
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
                new JobCat("NotificationsTest"), request.getJobId());
        // executeJobRequest blocks until the job finishes, so it runs on its own thread while this
        // thread keeps the main looper moving.
        FutureTask<Job.Result> run = new FutureTask<>(() -> common.executeJobRequest(request, null));
        new Thread(run).start();
        for (int i = 0; i < 1000 && !run.isDone(); i++) { // up to 20 s: the sync retries a failing page 4 times, 2 s apart
            // Each pass runs whatever the worker has posted to the main thread so far, then sleeps
            // 20 ms before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // With a zero timeout, get throws a TimeoutException at once if the job is still running
        // after the loop, instead of hanging the test.
        assertEquals(Job.Result.SUCCESS, run.get(0, TimeUnit.SECONDS));
    }

    /**
     * Collects the user ids of stored actions of the given type owned by account 1001, in load
     * order; the test reads type 1 as unfollows and type 0 as new follows.
     */
    private List<String> actions(int type) {
        List<String> users = new ArrayList<>();
        for (Action a : db.getActionDao().loadAll()) {
            if (a.getAction() == type && a.getOwnerId().equals("1001")) {
                users.add(a.getUserId());
            }
        }
        return users;
    }

    /**
     * Reads each bound row as "username / button label"; only rows currently laid out as children
     * are seen, not the adapter's full item count.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.text_username)).getText() + " / "
                    + ((Button) row.findViewById(R.id.button_unfollow)).getText());
        }
        return rows;
    }

    @Test
    public void syncRecordsUnfollowersAndTheTabFollowsThemBack() throws Exception {
        JobRequest request = JobManager.instance().getAllJobRequestsForTag("NotificationSyncJob").iterator().next();
        // The job is expected to repeat every 120 minutes and to run only on a connected network.
        assertEquals(TimeUnit.MINUTES.toMillis(120), request.getIntervalMs());
        assertEquals(JobRequest.NetworkType.CONNECTED, request.requiredNetworkType());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        runSyncJob(); // MainActivity is resumed: no sync
        assertEquals(0, db.getFollowerDao().count());
        main.pause();
        runSyncJob(); // first sync: the snapshot only
        // The first sync after pausing stores the account's 6 followers and records no action or
        // notification, since there is no earlier list to compare against.
        assertEquals(6, db.getFollowerDao().count());
        assertEquals(0, db.getActionDao().count() + db.getNotificationDao().count());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        stub.setFollows("2001", "1001", false); // erin and frank unfollow alice, peggy follows her
        stub.setFollows("2002", "1001", false);
        stub.setFollows("2010", "1001", true);
        stub.setFollows("1001", "2002", false); // and alice no longer follows frank
        runSyncJob();
        // The stub edits yield two unfollows (2001, 2002) and one new follower (2010); the stored
        // notification count of 2 counts the unfollows only.
        assertEquals(Arrays.asList("2001", "2002"), actions(1));
        assertEquals(Arrays.asList("2010"), actions(0));
        assertEquals(2, db.getNotificationDao().loadAll().get(0).getCount().intValue());
        Notification posted = shadowOf(manager).getNotification(234432);
        assertEquals("io.syteno.unfollowers.channel.id01", posted.getChannelId());
        // The content text carries this run's unfollow count.
        assertEquals("You have new 2 unfollower(s)", shadowOf(posted).getContentText());

        // Tapping it opens the launcher, then MainActivity with the badge; the tab lists the two.
        Intent launch = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        // The pending intent opens LauncherActivity, which is expected to start MainActivity next;
        // that started intent is replayed into a fresh MainActivity.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        MainActivity tapped = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Child 1 of the tab view is taken as the badge; it shows the stored notification count
        // until the tab is opened.
        View badge = ((ViewGroup) tapped.bottomBar.getTabWithId(R.id.tab_notifications)).getChildAt(1);
        assertEquals("2", ((TextView) badge).getText().toString());
        tapped.bottomBar.getTabWithId(R.id.tab_notifications).performClick();
        RecyclerView list = tapped.findViewById(R.id.recycler_notifications);
        // Rows bind asynchronously, so the test waits for both before reading them.
        Api.await(() -> list.getChildCount() == 2);
        // Each button label reflects whether the account still follows that user: 2002 was
        // dropped, so its row offers Follow, while 2001 is still followed and offers Unfollow. The
        // 2002 row comes first.
        assertEquals(Arrays.asList("frank unfollowed you / Follow", "erin unfollowed you / Unfollow"), rows(list));
        // Opening the tab is expected to delete the stored notifications and hide the badge.
        assertEquals(0, db.getNotificationDao().count());
        assertEquals(View.GONE, badge.getVisibility());

        // Tapping Follow asks for confirmation first; after the positive button, the row's label
        // flips and the stub records the follow.
        list.getChildAt(0).findViewById(R.id.button_unfollow).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Follow @frank?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Api.await(() -> rows(list).get(0).endsWith("Unfollow"));
        assertTrue(stub.follows("1001", "2002"));
    }

    @Test
    public void syncEndsQuietlyWhenTheServerCannotBeReached() throws Exception {
        // Destroying the activity takes it out of the resumed state, so the sync runs; every
        // request then drops its connection at the start.
        main.pause().stop().destroy();
        Api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
            }
        });
        runSyncJob();
        // With no page reachable, the job still reports SUCCESS (runSyncJob asserts it) and writes
        // nothing.
        assertEquals(0, db.getFollowerDao().count() + db.getActionDao().count());
    }

    @Test
    public void aPageThatFailsOnEveryRetryChangesNothing() throws Exception {
        main.pause();
        runSyncJob(); // the snapshot: alice's 6 followers, in pages of 4
        // The second page fails on every retry, so the stored snapshot must stay as it was: 6
        // followers, and no actions or notifications derived from a partial list.
        Api.fail(stub, "/followers/?max_id=4");
        runSyncJob();
        assertEquals(6, db.getFollowerDao().count());
        assertEquals(0, db.getActionDao().count() + db.getNotificationDao().count());
    }

    @Test
    public void aTabLeftWhileLoadingShowsItsListOnReturn() throws Exception {
        // Seeds one unfollow action directly, so the tab has a row to show without running a sync.
        db.getActionDao().insert(new Action(null, 1, "2001", "1001", new Date()));
        // Moving to notifications, away to profile and back while the first load may still be
        // running checks that the returning tab still binds its list and hides the progress bar.
        main.get().bottomBar.selectTabAtPosition(1);
        main.get().bottomBar.selectTabAtPosition(2);
        main.get().bottomBar.selectTabAtPosition(1);
        RecyclerView list = main.get().findViewById(R.id.recycler_notifications);
        Api.await(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("erin unfollowed you / Unfollow"), rows(list));
        assertEquals(View.GONE, main.get().findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void withoutActionsTheTabShowsTheEmptyText() throws Exception {
        main.get().bottomBar.selectTabAtPosition(1);
        // Idling the main looper lets the empty load finish before the test checks that the empty
        // text shows and no row is bound.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.text_empty).getVisibility());
        assertEquals(0, ((RecyclerView) main.get().findViewById(R.id.recycler_notifications)).getChildCount());
    }
}
