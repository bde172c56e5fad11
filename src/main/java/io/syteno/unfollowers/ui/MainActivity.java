/*
 * Hosts three bottom-bar tabs on a single Conductor router whose backstack also serves as tab
 * history. Each tab is a controller pushed with the tag "0", "1" or "2", which equals its position
 * in the bar. Selecting a tab pops back to a live controller with that tag or pushes a new one.
 * Back pops one entry and re-selects the bar from the tag now on top. The activity also shows a
 * rate dialog when its timer says so, starts the ad SDK, schedules notification sync and keeps a
 * static foreground flag.
 */
package io.syteno.unfollowers.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.bribetra.sdk.BribeTra;
import com.androidsx.rateme.RateMeDialog;
import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import io.syteno.unfollowers.R;
import io.syteno.unfollowers.data.remote.NotificationSyncJob;
import io.syteno.unfollowers.ui.base.ToolbarHost;
import io.syteno.unfollowers.ui.followers.HomeController;
import io.syteno.unfollowers.ui.notifications.NotificationsController;
import io.syteno.unfollowers.ui.profile.ProfileController;

public class MainActivity extends AppCompatActivity implements
        OnTabSelectListener, ToolbarHost {

    /**
     * True from onCreate and from every onResume, false after onPause. It is static so other code
     * can check whether this screen is in the foreground without holding a reference to it.
     */
    public static boolean resumed;
    public BottomBar bottomBar;
    private HomeController homeController;
    /**
     * Null until selectTab first pushes this tab. selectTab replaces the field with a new instance
     * every time it pushes.
     */
    private NotificationsController notificationsController;
    private ProfileController profileController;

    private Router router;
    private ViewGroup controllerContainer;
    private Toolbar toolbar;

    public static Intent newIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this start to the rate dialog timer before asking whether the dialog is due.
        com.androidsx.rateme.RateMeDialogTimer.onStart(this);
        // rate me dialog
        if(com.androidsx.rateme.RateMeDialogTimer.shouldShowRateDialog(this)) {
            // The builder only holds values: its fields are set directly and then passed one by
            // one to the RateMeDialog constructor. Fields not set here, such as icon visibility,
            // default stars, share icon colour, OK button and rating listener, keep the builder's
            // defaults.
            RateMeDialog.Builder rateMeThemeBuilder = new RateMeDialog.Builder(
                    getPackageName(), getString(R.string.app_name));
            rateMeThemeBuilder.headerTextColor = ContextCompat.getColor(this,
                    R.color.dialog_text_foreground);
            rateMeThemeBuilder.headerBackgroundColor = ContextCompat.getColor(this,
                    R.color.dialog_primary_light);
            rateMeThemeBuilder.bodyBackgroundColor = ContextCompat.getColor(this,
                    R.color.dialog_primary_light);
            rateMeThemeBuilder.bodyTextColor = ContextCompat.getColor(this,
                    R.color.dialog_text_foreground);
            rateMeThemeBuilder.feedbackByEmailEnabled = true;
            rateMeThemeBuilder.feedbackEmail = "feedback@mail.example";
            rateMeThemeBuilder.appIconResId = R.mipmap.ic_launcher;
            rateMeThemeBuilder.rateButtonTextColor = ContextCompat.getColor(this,
                    R.color.dialog_text_foreground);
            rateMeThemeBuilder.rateButtonBackgroundColor = ContextCompat.getColor(this,
                    R.color.dialog_primary);
            rateMeThemeBuilder.rateButtonPressedBackgroundColor = ContextCompat.getColor(this,
                    R.color.dialog_primary_dark);
            rateMeThemeBuilder.iconCloseColor = ContextCompat.getColor(this,
                    R.color.dialog_text_foreground);
            // an unset lineDividerColor falls back to headerBackgroundColor
            if (rateMeThemeBuilder.lineDividerColor == -1) {
                rateMeThemeBuilder.lineDividerColor = rateMeThemeBuilder.headerBackgroundColor;
            }
            RateMeDialog rateMeDialog = new RateMeDialog(rateMeThemeBuilder.appPackageName,
                    rateMeThemeBuilder.appName, rateMeThemeBuilder.headerBackgroundColor,
                    rateMeThemeBuilder.headerTextColor, rateMeThemeBuilder.bodyBackgroundColor,
                    rateMeThemeBuilder.bodyTextColor, rateMeThemeBuilder.feedbackByEmailEnabled,
                    rateMeThemeBuilder.feedbackEmail, rateMeThemeBuilder.showAppIcon,
                    rateMeThemeBuilder.appIconResId, rateMeThemeBuilder.lineDividerColor,
                    rateMeThemeBuilder.rateButtonBackgroundColor,
                    rateMeThemeBuilder.rateButtonTextColor,
                    rateMeThemeBuilder.rateButtonPressedBackgroundColor,
                    rateMeThemeBuilder.defaultStarsSelected, rateMeThemeBuilder.iconCloseColor,
                    rateMeThemeBuilder.iconShareColor, rateMeThemeBuilder.showOkButtonByDefault,
                    rateMeThemeBuilder.onRatingListener);
            // The dialog is shown through the platform fragment manager under the tag "dialog".
            rateMeDialog.show(this.getFragmentManager(), "dialog");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also set here, not only in onResume, so the flag is already true while the activity is
        // still starting.
        resumed = true;

        // ##### ADs START
        try {
            // A failure of the key call is logged and reported instead of thrown. onCreate
            // therefore carries on, and the interstitial manager is initialised either way.
            BribeTra.setAppKey("YOUR_BRIBETRA_APP_KEY");
        } catch (Throwable e) {
            com.bribetra.sdk.util.Logger.error("BribeTra.setAppKey", e);
            com.bribetra.sdk.util.ErrorReporter.report("BribeTra.setAppKey", null, e);
        }
        com.bribetra.sdk.InterstitialManager.getInstance().init(this);
        // ##### ADs END

        setContentView(R.layout.activity_main);
        controllerContainer = (ViewGroup) findViewById(R.id.controller_container);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        // Runs on every onCreate, including recreation after a configuration change.
        NotificationSyncJob.scheduleSync();

        // Created on every onCreate. When a restored router already has a root, this instance is
        // never attached, and selectTab later finds the restored home controller by its tag.
        homeController = new HomeController();
        // RETAIN_DETACH keeps the controller's view when it is detached, so returning to the tab
        // reuses that view instead of inflating it again.
        homeController.setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);

        // attach a router to the container, restoring its saved state if any
        // The lookup is keyed by the container. A recreated activity therefore reuses the router
        // already stored for this container instead of creating a second one.
        router = Conductor.attachRouter(this, controllerContainer, savedInstanceState);

        boolean rootSet = router.hasRootController();
        // The root is set only on a fresh start. Its tag "0" lets selectTab find it and lets
        // onBackPressed map it to bar position 0.
        if(!rootSet) {
            RouterTransaction homeTransaction = RouterTransaction.with(homeController).tag("0");
            router.setRoot(homeTransaction);
        }
        bottomBar.setOnTabSelectListener(this);
    }

    @Override
    public final void onTabSelected(@IdRes int tabId) {
        // Tab ids not listed here are ignored. selectTab reads only the tag of the transaction
        // built here. The tags must equal the bar positions, because onBackPressed parses them as
        // positions.
        switch (tabId) {
            case R.id.tab_home:
                selectTab(RouterTransaction.with(homeController).tag("0"));
                break;
            case R.id.tab_notifications:
                selectTab(RouterTransaction.with(notificationsController).tag("1"));
                break;
            case R.id.tab_profile:
                selectTab(RouterTransaction.with(profileController).tag("2"));
                break;
        }
    }
    private void selectTab(RouterTransaction newTransaction) {
        String tag = newTransaction.tag();
        if(tag == null) {
            return;
        }

        // If the tab's controller is still alive in the backstack, pop back to it;
        // otherwise push a new controller for the tab.
        Controller controller = router.getControllerWithTag(tag);

        // A controller that is destroyed or being destroyed counts as absent, so a new one is
        // pushed for the tab.
        if(controller != null &&
                !controller.isDestroyed() && !controller.isBeingDestroyed()) {
            // Transactions up to and including the match are kept, and everything after it is
            // dropped. Example: if the stack is "0","1","2" and "1" is selected, the new stack is
            // "0","1".
            router.popToTag(tag);
        } else {
            // Example: with the stack "0","1", selecting the profile tab finds no live tag "2", so
            // a new controller is pushed, giving "0","1","2".
            switch (tag) {
                case "0":
                    homeController = new HomeController();
                    homeController.
                            setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                    router.pushController(RouterTransaction.with(homeController).tag(tag));
                    break;
                case "1":
                    notificationsController = new NotificationsController();
                    notificationsController.
                            setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                    router.pushController(RouterTransaction.with(notificationsController).tag(tag));
                    break;
                case "2":
                    profileController = new ProfileController();
                    profileController.
                            setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                    router.pushController(RouterTransaction.with(profileController).tag(tag));
                    break;
            }
        }
    }

    /**
     * With fewer than two transactions, back leaves the activity. Otherwise popCurrentController()
     * runs, and the last tag in getBackstack() is parsed and passed to the bottom bar.
     */
    @Override
    public void onBackPressed() {
        if(router.getBackstackSize() < 2) {
            super.onBackPressed();
            return;
        }
        router.popCurrentController();
        // Example: with the stack "0","2", the top tag after the pop is "0", so bar position 0 is
        // selected. If the bar reports that change through onTabSelected, selectTab finds tag "0"
        // live, and popToTag leaves the stack unchanged.
        int tabId = Integer.parseInt(router.getBackstack().get(
                router.getBackstack().size() - 1).tag());
        bottomBar.selectTabAtPosition(tabId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause, so the flag is false whenever this activity is not in the
        // foreground.
        resumed = false;
    }

}
