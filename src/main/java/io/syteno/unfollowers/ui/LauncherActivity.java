/*
 * Picks the first screen: the main screen if the remote data source reports a logged-in session,
 * otherwise the login screen. It then finishes itself once resumed.
 */
package io.syteno.unfollowers.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.syteno.unfollowers.UnfollowersApplication;

public class LauncherActivity extends AppCompatActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, LauncherActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(UnfollowersApplication
                .getInstance()
                .getRemoteDataSource()
                .isLoggedIn()
                ? MainActivity.newIntent(this)
                : LoginActivity.newIntent(this));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Finishing here drops the launcher from the back stack, so pressing back on the next
        // screen does not return to it.
        finish();
    }
}
