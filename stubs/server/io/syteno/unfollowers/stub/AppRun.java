/*
 * The start: runs the app in Robolectric from its launcher against the stub API (not a test of it).
 * It signs in as alice/wonderland from api-data.json and prints what each screen shows, then starts
 * the app a second time (the promote banner shows from the second start on) and opens its other two tabs.
 * Run: mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
package io.syteno.unfollowers.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import io.syteno.unfollowers.R;
import io.syteno.unfollowers.data.InstagramRepository;

import java.io.File;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        ApiStubServer stub = new ApiStubServer(new File(ApiStubServer.DATA_FILE));
        server.setDispatcher(stub);
        server.start();
        System.setProperty(InstagramRepository.BASE_URL_PROPERTY, server.url(ApiStubServer.API_PATH).toString());
        MockWebServer vendor = ApiStubServer.routeVendorHosts(InstagramRepository::getInstance);
        vendor.setDispatcher(stub.vendorProxy());

        Activity launcher = Robolectric.buildActivity(io.syteno.unfollowers.ui.LauncherActivity.class).setup().get();
        Activity login = show(shadowOf(launcher).getNextStartedActivity());
        login.findViewById(R.id.button_sign_in).performClick();
        Activity auth = show(shadowOf(login).getNextStartedActivity());
        ((EditText) auth.findViewById(R.id.edit_username)).setText("alice");
        ((EditText) auth.findViewById(R.id.edit_password)).setText("wonderland");
        auth.findViewById(R.id.button_login).performClick();
        Intent main = null;
        for (int i = 0; i < 500 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(auth).getNextStartedActivity();
            Thread.sleep(20);
        }
        Activity home = Robolectric.buildActivity(io.syteno.unfollowers.ui.MainActivity.class, main).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_unfollowers);
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0)
                && home.findViewById(R.id.text_error).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        print(home);
        Dialog update = ShadowDialog.getLatestDialog();
        if (update != null) {
            System.out.println("== update dialog");
            print(update.getWindow().getDecorView(), "");
        }
        Activity again = Robolectric.buildActivity(io.syteno.unfollowers.ui.MainActivity.class, main).setup().get();
        for (int i = 0; i < 250 && again.findViewById(R.id.promoteBanner).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(again);
        again.findViewById(R.id.tab_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        print(again);
        again.findViewById(R.id.tab_profile).performClick();
        for (int i = 0; i < 500 && "0".equals(text(again, R.id.text_followers_count))
                && "0".equals(text(again, R.id.text_following_count))
                && "0".equals(text(again, R.id.text_media_count)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View window = again.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        print(again);
        vendor.shutdown();
        server.shutdown();
    }

    private static Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(activity);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
