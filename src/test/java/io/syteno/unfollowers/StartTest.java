/*
 * Checks where the app goes when Android starts it. launch() builds the launcher activity, checks
 * that it closes itself, and returns the intent it started. Each test then builds that next
 * activity from the returned intent. Api.fresh() runs before every test. The two tests differ only
 * in whether a session cookie is stored on the remote data source before launch(), so the routing
 * decision is the only thing they compare.
 */
package io.syteno.unfollowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import io.syteno.unfollowers.ui.LauncherActivity;
import io.syteno.unfollowers.ui.LoginActivity;
import io.syteno.unfollowers.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as Android starts it and routes by the stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        Api.fresh();
    }

    private Intent launch() {
        // setup() runs create, start, post-create, resume and visible, so the launcher has already
        // chosen and started its target when get() returns.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A launcher that chooses a target but stays open fails here.
        assertTrue(launcher.isFinishing());
        // The shadow records each started intent, and this takes the oldest one, which is the
        // launcher's first start; it is null if nothing was started.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void withoutSessionOpensLoginWithTitleFont() {
        // Robolectric builds the application class named in the manifest, and the other test
        // reaches it through UnfollowersApplication.getInstance(), so the type is confirmed first.
        assertTrue(RuntimeEnvironment.getApplication() instanceof UnfollowersApplication);
        Intent next = launch();
        // No cookie was stored in this test, so routing has to land on login.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building login from the launcher's own intent gives it whatever extras the launcher put
        // there.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        Typeface font = ((TextView) login.findViewById(R.id.title)).getTypeface();
        assertNotNull(font);
        // assertNotSame compares identity, so the title passes only with a typeface object other
        // than the system default one.
        assertNotSame(Typeface.DEFAULT, font);
    }

    @Test
    public void withSessionOpensMainOnHomeTab() {
        // The cookie has to be stored before launch(), because the launcher makes its routing
        // choice during setup(); setting it afterwards would still send the app to login.
        UnfollowersApplication.getInstance().getRemoteDataSource()
                .setCookie("csrftoken=abc; sessionid=s1; ds_user_id=1001");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The unfollowers list being present shows that main inflated the layout that holds it.
        assertNotNull(main.findViewById(R.id.recycler_unfollowers));
    }
}
