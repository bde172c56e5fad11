/*
 * Tests the update dialog and the promote banner on the home screen. Each test signs in through
 * the stub server, then calls openHome() to rebuild MainActivity from the same sign-in intent, as
 * a new start would. Between openings, the stub's "update" or "promote" data is edited to change
 * what the app fetches next. The io scheduler is swapped for a trampoline so those fetches answer
 * during setup, and the main looper is idled after every open and tap so posted work has run
 * before the assertions. close() tears down the last activity and then resets the Rx hooks.
 */
package io.syteno.unfollowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.syteno.unfollowers.stub.ApiStubServer;
import io.syteno.unfollowers.ui.LoginActivity;
import io.syteno.unfollowers.ui.MainActivity;
import io.syteno.unfollowers.ui.widget.PromoteBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check and the promote banner, through the vendor's https URLs served by the stub. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The package manager, download manager and permission shadows are all reached through this
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server returned by Api.fresh(); tests add properties to its "update" and "promote" data
     * so the next opening sees other answers.
     */
    private ApiStubServer stub;
    /**
     * The intent Api.signIn returns after logging in, reused every time MainActivity is rebuilt.
     */
    private Intent main;
    /**
     * The one open MainActivity, or null before the first openHome(); closeHome() ends it before
     * another is built.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void signIn() throws Exception {
        // Sign-in runs before the trampoline hook is set, so only the calls made after it, during
        // the home screen's start, become synchronous.
        stub = Api.fresh();
        main = Api.signIn(LoginActivity.newIntent(UnfollowersApplication.getInstance()), "alice", "wonderland");
        // the vendor calls then answer inside the home tab's start, so "nothing shown" is certain
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void close() {
        // The activity is closed before RxJavaPlugins.reset(), so it tears down while the
        // trampoline hook is still in place.
        closeHome();
        RxJavaPlugins.reset();
    }

    private void closeHome() {
        if (home != null) {
            // Finishes the lifecycle in Android's order, pause then stop then destroy, from the
            // resumed state that setup() left it in.
            home.pause().stop().destroy();
        }
    }

    private void tap(View view) {
        view.performClick();
        // Click handlers can post work such as starting an activity or dismissing a dialog; idling
        // runs that work before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app's home tab again, as a new start does. */
    private MainActivity openHome() {
        // Closing the previous activity first keeps a single MainActivity alive, so the dialog and
        // started intents being checked come from the new one.
        closeHome();
        home = Robolectric.buildActivity(MainActivity.class, main).setup();
        // Runs what the start posted to the main thread, such as showing the update dialog, before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return home.get();
    }

    private AlertDialog updateDialog() {
        // Robolectric keeps the last AlertDialog shown, so this returns null until some opening
        // shows one.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateAboveIdFiveShowsVersionAndOpensTheStore() {
        openHome(); // Api.fresh() offers update id 5
        // The first opening, with update id 5, must show no dialog.
        assertNull(updateDialog());

        // Raising the id to 6 is what makes the next opening offer the update.
        stub.data("update").addProperty("id", "6");
        ComponentName store = new ComponentName("com.android.vending", "Store");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        // Registers an activity in the store package that accepts http VIEW links, so an intent
        // aimed at that package can resolve in the shadow package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, links);
        MainActivity activity = openHome();
        assertEquals("New in version 2.1.0: Faster lists", shadowOf(updateDialog()).getMessage().toString());
        tap(updateDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", opened.getPackage());
        assertEquals("http://localhost/unfollowers.apk", opened.getDataString());
    }

    @Test
    public void downloadAsksStoragePermissionThenInstalls() {
        // With id 7 and app_type "android", tapping the dialog's button takes the path that
        // requests storage permission and downloads the apk itself, instead of the store path.
        stub.data("update").addProperty("id", "7");
        stub.data("update").addProperty("app_type", "android");
        PackageInfo downloadsApp = new PackageInfo();
        downloadsApp.packageName = "com.android.providers.downloads";
        // Installs the downloads provider package so the shadow package manager reports it as
        // present.
        shadowOf(app.getPackageManager()).installPackage(downloadsApp);
        MainActivity activity = openHome();
        tap(updateDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1984, ask.requestCode);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Until the permission result comes back, nothing may be queued.
        assertEquals(0, shadowOf(downloads).getRequestCount());

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        // The extras copy the ones Android sends after a permission request, and 0 is
        // PackageManager.PERMISSION_GRANTED for each of the two permissions.
        shadowOf(activity).receiveResult(ask.intent, MainActivity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", storage)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, 0}));
        Cursor queued = downloads.query(new DownloadManager.Query());
        // Exactly the request queued after the grant is expected here; if the query were empty,
        // moveToFirst would fail the test.
        assertTrue(queued.moveToFirst());
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("http://localhost/unfollowers.apk", shadowOf(request).getUri().toString());

        // Marking the request successful and then broadcasting DOWNLOAD_COMPLETE with its id gives
        // the app's completion handling a finished download to act on; the idle delivers the
        // broadcast.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().startsWith("content://"));
        // The install intent has to use the content URI that the download manager gives for this
        // id.
        assertEquals(downloads.getUriForDownloadedFile(id), install.getData());
    }

    private static PromoteBanner banner(MainActivity activity) {
        return activity.findViewById(R.id.promoteBanner);
    }

    @Test
    public void promoteBannerFromTheSecondOpeningUntilTappedOrClosed() {
        // On the first opening the banner stays hidden.
        assertEquals(View.GONE, banner(openHome()).getVisibility());
        MainActivity activity = openHome();
        PromoteBanner banner = banner(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Try our photo saver", banner.text.getText().toString());
        // A tap opens the promoted link, hides the banner and stores the id "p1" in the
        // preferences.
        tap(banner);
        assertEquals("https://play.example/store/apps/details?id=example.saver",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(UnfollowersApplication.getInstance().getPreferences().getAllPromoted().contains("p1"));
        // Once "p1" is stored, later openings keep the banner hidden.
        assertEquals(View.GONE, banner(openHome()).getVisibility());

        // A new id, "p2", is not in the stored set, so the banner shows again at the very next
        // opening.
        stub.data("promote").addProperty("id", "p2");
        banner = banner(openHome());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The close button also hides the banner for good: the next opening keeps it hidden.
        tap(banner.closeButton);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, banner(openHome()).getVisibility());
    }
}
