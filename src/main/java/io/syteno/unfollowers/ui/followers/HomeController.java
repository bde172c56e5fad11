/*
 * Runs the home screen: a list of accounts that the presenter supplies as a cursor, with favorite,
 * follow/unfollow and profile actions on each row, plus a button that unfollows a whole batch.
 * onViewCreated wires the views and clears and reloads the two cached tables through two paged
 * loads running side by side. It then reads the notification badge, checks for an update and
 * decides whether to show the promote banner. The presenter answers through the HomeView methods
 * below. Each request is kept in a presenter disposable, which is disposed before it is replaced
 * and again in onDestroyView.
 */
package io.syteno.unfollowers.ui.followers;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.syteno.unfollowers.R;
import io.syteno.unfollowers.UnfollowersApplication;
import io.syteno.unfollowers.data.InstagramRepository;
import io.syteno.unfollowers.data.local.CacheFollower;
import io.syteno.unfollowers.data.local.CacheFollowerDao;
import io.syteno.unfollowers.data.local.CacheFollowingDao;
import io.syteno.unfollowers.data.local.Favorite;
import io.syteno.unfollowers.data.local.FavoriteDao;
import io.syteno.unfollowers.data.local.Notification;
import io.syteno.unfollowers.data.local.NotificationDao;
import io.syteno.unfollowers.data.remote.Paginator;
import io.syteno.unfollowers.data.remote.DownloadManagerProvider;
import io.syteno.unfollowers.data.remote.SessionCookies;
import io.syteno.unfollowers.data.remote.RequestHeaders.CookieHeaders;
import io.syteno.unfollowers.util.HmacSigner;
import io.syteno.unfollowers.util.ProfileIntents;
import io.syteno.unfollowers.util.UuidHelper;
import io.syteno.unfollowers.ui.MainActivity;
import io.syteno.unfollowers.ui.base.BaseController;
import io.syteno.unfollowers.ui.widget.PromoteBanner;
import io.syteno.unfollowers.ui.widget.DismissListener;
import io.syteno.unfollowers.ui.widget.PromoteObserver;
import io.syteno.unfollowers.ui.widget.UnfollowDialogController;
import io.syteno.unfollowers.ui.widget.MultiUnfollowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class HomeController extends BaseController implements HomeView {

    /**
     * Hidden while the list scrolls down and shown again when it scrolls up; setLoading also hides
     * it during a load.
     */
    FloatingActionButton fab;
    FollowersAdapter adapter;
    RecyclerView recyclerView;
    UnfollowDialogController unfollowDialog;

    /**
     * Batch picked for the current bulk unfollow. It is reassigned on every menu choice, but
     * followerPositions is only replaced when the batch is non-empty. followerPositions holds, at
     * the same index, the adapter position of each follower, so the rows can be marked once the
     * progress ends.
     */
    List<CacheFollower> followers;
    List<Integer> followerPositions;

    private ProgressBar progressBar;
    private TextView errorText;
    private TextView emptyText;
    private PromoteBanner promoteBanner;

    /**
     * Built in onViewCreated and handed to the adapter only when showUnfollowers first creates it;
     * later cursors reuse that adapter and its listener.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Position and button of the last confirmed follow or unfollow; updateFollowButton flips that
     * button. It is set even when no request was sent because the user id or token was missing.
     */
    Pair<Integer, View> pendingFollowPair;

    /**
     * Update URL kept while storage permission is asked for, so onRequestPermissionsResult can
     * start the download after the grant.
     */
    String pendingApkUrl = null;

    /**
     * Created with the controller, so it outlives each view; the view is attached again in
     * onViewCreated and onAttach.
     */
    final UnfollowersPresenter presenter = new UnfollowersPresenter();

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.controller_home, container, false);
    }

    @Override
    protected final void onViewCreated(View view) {
        super.onViewCreated(view);

        // Attached first, because every later presenter.getView() check in this method skips its
        // work when no view is set.
        presenter.setView(this);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(view.getContext(), android.R.style.TextAppearance_Holo_Large);
        setupToolbar(toolbar);

        TextView tvAppName = view.findViewById(R.id.title);
        // The layout may lack a title view; the font asset path comes from a string resource.
        if (tvAppName != null)
            tvAppName.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), view.getContext().getString(R.string.path_font_title)));

        progressBar = view.findViewById(R.id.progress_bar);
        errorText = view.findViewById(R.id.text_error);
        emptyText = view.findViewById(R.id.text_empty);

        // Tints the indeterminate spinner with the dark primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);

        promoteBanner = view.findViewById(R.id.promoteBanner);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = view.findViewById(R.id.recycler_unfollowers);
        recyclerView.setLayoutManager(layoutManager);

        itemClickListener = new AdapterView.OnItemClickListener() {
            // The adapter passes the clicked view's id in place of the position and the item position in place of the id
            @Override
            public final void onItemClick(AdapterView<?> adapterView, final View view, int id, final long position) {
                // Following the note above, the switch is on the clicked view's id, and position
                // is the row.
                switch (id) {
                    case R.id.button_favorite: {
                        // Stores the new state before the view is toggled. !view.isSelected() is
                        // the state after the click, so a deselected star records true here.
                        adapter.favorited[(int) position] = !view.isSelected();

                        String pk = HomeController.this.adapter.getFollower((int) position).getPk();
                        boolean addFavorite = !view.isSelected();
                        String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
                        // Without a logged-in user id, the row and star still change but nothing
                        // is saved, so the favorite is lost on the next load.
                        if (userId != null) {
                            FavoriteDao favoriteDao = UnfollowersApplication.getInstance().getDaoSession().getFavoriteDao();
                            if (addFavorite) {
                                // A favorite row links the follower's pk (as userId) to the
                                // logged-in account (as ownerId); removal looks up that same pair.
                                Favorite favorite = new Favorite();
                                favorite.setUserId(pk);
                                favorite.setOwnerId(userId);
                                favoriteDao.insert(favorite);
                            } else {
                                Favorite favorite = favoriteDao.queryBuilder().where(FavoriteDao.Properties.UserId.eq(pk), FavoriteDao.Properties.OwnerId.eq(userId)).unique();
                                if (favorite != null) {
                                    favoriteDao.delete(favorite);
                                }
                            }
                        }
                        // Toggled last, because both the array value and addFavorite were computed
                        // from the state before the click.
                        view.setSelected(!view.isSelected());
                        break;
                    }
                    case R.id.button_unfollow: {
                        Random rand = new Random();
                        // nextInt(5) gives 0 to 4, so there is a 1 in 5 chance that an
                        // interstitial is tried 400 ms later.
                        int randomNum = rand.nextInt(5);

                        if (randomNum == 1)
                            new Handler().postDelayed(new DelayedAdTask(HomeController.this), 400);

                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeController.this.getActivity());
                        // A selected button marks a row already unfollowed, so the dialog offers
                        // Follow; otherwise it offers Unfollow, e.g. "Unfollow @name?".
                        final int resString = view.isSelected() ? R.string.text_follow : R.string.text_unfollow;
                        builder.setMessage(String.format("%s @%s?", HomeController.this.getActivity().getString(resString), HomeController.this.adapter.getFollower((int) position).getUsername()));
                        builder.setNegativeButton(R.string.text_cancel, null);
                        builder.setPositiveButton(resString, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                String pk = HomeController.this.adapter.getFollower((int) position).getPk();
                                // The button state is read again at confirm time: selected sends a
                                // follow, otherwise an unfollow.
                                if (view.isSelected()) {
                                    HomeView homeView = presenter.getView();
                                    if (homeView != null) {
                                        String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
                                        if (userId != null) {
                                            // The CSRF token comes from the stored cookie; without
                                            // it no request is sent and no message is shown.
                                            String csrfToken = SessionCookies.getCsrfToken(UnfollowersApplication.getInstance().getRemoteDataSource().getCookie());
                                            if (csrfToken != null) {
                                                // The JSON body is built by concatenation from the
                                                // token, the own user id and the target pk, then
                                                // signed; the signed form and the key version go as
                                                // the request parameters.
                                                String body = "{\"_csrftoken\":\"" + csrfToken + "\",\"_uid\":\"" + userId
                                                        + "\",\"user_id\":\"" + pk + "\"}";
                                                Map<String, String> params = new HashMap<>();
                                                params.put("signed_body", HmacSigner.sign(body));
                                                params.put("ig_sig_key_version", "4");
                                                // Any follow still running is disposed, so only the
                                                // latest follow reports to FollowSubscriber.
                                                if (presenter.followDisposable != null) {
                                                    presenter.followDisposable.dispose();
                                                }
                                                // Network work runs on the io scheduler and results
                                                // are delivered on the main thread, where
                                                // FollowSubscriber can touch the view.
                                                presenter.followDisposable = presenter.dataManager.follow(pk, params)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribeOn(Schedulers.io())
                                                        .subscribeWith(new FollowSubscriber(presenter, homeView));
                                            }
                                        }
                                    }
                                } else {
                                    HomeView homeView = presenter.getView();
                                    if (homeView != null) {
                                        String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
                                        if (userId != null) {
                                            String csrfToken = SessionCookies.getCsrfToken(UnfollowersApplication.getInstance().getRemoteDataSource().getCookie());
                                            if (csrfToken != null) {
                                                String body = "{\"_csrftoken\":\"" + csrfToken + "\",\"_uid\":\"" + userId
                                                        + "\",\"user_id\":\"" + pk + "\"}";
                                                Map<String, String> params = new HashMap<>();
                                                params.put("signed_body", HmacSigner.sign(body));
                                                params.put("ig_sig_key_version", "4");
                                                // Same body and parameters as a follow, but sent
                                                // through presenter.unfollowRequest, which returns
                                                // the observable that UnfollowSubscriber watches.
                                                if (presenter.unfollowDisposable != null) {
                                                    presenter.unfollowDisposable.dispose();
                                                }
                                                presenter.unfollowDisposable = presenter.unfollowRequest(pk, params)
                                                        .subscribeWith(new UnfollowSubscriber(presenter, homeView));
                                            }
                                        }
                                    }
                                }
                                // Recorded on every confirm so the subscriber's later
                                // updateFollowButton call knows which row and button to flip.
                                pendingFollowPair = Pair.create((int) position, view);
                            }
                        });
                        builder.show();
                        break;
                    }
                    case R.id.image_user: {
                        // The avatar opens the account's profile through ProfileIntents, which
                        // picks the intent using the package manager.
                        Intent intent = ProfileIntents.getProfileIntent(HomeController.this.getActivity().getPackageManager(), HomeController.this.adapter.getFollower((int) position).getUsername());
                        HomeController.this.startActivity(intent);
                        break;
                    }
                }
            }
        };

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Random rand = new Random();
                // Same 1 in 5 chance of a delayed interstitial as the row unfollow.
                int randomNum = rand.nextInt(5);

                if (randomNum == 1)
                    new Handler().postDelayed(new DelayedAdTask(HomeController.this), 400);

                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // which is the index of the picked entry in R.array.unfollow_choice: 0
                        // calls pickBatch(true) and 1 calls pickBatch(false); other indexes do
                        // nothing.
                        switch (which) {
                            case 0: {
                                // A new progress dialog controller replaces the previous one each
                                // time, so its index starts again for the new batch.
                                unfollowDialog = new UnfollowDialogController(getActivity());

                                Pair<List<CacheFollower>, List<Integer>> followersPos = adapter.pickBatch(true);
                                followers = followersPos.first;
                                // An empty batch starts nothing, and no dialog appears.
                                if (!followers.isEmpty()) {
                                    followerPositions = followersPos.second;
                                    unfollowDialog.setFollowers(followers);
                                    // The presenter works through the list and calls
                                    // updateUnfollowProgress as it goes, which reads this
                                    // unfollowDialog and followerPositions.
                                    presenter.unfollowUsers(followers);
                                }
                                break;
                            }
                            case 1: {
                                unfollowDialog = new UnfollowDialogController(getActivity());

                                Pair<List<CacheFollower>, List<Integer>> followersPos = adapter.pickBatch(false);
                                followers = followersPos.first;
                                if (!followers.isEmpty()) {
                                    followerPositions = followersPos.second;
                                    unfollowDialog.setFollowers(followers);
                                    presenter.unfollowUsers(followers);
                                }
                                break;
                            }
                        }
                    }
                };

                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                builder.setItems(R.array.unfollow_choice, dialogClickListener);
                builder.show();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means scrolling down, so the button hides; a dy of 0 leaves it as
                // is.
                if (dy > 0)
                    fab.hide();
                else if (dy < 0)
                    fab.show();
            }
        });

        HomeView loadingView = presenter.getView();
        if (loadingView != null) {
            // Hides the error, empty text and button, and shows the spinner only if no rows are
            // listed yet.
            loadingView.setLoading(true);
            // Cookie headers are set before either load starts, since both fetch through this data
            // manager.
            presenter.dataManager.headers = CookieHeaders.create("Cookie", UnfollowersApplication.getInstance().getRemoteDataSource().getCookie());
            String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
            if (userId != null) {
                // Both loads share one rank token: the user id, an underscore, then the UUID with
                // its hyphens removed; for id 42 and UUID "a-b-c" it becomes "42_abc".
                String uuid = UuidHelper.generateUuid(true);
                String rankToken = userId + "_" + uuid.replaceAll("-", "");
                presenter.findCount = 0;
                CacheFollowingDao cacheFollowingDao = UnfollowersApplication.getInstance().getDaoSession().getCacheFollowingDao();
                try {
                    // The cache table is emptied so the load refills it from scratch; an SQLite
                    // error is only printed and the load still runs.
                    cacheFollowingDao.deleteAll();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                // A previous following load is disposed so two loads never insert into the same
                // table.
                if (presenter.followingDisposable != null) {
                    presenter.followingDisposable.dispose();
                }
                // Paging starts from the empty cursor ""; FollowingNextMaxIdFunction supplies each
                // next cursor and FollowingDelayedFetch fetches each page with the user id and
                // rank token.
                presenter.followingFetcher = Paginator.create("", new FollowingNextMaxIdFunction(presenter),
                        new FollowingDelayedFetch(presenter, userId, rankToken));
                // subscribeOn puts the fetch and both maps on the io scheduler, so rows are
                // inserted off the main thread. After observeOn, completion, error and retry run
                // on the main thread. doOnError comes before retryWhen, so each failure is
                // reported before FollowingRetry decides whether to subscribe again.
                presenter.followingDisposable = presenter.followingFetcher.observe()
                        .map(new FollowingSectionMapper(presenter))
                        .subscribeOn(Schedulers.io())
                        .map(new FollowingInsertFunction(presenter, cacheFollowingDao))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(new FindUnfollowersAction(presenter))
                        .doOnError(new FollowingErrorConsumer(presenter))
                        .retryWhen(new FollowingRetry(presenter))
                        .subscribe(inserted -> { }, error -> { }); // the error consumer above shows the error

                CacheFollowerDao cacheFollowerDao = UnfollowersApplication.getInstance().getDaoSession().getCacheFollowerDao();
                try {
                    // The followers table is cleared and refilled the same way while the following
                    // load runs.
                    cacheFollowerDao.deleteAll();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                if (presenter.followersDisposable != null) {
                    presenter.followersDisposable.dispose();
                }
                presenter.followersFetcher = Paginator.create("", new FollowersNextMaxIdFunction(presenter),
                        new FollowersDelayedFetch(presenter, userId, rankToken));
                // Same chain as above, but for followers; on completion
                // FindUnfollowersLoggingAction runs instead of FindUnfollowersAction.
                presenter.followersDisposable = presenter.followersFetcher.observe()
                        .map(new FollowersSectionMapper(presenter))
                        .subscribeOn(Schedulers.io())
                        .map(new FollowersInsertFunction(presenter, cacheFollowerDao))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(new FindUnfollowersLoggingAction(presenter))
                        .doOnError(new FollowersErrorConsumer(presenter))
                        .retryWhen(new FollowersRetry(presenter))
                        .subscribe(inserted -> { }, error -> { }); // the error consumer above shows the error
            }
        }

        HomeView notificationView = presenter.getView();
        if (notificationView != null) {
            String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
            if (userId != null) {
                // Only the first notification row of this account sets the badge; with no rows,
                // the badge is left as it is.
                List<Notification> notifications = UnfollowersApplication.getInstance().getDaoSession().getNotificationDao().queryBuilder()
                        .where(NotificationDao.Properties.OwnerId.eq(userId)).list();
                if (!notifications.isEmpty()) {
                    notificationView.setNotificationCount(notifications.get(0).getCount().intValue());
                }
            }
        }

        if (presenter.getView() != null) {
            if (presenter.updateDisposable != null) {
                presenter.updateDisposable.dispose();
            }
            // Asks the service for update info; UpdateCheckObserver gets the answer on the main
            // thread and can call showUpdateDialog.
            presenter.updateDisposable = presenter.dataManager.service.getUpdate()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new UpdateCheckObserver(presenter));
        }

        // Counts view creations and defaults to 1: the first creation reads 1 and shows nothing,
        // the second reads 2 and shows the banner, and every later one shows it too. The count is
        // stored again each time.
        int promoteShowed = UnfollowersApplication.getInstance().getPreferences().getInt("io.syteno.storysaverforinsta.promoteshowed", 1);
        if (promoteShowed >= 2) {
            HomeView bannerView = presenter.getView();
            if (bannerView != null) {
                bannerView.showPromoteBanner();
            }
        }
        UnfollowersApplication.getInstance().getPreferences().putInt("io.syteno.storysaverforinsta.promoteshowed", promoteShowed + 1);
    }

    // HomeView implementation

    @Override
    public void showUnfollowers(Cursor cursor) {
        // The first cursor builds the adapter with the row listener; later cursors are swapped
        // into the same adapter.
        if (adapter != null)     adapter.changeCursor(cursor);
        else {
            adapter = new FollowersAdapter(getActivity(), cursor, itemClickListener);
        }
        // A re-created view has a new list, so the adapter is set on it each time.
        recyclerView.setAdapter(adapter);
        // Favorites are marked again after every cursor change, so a reloaded list keeps its
        // stars.
        HomeView homeView = presenter.getView();
        if (homeView != null) {
            String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
            if (userId != null) {
                List<Favorite> favorites = UnfollowersApplication.getInstance().getDaoSession().getFavoriteDao().queryBuilder()
                        .where(FavoriteDao.Properties.OwnerId.eq(userId)).list();
                if (!favorites.isEmpty()) {
                    homeView.showFavorites(favorites);
                }
            }
        }
    }

    @Override
    public void showFavorites(List<Favorite> favorites) {
        // Called only from showUnfollowers after the adapter exists; an earlier call would throw a
        // NullPointerException.
        adapter.markFavorites(favorites);
    }

    @Override
    public void setNotificationCount(int count) {
        // Skipped while detached. The cast requires the host activity to be MainActivity, which
        // owns the bottom bar.
        if (getActivity() != null)
            ((MainActivity) getActivity()).bottomBar.getTabWithId(R.id.tab_notifications).setBadgeCount(count);
    }

    @Override
    public final void setLoading(boolean loading) {
        if (loading) {
            errorText.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            // The spinner appears only when the list is empty, so a reload over existing rows
            // leaves them visible without a spinner.
            if (adapter == null || adapter.getItemCount() == 0)
                progressBar.setVisibility(View.VISIBLE);
        } else {
            // Ending a load hides only the spinner and shows the button; the error and empty texts
            // keep whatever state they had.
            progressBar.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void showMessage(boolean show, String msg) {
        // Only shows or hides the error text view; its text stays as the layout set it.
        errorText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showEmpty() {
        // Stays visible until the next setLoading(true) hides it.
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public final void updateUnfollowProgress(boolean inProgress) {
        // true shows the next follower and moves the index on, e.g. with 3 followers and index 0
        // the title reads "1/3" and the index becomes 1. Once the index reaches the size, nothing
        // happens.
        if (inProgress) {
            UnfollowDialogController dialogController = unfollowDialog;
            if (dialogController.followers != null && dialogController.index < dialogController.followers.size()) {
                // Requires unfollowDialog to have been created by the batch menu; it is null
                // before that.
                CacheFollower follower = dialogController.followers.get(dialogController.index);
                MultiUnfollowDialog progressDialog = dialogController.dialog;
                String counter = dialogController.index + 1 + "/" + dialogController.followers.size();
                String profilePicUrl = follower.getProfilePicUrl();
                String username = follower.getUsername();
                progressDialog.title.setText(counter);
                Glide.with(progressDialog.getContext()).load(profilePicUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(progressDialog.userImage);
                progressDialog.unfollowingText.setText("Unfollowing @" + username);
                dialogController.dialog.show();
                dialogController.index++;
            }
        } else {
            // false marks the first index rows as unfollowed, e.g. an index of 2 marks the rows at
            // followerPositions 0 and 1, then closes the dialog. The index counts followers shown,
            // not confirmed results.
            for (int i = 0; i < unfollowDialog.index; i++) {
                adapter.setUnfollowed(followerPositions.get(i), true);
                adapter.notifyItemChanged(followerPositions.get(i));
            }
            adapter.notifyDataSetChanged();
            unfollowDialog.dialog.dismiss();
        }
    }

    @Override
    public final void updateFollowButton() {
        // Nothing happens until a row confirmation has set the pair.
        if (pendingFollowPair == null) return;

        if (pendingFollowPair.first != null && pendingFollowPair.second != null) {
            int position = pendingFollowPair.first;
            View button = pendingFollowPair.second;

            // The adapter state, the text and the selection are all derived from the selection
            // before the toggle: an unselected button becomes selected, reads Follow and is marked
            // unfollowed.
            adapter.setUnfollowed(position, !button.isSelected());

            ((Button) button).setText(!button.isSelected() ? R.string.text_follow : R.string.text_unfollow);
            button.setSelected(!button.isSelected());
        }
    }

    @Override
    public final void showPromoteBanner() {
        PromoteBanner banner = promoteBanner;
        // With no network, the banner is taken out of its parent, so it cannot be shown again
        // until the view is recreated.
        if (!PromoteBanner.isNetworkAvailable(banner.getContext())) {
            banner.setVisibility(View.GONE);
            ((ViewGroup) banner.getParent()).removeView(banner);
            return;
        }
        // The child views are built in code each time this runs, then laid out in the banner as a
        // RelativeLayout.
        banner.preferences = UnfollowersApplication.getInstance().getPreferences();
        banner.closeButton = new ImageButton(banner.getContext());
        banner.closeButton.setBackgroundResource(R.drawable.ic_close_black_24dp);
        banner.image = new ImageView(banner.getContext());
        banner.text = new TextView(banner.getContext());
        // The icon is 46 dp square with a 9 dp margin on each side, so it spans 9 + 46 + 9 = 64
        // dp, which is the left margin given to the text.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(banner.dpToPx(46), banner.dpToPx(46));
        int margin = banner.dpToPx(9);
        iconParams.setMargins(margin, margin, margin, margin);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.RIGHT_OF, banner.image.getId());
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.setMargins(banner.dpToPx(64), 0, banner.dpToPx(24), 0);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        banner.addView(banner.image, iconParams);
        banner.addView(banner.text, textParams);
        banner.addView(banner.closeButton, closeParams);
        // DismissListener gets the banner so the close button can hide it.
        banner.closeButton.setOnClickListener(new DismissListener(banner));
        // An earlier app request is disposed before a new one, so only one PromoteObserver fills
        // the banner.
        if (banner.disposable != null) {
            banner.disposable.dispose();
        }
        banner.disposable = InstagramRepository.getInstance().service.getApp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new PromoteObserver(banner));
        if (banner.closeButton != null) {
            banner.closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void showUpdateDialog(String version, final String store, String changelog, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.text_new_update);
        builder.setMessage(String.format("New in version %s: %s", version, changelog));
        builder.setPositiveButton(getResources().getString(R.string.text_update), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // For store "android-mobile", the URL opens in the store app package; if that app
                // is missing, the same intent is retried without a package.
                if (store.equalsIgnoreCase("android-mobile")) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setPackage("com.android.vending");
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        i.setPackage(null);
                        startActivity(i);
                    }
                } else {
                    // Any other store means downloading the APK, which needs write access. If it
                    // is denied, both storage permissions are requested with code 1984, the URL is
                    // kept, and onRequestPermissionsResult continues from there.
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                        String[] permissions = new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permissions, 1984);

                        pendingApkUrl = url;
                        return;
                    }

                    String DOWNLOAD_MANAGER_PACKAGE_NAME = "com.android.providers.downloads";
                    // A disabled download manager would stop the download, so its settings page
                    // opens instead, or the app list if that page cannot be opened. Only an
                    // enabled download manager gets presenter.downloadUpdate.
                    int state = getActivity().getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE_NAME);
                    if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                            state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                            state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE_NAME));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    } else presenter.downloadUpdate(new DownloadManagerProvider(getActivity()), url);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public final void installApk(String url) {
        // Views the downloaded file as an APK, which leaves the install to the system.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(Uri.parse(url), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1984: {
                // Both results must be granted. They are in the order of the array requested in
                // showUpdateDialog, read first and write second; a denial ends without any
                // download.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    String DOWNLOAD_MANAGER_PACKAGE_NAME = "com.android.providers.downloads";
                    // Same download manager check as in showUpdateDialog, but it downloads
                    // pendingApkUrl, which stays set afterwards.
                    int state = getActivity().getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE_NAME);
                    if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                            state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                            state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE_NAME));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    } else if (pendingApkUrl != null) presenter.downloadUpdate(new DownloadManagerProvider(getActivity()), pendingApkUrl);
                }
                break;
            }
        }
    }

    @Override
    protected final void onAttach(View view) {
        super.onAttach(view);
        // The presenter view is set again on each attach, so callbacks reach this controller after
        // it returns to the screen.
        presenter.setView(this);
    }

    // The loads are released only with the view: a tab left and opened again keeps its view and
    // gets what they bring.
    @Override
    protected final void onDestroyView(View view) {
        super.onDestroyView(view);

        // Every request is released with the view, so loads stopped here can leave the cache
        // tables partly filled until the next onViewCreated clears them.
        if (presenter.disposables != null) {
            presenter.disposables.clear();
        }
        if (presenter.followersDisposable != null) {
            presenter.followersDisposable.dispose();
        }
        if (presenter.followingDisposable != null) {
            presenter.followingDisposable.dispose();
        }
        if (presenter.followDisposable != null) {
            presenter.followDisposable.dispose();
        }
        if (presenter.unfollowDisposable != null) {
            presenter.unfollowDisposable.dispose();
        }
        if (presenter.unfollowSubscription != null) {
            presenter.unfollowSubscription.dispose();
        }
        if (presenter.updateDisposable != null) {
            presenter.updateDisposable.dispose();
        }
    }
}
