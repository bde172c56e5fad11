/*
 * Shows two sign-in buttons that both open the credential screen and then close this screen. Each
 * button passes a boolean extra that records which button was pressed. The screen also applies the
 * title font and, on API 21 and later, a full-screen layout.
 */
package io.syteno.unfollowers.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import io.syteno.unfollowers.R;
import io.syteno.unfollowers.ui.auth.AuthActivity;

public class LoginActivity extends AppCompatActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the layout extend under the status bar while keeping the insets stable.
        if(Build.VERSION.SDK_INT >= 21)
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.title)).setTypeface(Typeface.createFromAsset(
                getAssets(), getString(R.string.path_font_title)));
        // Both buttons share one intent, and each listener writes the same extra key before
        // starting it, so the value always matches the button that was tapped.
        Intent intent = AuthActivity.newIntent(this);

        findViewById(R.id.button_sign_in).setOnClickListener(view -> {
            intent.putExtra("io.syteno.unfollowers.ui.IG_KEY", true);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.button_sign_in_fb).setOnClickListener(view -> {
            intent.putExtra("io.syteno.unfollowers.ui.IG_KEY", false);
            startActivity(intent);
            finish();
        });


    }
}
