/*
 * Screen that lists up to 30 of the most recent locally recorded actions' users for the signed-in
 * account, each with a follow/unfollow toggle. On view creation it clears stored notifications and
 * the tab badge, builds the adapter and, when a user id is known, fetches each user's info and
 * friendship status, pairs them and merges the results into one list. A follow or unfollow tap
 * asks for confirmation in a dialog, sends a signed request through the presenter and records the
 * tapped row in pendingItem so that updateItem can later flip its button. The presenter's
 * disposables are shared state: starting a request disposes the earlier one of the same kind.
 */
package io.syteno.unfollowers.ui.notifications;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.syteno.unfollowers.R;
import io.syteno.unfollowers.UnfollowersApplication;
import io.syteno.unfollowers.data.local.Action;
import io.syteno.unfollowers.data.local.ActionDao;
import io.syteno.unfollowers.data.local.Notification;
import io.syteno.unfollowers.data.local.NotificationDao;
import io.syteno.unfollowers.data.model.UserInfoResponse;
import io.syteno.unfollowers.data.remote.ErrorLogger;
import io.syteno.unfollowers.data.remote.SessionCookies;
import io.syteno.unfollowers.data.remote.RequestHeaders.CookieHeaders;
import io.syteno.unfollowers.ui.MainActivity;
import io.syteno.unfollowers.ui.base.BaseController;
import io.syteno.unfollowers.util.HmacSigner;
import io.syteno.unfollowers.util.ProfileIntents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.greendao.query.QueryBuilder;

public final class NotificationsController extends BaseController implements NotificationsView {

