/*
 * Collects a username and password and passes them to the login presenter. The presenter answers
 * through the AuthView callbacks: it toggles the progress bar, shows toasts, opens URLs or moves
 * on to the main screen. It reaches the activity through a weak reference that is set in onCreate.
 * onDestroy clears that reference and disposes any pending request.
 */
package io.syteno.unfollowers.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.syteno.unfollowers.R;
import io.syteno.unfollowers.ui.MainActivity;

import java.lang.ref.WeakReference;

public class AuthActivity extends AppCompatActivity implements AuthView {

    /**
     * Created together with the activity, so a recreated activity starts with a fresh presenter
     * and no pending request of its own.
     */
    private final AuthPresenter presenter = new AuthPresenter();

    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;
    private ProgressBar progressBar;

    public static Intent newIntent(Context context) {
        return new Intent(context, AuthActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter.view != null) {
            presenter.view.clear();
        }
        // The weak reference means the presenter's network callbacks do not keep the activity in
        // memory. Once the reference is cleared, getView returns null and those callbacks do
        // nothing.
        presenter.view = new WeakReference<>(this);
        setContentView(R.layout.activity_auth);
        usernameField = (EditText) findViewById(R.id.edit_username);
        passwordField = (EditText) findViewById(R.id.edit_password);
        loginButton = (Button) findViewById(R.id.button_login);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        TextView titleTextView = (TextView) findViewById(R.id.text_auth_title);
        titleTextView.setTypeface(Typeface.createFromAsset(getAssets(),
                getString(R.string.path_font_title)));

        loginButton.setOnClickListener(view -> {
            final String username = usernameField.getText().toString();
            final String password = passwordField.getText().toString();
            // If either field is empty, nothing happens and no message is shown.
            if (!username.isEmpty() && !password.isEmpty()) {
                this.presenter.login(username, password);
            }
        });

        // KEYCODE_ENTER is passed as the action id here, and the editor listener below checks for
        // the same value, so the keyboard's action key starts the login.
        passwordField.setImeActionLabel("Log in", KeyEvent.KEYCODE_ENTER);

        passwordField.setOnEditorActionListener((view, id, event) -> {
            if (id == KeyEvent.KEYCODE_ENTER) {
                final String username = usernameField.getText().toString();
                final String password = passwordField.getText().toString();
                if (!username.isEmpty() && !password.isEmpty()) {
                    this.presenter.login(username, password);
                }
                // Returning true consumes the action even when a field is empty. Any other action
                // id returns false and gets the default handling.
                return true;
            }

            return false;
        });
    }

    @Override
    public final void onLoginSucceeded() {
        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        // Finishing removes the login form from the back stack, so pressing back on the main
        // screen does not return to it.
        finish();
    }

    @Override
    public final void onLoginFailed() {
        Toast.makeText(this, "You have entered an invalid username or password",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showMessage(boolean show, String message) {
        if (show) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter.view != null) {
            presenter.view.clear();
        }
        // Disposing the pending login chain stops any further callbacks once the activity is
        // destroyed.
        if (presenter.disposable != null) {
            presenter.disposable.dispose();
        }
    }
}
