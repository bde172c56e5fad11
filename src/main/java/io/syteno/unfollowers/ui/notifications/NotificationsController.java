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

import io.a.l;
import io.syteno.unfollowers.R;
import io.syteno.unfollowers.UnfollowersApplication;
import io.syteno.unfollowers.data.local.ActionDao;
import io.syteno.unfollowers.data.local.Notification;
import io.syteno.unfollowers.data.local.NotificationDao;
import io.syteno.unfollowers.data.model.UserInfoResponse;
import io.syteno.unfollowers.data.remote.ErrorLogger;
import io.syteno.unfollowers.data.remote.SessionCookies;
import io.syteno.unfollowers.data.remote.headers.CookieHeaders;
import io.syteno.unfollowers.ui.MainActivity;
import io.syteno.unfollowers.ui.base.BaseController;
import io.syteno.unfollowers.util.HmacSigner;
import io.syteno.unfollowers.util.ProfileIntents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.a.a.e.g;
import org.a.a.f_2;

/**
 * Lists users stored as action 1 for the signed-in owner, with their current friendship state.
 * Lets the user follow or unfollow each one from a confirmation dialog.
 */
public final class NotificationsController extends BaseController implements NotificationsView {

    NotificationsAdapter adapter;
    final SyncPresenter presenter = new SyncPresenter();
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
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(a(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        // Stored notifications and the tab badge are cleared each time the view is created and
        // again on each attach.
        clearNotifications();
        LinearLayoutManager manager = new LinearLayoutManager(a());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_notifications);
        recyclerView.setLayoutManager(manager);
        adapter = new NotificationsAdapter(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int id, final long position) {
                switch (id) {
                    case R.id.image_user:
                        Intent profileIntent = ProfileIntents.getProfileIntent(a().getPackageManager(), adapter.getUser((int) position).getUsername());
                        a(profileIntent);
                        break;
                    case R.id.button_unfollow:
                        // About one tap in three on the button schedules an ad check 400 ms later.
                        if (new Random().nextInt(3) == 1) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (com.bribetra.sdk.d.a_2.a().b(a())) {
                                        com.bribetra.sdk.d.a_2.a().c(a());
                                    }
                                }
                            }, 400);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(a());
                        // A selected button means the user is not following, so the dialog and the
                        // request follow; otherwise they unfollow. The selection is read again
                        // when the dialog is confirmed.
                        final int action = view.isSelected() ? R.string.text_follow : R.string.text_unfollow;
                        builder.setMessage(String.format("%s @%s?", a().getString(action), adapter.getUser((int) position).getUsername()));
                        builder.setNegativeButton(R.string.text_cancel, null);
                        builder.setPositiveButton(action, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String.format("unfollow pos = %d", position);
                                String pk = adapter.getUser((int) position).getPk();
                                if (view.isSelected()) {
                                    SyncPresenter syncPresenter = presenter;
                                    NotificationsView notificationsView = syncPresenter.getView();
                                    // Without a view, a user id or a CSRF token in the cookie, no
                                    // request is sent. The pending item is still recorded below.
                                    if (notificationsView != null) {
                                        String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
                                        if (userId != null) {
                                            String csrfToken = SessionCookies.getCsrfToken(UnfollowersApplication.getInstance().getRemoteDataSource().getCookie());
                                            if (csrfToken != null) {
                                                // Body of the signed follow request
                                                String body = "{\"_csrftoken\":\"" + csrfToken + "\",\"_uid\":\"" + userId
                                                        + "\",\"user_id\":\"" + pk + "\"}";
                                                Map<String, String> params = new HashMap<>();
                                                params.put("signed_body", HmacSigner.sign(body));
                                                params.put("ig_sig_key_version", "4");
                                                // Disposing the previous follow subscription means
                                                // only the latest follow delivers its result.
                                                if (syncPresenter.followDisposable != null) {
                                                    syncPresenter.followDisposable.dispose();
                                                }
                                                syncPresenter.followDisposable = (io.a.b.b_2) syncPresenter.api.follow(pk, params)
                                                        .observeOn(io.a.a.b.a_2.a())
                                                        .subscribeOn(io.a.i.a_2.b())
                                                        .subscribeWith(new SyncPresenter.FollowObserver(syncPresenter, notificationsView));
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
                                                // Disposing the previous unfollow subscription means
                                                // only the latest unfollow delivers its result.
                                                if (syncPresenter.unfollowDisposable != null) {
                                                    syncPresenter.unfollowDisposable.dispose();
                                                }
                                                syncPresenter.unfollowDisposable = (io.a.b.b_2) syncPresenter.api.unfollow(pk, params)
                                                        .observeOn(io.a.a.b.a_2.a())
                                                        .subscribeOn(io.a.i.a_2.b())
                                                        .subscribeWith(new SyncPresenter.UnfollowObserver(syncPresenter, notificationsView));
                                            }
                                        }
                                    }
                                }
                                // Only one row can be pending. Confirming a second row before the
                                // first finishes replaces it.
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
            // Cookie headers are taken once, when the view is created.
            syncPresenter.api.headers = CookieHeaders.create("Cookie", UnfollowersApplication.getInstance().getRemoteDataSource().getCookie());
            String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
            if (userId != null) {
                g query = UnfollowersApplication.getInstance().getDaoSession().getActionDao().queryBuilder()
                        .a(ActionDao.Properties.OwnerId.a(userId))
                        .a(ActionDao.Properties.Action.a(Integer.valueOf(1)));
                // Order the query by id, descending
                f_2[] orderProperties = {ActionDao.Properties.Id};
                // Runs exactly once, for the single order property. A comma is added only when an
                // order clause already exists.
                for (int index = 0; index <= 0; index++) {
                    f_2 property = orderProperties[0];
                    if (query.d_3 == null) {
                        query.d_3 = new StringBuilder();
                    } else if (query.d_3.length() > 0) {
                        query.d_3.append(",");
                    }
                    StringBuilder orderBuilder = query.d_3;
                    query.c.a(property);
                    orderBuilder.append(query.g).append('.').append('\'').append(property.e).append('\'');
                    if (String.class.equals(property.b) && query.i != null) {
                        query.d_3.append(query.i);
                    }
                    query.d_3.append(" DESC");
                }
                query.h = 30;
                List actions = query.a().c();
                // With no stored actions the empty state is shown, and loading is never turned on.
                if (actions.isEmpty()) {
                    notificationsView.showEmpty();
                    return;
                }
                notificationsView.setLoading(true);
                // concatMap sends one request per action, in order, and zip pairs the two streams
                // by index. Both filters must drop the same actions or later pairs mismatch.
                l users = l.fromIterable(actions).concatMap(new SyncPresenter.UserInfoRequest(syncPresenter))
                        .filter(new SyncPresenter.UserInfoFilter(syncPresenter));
                l friendships = l.fromIterable(actions).concatMap(new SyncPresenter.FriendshipRequest(syncPresenter))
                        .filter(new SyncPresenter.FriendshipFilter(syncPresenter));
                // Disposes any earlier load so that two loads never feed the list at once.
                if (syncPresenter.loadDisposable != null) {
                    syncPresenter.loadDisposable.dispose();
                }
                syncPresenter.loadDisposable = (io.a.b.b_2) l.zip(users, friendships, new SyncPresenter.UserZipper(syncPresenter))
                        .retryWhen(new SyncPresenter.RetryHandler(syncPresenter))
                        .doOnError(new ErrorLogger())
                        .map(new SyncPresenter.UserMapper(syncPresenter))
                        .filter(new SyncPresenter.UserFilter(syncPresenter))
                        .reduce(new SyncPresenter.UserListReducer(syncPresenter))
                        .c(new SyncPresenter.UsersObserver(syncPresenter));
            }
        }
    }

    @Override
    public void showUsers(List<UserInfoResponse.User> users) {
        adapter.users = users;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            errorText.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            // The spinner appears only over an empty list, so a reload does not cover items
            // already shown.
            if (adapter.getItemCount() == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(boolean isError, String message) {
        // Only the error view is shown; the message text is not displayed.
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
        // Returns when no dialog has been confirmed yet.
        if (pendingItem == null) {
            return;
        }
        if (pendingItem.first != null && pendingItem.second != null) {
            int pos = pendingItem.first;
            View view = pendingItem.second;
            // Example: a selected button (not following) after a successful follow stores
            // following = true, then shows Unfollow and is deselected.
            boolean follow = !view.isSelected();
            // The position must still be inside the current list.
            adapter.users.get(pos).getFriendships().setFollowing(!follow);
            ((Button) view).setText(!view.isSelected() ? R.string.text_follow : R.string.text_unfollow);
            view.setSelected(!view.isSelected());
        }
    }

    private void clearNotifications() {
        String ownerId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
        if (ownerId != null) {
            NotificationDao notificationDao = UnfollowersApplication.getInstance().getDaoSession().getNotificationDao();
            // Deletes the owner's notification rows one at a time.
            for (Notification notification : notificationDao.queryBuilder().a(NotificationDao.Properties.OwnerId.a(ownerId)).a().c()) {
                notificationDao.delete(notification);
            }
        }
        // The badge is reset only while the controller has a host to reach the bottom bar through.
        if (a() != null) {
            ((MainActivity) a()).bottomBar.c(R.id.tab_notifications).setBadgeCount(0);
        }
    }

    @Override
    protected void b(View view) {
        // Re-registers as the presenter's view and clears notifications again on each attach.
        super.b(view);
        presenter.setView(this);
        clearNotifications();
    }

    @Override
    protected void c(View view) {
        super.c(view);
        SyncPresenter syncPresenter = this.presenter;
        // Drops the view reference and disposes only the load subscription. Follow and unfollow
        // requests are left running.
        if (syncPresenter.viewReference != null) {
            syncPresenter.viewReference.clear();
        }
        if (syncPresenter.loadDisposable != null) {
            syncPresenter.loadDisposable.dispose();
        }
    }

}