    /**
     * Created in onViewCreated; showUsers and updateItem write straight into its users list.
     */
    NotificationsAdapter adapter;
    /**
     * One presenter per controller; its view is attached again in onViewCreated and onAttach
     * because onDestroyView clears it.
     */
    final SyncPresenter presenter = new SyncPresenter();
    /**
     * Position and button view of the last confirmed follow/unfollow; updateItem uses them to flip
     * that row's state.
     */
    Pair<Integer, View> pendingItem;
    private ProgressBar progressBar;
    private TextView errorText;
    private TextView emptyText;
    private RecyclerView recyclerView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.controller_notifications, container, false);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        presenter.setView(this);
        setupToolbar((Toolbar) view.findViewById(R.id.toolbar));
        ((TextView) view.findViewById(R.id.title)).setText(view.getContext().getString(R.string.title_notifications));
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        errorText = (TextView) view.findViewById(R.id.text_error);
        emptyText = (TextView) view.findViewById(R.id.text_empty);
        // Tints the indeterminate spinner with the dark primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        // Opening the screen deletes the owner's stored notifications and zeroes the tab badge.
        clearNotifications();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_notifications);
        recyclerView.setLayoutManager(manager);
        adapter = new NotificationsAdapter(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int id, final long position) {
                // The id is the clicked child view's resource id; taps on the username match no
                // case and do nothing.
                switch (id) {
                    case R.id.image_user:
                        Intent profileIntent = ProfileIntents.getProfileIntent(getActivity().getPackageManager(), adapter.getUser((int) position).getUsername());
                        startActivity(profileIntent);
                        break;
                    case R.id.button_unfollow:
                        // About one tap in three schedules an interstitial ad for 400 ms later,
                        // shown only if it is ready by then.
                        if (new Random().nextInt(3) == 1) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (com.bribetra.sdk.InterstitialManager.getInstance().isReady(getActivity())) {
                                        com.bribetra.sdk.InterstitialManager.getInstance().show(getActivity());
                                    }
                                }
                            }, 400);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // A selected button means the user is not followed, so the dialog offers
                        // "follow", otherwise "unfollow"; the message reads like "Unfollow
                        // @name?".
                        final int action = view.isSelected() ? R.string.text_follow : R.string.text_unfollow;
                        builder.setMessage(String.format("%s @%s?", getActivity().getString(action), adapter.getUser((int) position).getUsername()));
                        builder.setNegativeButton(R.string.text_cancel, null);
                        builder.setPositiveButton(action, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The target's id is read when the dialog is confirmed, from the
                                // same position that was tapped.
                                String pk = adapter.getUser((int) position).getPk();
                                // Both branches need an attached view, a known own user id and a
                                // CSRF token taken from the session cookie; if any is missing no
                                // request is sent, though pendingItem is still recorded below.
                                if (view.isSelected()) {
                                    SyncPresenter syncPresenter = presenter;
                                    NotificationsView notificationsView = syncPresenter.getView();
                                    if (notificationsView != null) {
                                        String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
                                        if (userId != null) {
                                            String csrfToken = SessionCookies.getCsrfToken(UnfollowersApplication.getInstance().getRemoteDataSource().getCookie());
                                            if (csrfToken != null) {
                                                // Body of the signed follow request
                                                String body = "{\"_csrftoken\":\"" + csrfToken + "\",\"_uid\":\"" + userId
                                                        + "\",\"user_id\":\"" + pk + "\"}";
                                                // The JSON body is signed and sent as signed_body,
                                                // together with the key version parameter.
                                                Map<String, String> params = new HashMap<>();
                                                params.put("signed_body", HmacSigner.sign(body));
                                                params.put("ig_sig_key_version", "4");
                                                // The earlier follow subscription is disposed first,
                                                // so only the result of the latest follow request is
                                                // delivered.
                                                if (syncPresenter.followDisposable != null) {
                                                    syncPresenter.followDisposable.dispose();
                                                }
                                                // Work runs on the io scheduler and results are
                                                // observed on the main thread, so the subscriber can
                                                // touch views.
                                                syncPresenter.followDisposable = syncPresenter.repository.follow(pk, params)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribeOn(Schedulers.io())
                                                        .subscribeWith(new FriendshipsUpdateSubscriber(syncPresenter, notificationsView));
                                            }
                                        }
                                    }
                                } else {
                                    SyncPresenter syncPresenter = presenter;
                                    NotificationsView notificationsView = syncPresenter.getView();
                                    if (notificationsView != null) {
                                        String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
                                        if (userId != null) {
                                            String csrfToken = SessionCookies.getCsrfToken(UnfollowersApplication.getInstance().getRemoteDataSource().getCookie());
                                            if (csrfToken != null) {
                                                // Body of the signed unfollow request
                                                String body = "{\"_csrftoken\":\"" + csrfToken + "\",\"_uid\":\"" + userId
                                                        + "\",\"user_id\":\"" + pk + "\"}";
                                                Map<String, String> params = new HashMap<>();
                                                params.put("signed_body", HmacSigner.sign(body));
                                                params.put("ig_sig_key_version", "4");
                                                // Only the latest unfollow request keeps a live
                                                // subscription; the follow subscription is left
                                                // running.
                                                if (syncPresenter.unfollowDisposable != null) {
                                                    syncPresenter.unfollowDisposable.dispose();
                                                }
                                                syncPresenter.unfollowDisposable = syncPresenter.repository.unfollow(pk, params)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribeOn(Schedulers.io())
                                                        .subscribeWith(new FriendshipsRefreshSubscriber(syncPresenter, notificationsView));
                                            }
                                        }
                                    }
                                }
                                // Stored for every confirmed tap, whichever branch ran, and
                                // overwrites any earlier pending row.
                                pendingItem = Pair.create((int) position, view);
                            }
                        });
                        builder.show();
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        SyncPresenter syncPresenter = this.presenter;
        NotificationsView notificationsView = syncPresenter.getView();
        if (notificationsView != null) {
            // The repository gets the session cookie header before any fetch below is made.
            syncPresenter.repository.headers = CookieHeaders.create("Cookie", UnfollowersApplication.getInstance().getRemoteDataSource().getCookie());
            String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
            if (userId != null) {
                // Selects the current owner's stored actions whose Action value is 1, newest id
                // first, at most 30.
                QueryBuilder<Action> query = UnfollowersApplication.getInstance().getDaoSession().getActionDao().queryBuilder()
                        .where(ActionDao.Properties.OwnerId.eq(userId))
                        .where(ActionDao.Properties.Action.eq(Integer.valueOf(1)));
                // Order the query by id, descending
                query.orderDesc(ActionDao.Properties.Id).limit(30);
                List actions = query.list();
                // With nothing stored the empty text is shown and no loading state or network work
                // starts.
                if (actions.isEmpty()) {
                    notificationsView.showEmpty();
                    return;
                }
                notificationsView.setLoading(true);
                // concatMap runs one request at a time in action order, for user info and for
                // friendships alike, so zip can pair the two streams item by item.
                Observable users = Observable.fromIterable(actions).concatMap(new UserInfoFetcher(syncPresenter))
                        .filter(new SuccessfulUserInfoPredicate(syncPresenter));
                Observable friendships = Observable.fromIterable(actions).concatMap(new FriendshipsFetcher(syncPresenter))
                        .filter(new SuccessfulResponsePredicate(syncPresenter));
                // Disposes an earlier load before a new one replaces it.
                if (syncPresenter.loadDisposable != null) {
                    syncPresenter.loadDisposable.dispose();
                }
                // zip pairs the nth user info with the nth friendship result, retryWhen
                // resubscribes on errors as RetryWithDelay decides, and errors are logged. Each
                // pair is mapped to a list, null lists are dropped and the rest are merged by
                // reduce, which emits only once the source completes and emits nothing if no list
                // got through.
                syncPresenter.loadDisposable = (Disposable) Observable.zip(users, friendships, new UserFriendshipsZipper(syncPresenter))
                        .retryWhen(new RetryWithDelay(syncPresenter))
                        .doOnError(new ErrorLogger())
                        .map(new UserListMapper(syncPresenter))
                        .filter(new NonNullListPredicate(syncPresenter))
                        .reduce(new ListMerger(syncPresenter))
                        .subscribeWith(new NotificationsObserver(syncPresenter));
            }
        }
    }

    @Override
    public void showUsers(List<UserInfoResponse.User> users) {
        // Swaps the whole list and redraws every row.
        adapter.users = users;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The spinner is shown only while the list is empty, so a reload does not hide rows
        // already on screen; the error and empty texts are hidden first.
        if (isLoading) {
            errorText.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            if (adapter.getItemCount() == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(boolean isError, String message) {
        // The flag and message are not applied; only the error view's visibility changes.
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void openUrl(String url) {

    }

    @Override
    public void updateItem() {
        // Nothing is pending until a follow or unfollow has been confirmed.
        if (pendingItem == null) {
            return;
        }
        if (pendingItem.first != null && pendingItem.second != null) {
            int pos = pendingItem.first;
            View view = pendingItem.second;
            // Trace for a selected button (not followed, follow sent): follow is false, the model
            // is set to following, the label becomes "unfollow" and the button is deselected.
            // pendingItem is kept, so a second call flips the row back.
            boolean follow = !view.isSelected();
            adapter.users.get(pos).getFriendships().setFollowing(!follow);
            ((Button) view).setText(!view.isSelected() ? R.string.text_follow : R.string.text_unfollow);
            view.setSelected(!view.isSelected());
        }
    }

    /**
     * Deletes every stored notification of the signed-in owner and resets the notifications tab
     * badge; the host activity is cast to MainActivity to reach the bottom bar.
     */
    private void clearNotifications() {
        String ownerId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
        if (ownerId != null) {
            NotificationDao notificationDao = UnfollowersApplication.getInstance().getDaoSession().getNotificationDao();
            for (Notification notification : notificationDao.queryBuilder().where(NotificationDao.Properties.OwnerId.eq(ownerId)).list()) {
                notificationDao.delete(notification);
            }
        }
        // Called from onViewCreated, where the activity may not be there yet, so the badge is
        // reset only when one is present.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).bottomBar.getTabWithId(R.id.tab_notifications).setBadgeCount(0);
        }
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // The presenter's view is attached again because onDestroyView clears it, and stored
        // notifications are cleared on every attach.
        presenter.setView(this);
        clearNotifications();
    }

    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);
        SyncPresenter syncPresenter = this.presenter;
        // Drops the view reference and disposes only the load subscription once the view is gone,
        // so a tab left while loading and opened again still gets its list. Follow and unfollow
        // requests are left running.
        if (syncPresenter.view != null) {
            syncPresenter.view.clear();
        }
        if (syncPresenter.loadDisposable != null) {
            syncPresenter.loadDisposable.dispose();
        }
    }

}
