/*
 * Profile screen for the signed-in account, built as a Conductor controller that shows the
 * account's counts and picture and lets the user switch, add or remove accounts. It registers
 * itself with ProfilePresenter, shows the cached User row for the current user id at once, then
 * has the presenter fetch fresh info, which is saved and shown again through showUser. The account
 * spinner lists the active account first, the other stored accounts next and an add-account entry
 * last. On detach it drops the presenter's view reference and disposes the pending request.
 */
package io.syteno.unfollowers.ui.profile;

import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.syteno.unfollowers.R;
import io.syteno.unfollowers.UnfollowersApplication;
import io.syteno.unfollowers.data.local.User;
import io.syteno.unfollowers.data.local.UserDao;
import io.syteno.unfollowers.ui.LauncherActivity;
import io.syteno.unfollowers.ui.LoginActivity;
import io.syteno.unfollowers.ui.base.BaseController;
import io.syteno.unfollowers.util.HtmlUtil;
import io.syteno.unfollowers.util.ProfileIntents;

import java.util.ArrayList;
import java.util.List;

public final class ProfileController extends BaseController implements ProfileView {

    /**
     * One presenter per controller; it keeps only a weak reference back to this view.
     */
    private ProfilePresenter presenter = new ProfilePresenter();

    private TextView followersCountView;
    private TextView followingCountView;
    private TextView mediaCountView;

    private ImageView profileImage;

    private Button openButton;

    private AppCompatSpinner accountSpinner;

    public ProfileController() {
        // Without this Conductor never asks for the options menu (invite, about, logout).
        setHasOptionsMenu(true);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.controller_profile, container, false);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The view is set before any presenter call because loadUser returns early when it has no
        // view.
        presenter.setView(this);

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        accountSpinner = (AppCompatSpinner) view.findViewById(R.id.titleSpinner);

        followersCountView = (TextView) view.findViewById(R.id.text_followers_count);
        followingCountView = (TextView) view.findViewById(R.id.text_following_count);
        mediaCountView = (TextView) view.findViewById(R.id.text_media_count);

        profileImage = (ImageView) view.findViewById(R.id.image_self);
        openButton = (Button) view.findViewById(R.id.button_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the saved username for the current user id at click time and opens that
                // profile; if no row is saved, the click does nothing.
                String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
                List<User> accounts = UnfollowersApplication.getInstance().getDaoSession().getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).list();

