/*
 * Loads and refreshes the stored profile of the current account and removes accounts, reaching its
 * view only through a weak ProfileView reference. fetchUserInfo sets the cookie header on the
 * repository and requests user info for the current user id. It then writes the answer into the
 * local User table and calls loadUser, which reads the row back and passes it to showUser.
 * removeAccount deletes rows by username and sends the view to the launcher or to login.
 * subscription holds the one request in flight so it can be replaced or disposed.
 */
package io.syteno.unfollowers.ui.profile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.syteno.unfollowers.UnfollowersApplication;
import io.syteno.unfollowers.data.InstagramRepository;
import io.syteno.unfollowers.data.local.User;
import io.syteno.unfollowers.data.local.UserDao;
import io.syteno.unfollowers.data.model.UserInfoResponse;
import io.syteno.unfollowers.data.remote.RequestHeaders.CookieHeaders;
import io.syteno.unfollowers.data.remote.SessionCookies;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ProfilePresenter {

    private final InstagramRepository repository = InstagramRepository.getInstance();

    WeakReference<ProfileView> view;

    Disposable subscription;

    /**
     * Reads the single stored row for userId and shows it. A missing view or a missing row leaves
     * the screen unchanged.
     */
    void loadUser(String userId) {
        ProfileView view = getView();
        if (view == null) {
            return;
        }

        User user = UnfollowersApplication.getInstance()
                .getDaoSession().getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId))
                .unique();

        if (user != null) {
            view.showUser(user);
        }
    }

    public void fetchUserInfo() {
        // The header is rebuilt from the current cookie on every call, even when no user id is
        // known, so a cookie changed by an account switch is used by the next request.
        repository.headers = CookieHeaders.create(
                "Cookie", UnfollowersApplication.getInstance().getRemoteDataSource().getCookie()
        );

        final String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
        if (userId == null) {
            return;
        }

        // Only one request is kept: a repeated call, such as the ones from onViewCreated and
        // onAttach, cancels the earlier request.
        if (subscription != null) {
            subscription.dispose();
        }

        // The network work runs on the io scheduler and results arrive on the main thread, so the
        // DAO writes and view updates in onNext run there too.
        subscription = repository.fetchUserInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<retrofit2.Response<UserInfoResponse>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(retrofit2.Response<UserInfoResponse> response) {
                        final UserInfoResponse info = response.body();

                        // Needs a 2xx status, a body and a status field equal to ok; anything else
                        // is ignored. Errors are only printed.
                        boolean success = response.isSuccessful() && info != null && info.getStatus().equals("ok");
                        if (!success) {
                            return;
                        }

                        final UserInfoResponse.User user = info.getUser();
                        if (user != null) {
                            final UserDao dao = UnfollowersApplication.getInstance().getDaoSession().getUserDao();

                            List<User> savedUsers = dao.queryBuilder().where(UserDao.Properties.UserId.eq(userId))
                                    .list();

                            // When one id has several rows, all of them are deleted. savedUsers
                            // still holds them, so the insert below is skipped: this response
                            // leaves no row, and loadUser then finds nothing to show.
                            if (savedUsers.size() > 1) {
                                for (User savedUser : savedUsers) {
                                    dao.delete(savedUser);
                                }

                            } else if (savedUsers.size() == 1) {
                                // A single row is updated in place, including the current cookie,
                                // which an account switch later reads back.
                                savedUsers.get(0).setUsername(user.getUsername());
                                savedUsers.get(0).setFollowerCount(user.getFollowerCount());
                                savedUsers.get(0).setFollowingCount(user.getFollowingCount());
                                savedUsers.get(0).setMediaCount(user.getMediaCount());
                                savedUsers.get(0).setVerified(user.isVerified());
                                savedUsers.get(0).setUserpic(user.getProfilePicUrl());
                                savedUsers.get(0).setHasAnonymousProfilePicture(user.getHasAnonymousProfilePicture());
                                savedUsers.get(0).setCookie(UnfollowersApplication.getInstance().getRemoteDataSource().getCookie());
                                dao.update(savedUsers.get(0));
                            }

                            // With no row yet, a new one is created, keyed by the user id.
                            if (savedUsers.isEmpty()) {
                                final User savedUser = new User();
                                savedUser.setUserId(userId);
                                savedUser.setUsername(user.getUsername());
                                savedUser.setFollowerCount(user.getFollowerCount());
                                savedUser.setFollowingCount(user.getFollowingCount());
                                savedUser.setMediaCount(user.getMediaCount());
                                savedUser.setVerified(user.isVerified());
                                savedUser.setUserpic(user.getProfilePicUrl());
                                savedUser.setHasAnonymousProfilePicture(user.getHasAnonymousProfilePicture());
                                savedUser.setCookie(UnfollowersApplication.getInstance().getRemoteDataSource().getCookie());
                                dao.insert(savedUser);
                            }

                            // Reads back what was just written, so the view shows the stored copy
                            // rather than the response object.
                            loadUser(userId);
                        }
                    }
                });
    }

    /**
     * Deletes every row with this username. It then switches to the first remaining account by
     * restoring its cookie and opening the launcher; if none remain, it writes an empty string
     * under the cookie key and opens login. Without a view, nothing happens.
     */
    public void removeAccount(String username) {
        ProfileView view = getView();
        if (view == null) {
            return;
        }

        final UserDao dao = UnfollowersApplication.getInstance().getDaoSession().getUserDao();
        List<User> users = dao.queryBuilder().where(UserDao.Properties.Username.eq(username)).list();
        for (User user : users) {
            dao.delete(user);
        }

        users = dao.queryBuilder().list();

        if (users.size() > 0) {
            UnfollowersApplication.getInstance().getRemoteDataSource().setCookie(users.get(0).getCookie());
            view.openLauncher();

        } else {
            UnfollowersApplication.getInstance().getRemoteDataSource().preferences.putString(SessionCookies.COOKIE_KEY, "");
            view.openLogin();
        }
    }

    public void setView(ProfileView view) {
        // Clearing the old WeakReference means any code still holding that object sees null from
        // it.
        if (this.view != null) {
            this.view.clear();
        }

        this.view = new WeakReference<>(view);
    }

    private ProfileView getView() {
        return view != null && view.get() != null ? view.get() : null;
    }
}