                if (accounts != null && !accounts.isEmpty()) {
                    String username = accounts.get(0).getUsername();
                    Intent profileIntent = ProfileIntents.getProfileIntent(UnfollowersApplication.getInstance().getApplicationContext().getPackageManager(), username);
                    startActivity(profileIntent);
                }
            }
        });

        // Shows the cached row first, then refreshes from the network. fetchUserInfo calls
        // loadUser again after saving the response, so showUser can run twice.
        final String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
        if (userId != null) {
            presenter.loadUser(userId);
        }

        presenter.fetchUserInfo();
    }

    @Override
    public void showUser(User user) {
        // Builds the spinner entries. With accounts A (active), B and C stored, the list becomes
        // [A, B, C, add account]. Index 0 is the active account when one is stored, and the last
        // index is the add entry.
        ArrayList<String> accountNames = new ArrayList<>();

        String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
        if (userId != null) {
            List<User> accounts = UnfollowersApplication.getInstance().getDaoSession().getUserDao().queryBuilder().list();
            for (User account : accounts) {
                if (account.getUserId().equals(userId)) {
                    // Inserting at the front keeps the active account first, whatever its position
                    // in the table.
                    accountNames.add(0, account.getUsername());

                } else accountNames.add(account.getUsername());
            }
        }

        accountNames.add(getActivity().getString(R.string.action_add_account));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, accountNames);
        adapter.setDropDownViewResource(R.layout.item_dropdown_account_spinner);

        accountSpinner.setAdapter(adapter);
        // Index 0 is the active account, so the selection callback the spinner sends for this
        // first choice falls into the listener's do-nothing branch.
        accountSpinner.setSelection(0);
        accountSpinner.setOnItemSelectedListener(accountSelectedListener);

        followersCountView.setText(String.valueOf(user.getFollowerCount()));
        followingCountView.setText(String.valueOf(user.getFollowingCount()));
        mediaCountView.setText(String.valueOf(user.getMediaCount()));

        // Without an activity the placeholder is set directly. Otherwise Glide loads either the
        // bundled anonymous picture or the saved picture URL, cropped to a circle.
        if (getActivity() == null) {
            profileImage.setImageResource(R.drawable.profile_pic_anon_circle);

        } else {
            Glide.with(getActivity())
                    .load(user.getHasAnonymousProfilePicture()
                            ? R.drawable.profile_pic_anon_circle
                            : user.getUserpic())
                    .apply(RequestOptions.circleCropTransform())
                    .into(profileImage);
        }
    }

    /**
     * Dispatches on the position of the chosen entry, relying on the order built in showUser.
     */
    private AdapterView.OnItemSelectedListener accountSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The last entry is add account: the spinner is reset to the active account, the
            // activity finished and login started.
            if (position == parent.getAdapter().getCount() - 1) {
                parent.setSelection(0);

                if (getActivity() != null) {
                    getActivity().finish();
                }

                startActivity(LoginActivity.newIntent(getApplicationContext()));

            } else if (position == 0) {
                // The active account is already selected: nothing to do.

            } else {
                // Finds the stored account whose username matches the text in the spinner's text1
                // view. It makes that account's saved cookie the current one and restarts through
                // the launcher so the app loads as that account.
                final TextView textView = (TextView) parent.findViewById(android.R.id.text1);
                List<User> users = UnfollowersApplication.getInstance().getDaoSession().getUserDao().queryBuilder().where(UserDao.Properties.Username.eq(textView.getText())).list();

                if (users.get(0).getUserId() != null) {
                    UnfollowersApplication.getInstance().getRemoteDataSource().setCookie(users.get(0).getCookie());

                    if (getActivity() != null) {
                        getActivity().finish();
                    }

                    startActivity(LauncherActivity.newIntent(getApplicationContext()));
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void showMessage(boolean show, String message) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * Called by the presenter after an account is removed while another remains.
     */
    @Override
    public void openLauncher() {
        if (getActivity() != null) {
            getActivity().finish();
        }

        startActivity(LauncherActivity.newIntent(getApplicationContext()));
    }

    @Override
    public void openLogin() {
        // Called by the presenter when the last stored account has been removed.
        if (getActivity() != null) {
            getActivity().finish();
        }

        startActivity(LoginActivity.newIntent(getApplicationContext()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without an activity, no menu item is handled here.
        if (getActivity() == null) {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {
            case R.id.action_invite:
                // Invite shares a plain-text store listing address, built from this app's package
                // name, through a chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                share = Intent.createChooser(share, getActivity().getString(R.string.text_invite_with));

                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(share);
                return true;

            case R.id.action_about:
                Resources resources = getResources();
                if (resources != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.app_name);

                    // text_about is formatted with the version string as its argument and
                    // converted from HTML into a Spanned.
                    Spanned message = HtmlUtil.toSpanned(resources.getString(R.string.text_about, "2.0.1"));
                    builder.setMessage(message);

                    AlertDialog about = builder.create();

                    about.show();

                    // The message view exists only once the dialog is shown. A null result is
                    // tolerated.
                    TextView messageTextView = (TextView) about.findViewById(android.R.id.message);
                    if (messageTextView != null) {
                        messageTextView.setClickable(true);
                        // LinkMovementMethod makes links in the spanned text respond to taps;
                        // without it they render but do nothing.
                        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                }
                return true;

            case R.id.action_logout:
                // Item 0 holds the active account's username, by showUser's ordering, so logout
                // removes the current account.
                String currentAccount = (String) ((ArrayAdapter<?>) accountSpinner.getAdapter()).getItem(0);
                if (currentAccount != null) {
                    presenter.removeAccount(currentAccount);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void openUrl(String url) {

    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        // The menu shows only while this controller is entering or shown.
        setOptionsMenuHidden(!changeType.isEnter);
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // Registers this controller again and refreshes the profile each time the view is
        // attached. fetchUserInfo disposes any request still running, so only the newest stays
        // active.
        this.presenter.setView(this);
        this.presenter.fetchUserInfo();
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);

        // Clearing the reference makes later presenter callbacks find no view. Disposing stops the
        // pending profile request until onAttach starts a new one.
        if (presenter.view != null) {
            presenter.view.clear();
        }

        if (presenter.subscription != null) {
            presenter.subscription.dispose();
        }
    }
}
