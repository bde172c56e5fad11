/*
 * Mirrors the follower list of the user whose id the remote data source holds into the local
 * database, and records what changed since the last sync. syncFollowers pages through the remote
 * list with a Paginator, writes each page's user ids into the FollowerSyncCache table, and
 * requests the next page only after that write. When paging completes, the cache is compared with
 * the stored Follower rows of the same owner. Additions and removals become Action rows, removals
 * also yield a Notification row and a system notification, and the Follower rows are then replaced
 * by the cache. The calling thread waits on itself until the stream's completion or error handler
 * sets finished and notifies it.
 */
package io.syteno.unfollowers.data.remote;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.syteno.unfollowers.R;
import io.syteno.unfollowers.UnfollowersApplication;
import io.syteno.unfollowers.util.UuidHelper;
import io.syteno.unfollowers.data.InstagramRepository;
import io.syteno.unfollowers.data.local.Action;
import io.syteno.unfollowers.data.local.ActionDao;
import io.syteno.unfollowers.data.local.FollowerDao;
import io.syteno.unfollowers.data.local.FollowerSyncCacheDao;
import io.syteno.unfollowers.data.local.Notification;
import io.syteno.unfollowers.data.model.FriendshipsResponse;
import io.syteno.unfollowers.ui.LauncherActivity;

import org.greenrobot.greendao.database.Database;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public final class FollowerSyncer {
    final InstagramRepository repository;
    final Context context;
    /**
     * Sets the random pause before each page request: nextInt(300) plus 300 / 3 gives a pause of
     * 100 to 399 ms.
     */
    private final int baseDelay = 300;
    private final int jitter    = 170;
    Random                   random = new Random();
    /**
     * Holds the paginator of the running sync so that the insert step can ask it for the next
     * page.
     */
    Paginator<Response<FriendshipsResponse>, String> pendingRequest = null;
    // Set under the calling thread's lock when the sync has ended, with or without an error.
    boolean finished = false;

    /**
     * The context is kept for building the notification and its intent; the repository is the
     * shared instance.
     */
    public FollowerSyncer(final Context context) {
        this.context      = context;
        repository = InstagramRepository.getInstance();
    }

    /**
     * Blocks the calling thread until the paged fetch completes and the diff is written. It
     * returns true whether or not a sync ran, and false only when the wait is interrupted, which
     * disposes the sync.
     */
    public final boolean syncFollowers() {
        // Captured here because the stream's handlers run on other threads but must wake this one
        // through its monitor.
        final Thread thread = Thread.currentThread();
        // Refreshes the shared repository's cookie header before any page request of this sync.
        repository.headers = RequestHeaders.CookieHeaders.create("Cookie", UnfollowersApplication.getInstance().getRemoteDataSource().getCookie());
        final String userId = UnfollowersApplication.getInstance().getRemoteDataSource().getUserId();
        // Without a user id nothing is fetched, and the call still reports true, as if a sync had
        // run.
        if (userId == null) {
            return true;
        }

        // Every page request of this sync carries this same id, made of the user id and a fresh
        // UUID.
        final String requestId = userId + "_" + UuidHelper.generateUuid(false);
        final FollowerSyncCacheDao cacheDao = UnfollowersApplication.getInstance().getDaoSession().getFollowerSyncCacheDao();

        // Empties the cache of every owner's rows, so that when the diff reads it, it holds only
        // the pages of this run.
        cacheDao.deleteAll();
        // The merger turns each response into the next cursor. An empty string means no more
        // pages. A null body, a failed call or a status other than "ok" fails the stream, so that
        // the followers of the pages not fetched are not taken for unfollowers.
        pendingRequest = Paginator.create("", (previousCursor, fetcherResponse) -> {
            if (fetcherResponse.body() == null) {
                throw new IOException("Followers page failed: " + fetcherResponse.code());
            } else {
                if (fetcherResponse.isSuccessful() && fetcherResponse.body().getStatus().equals("ok")) {
                    // A null next max id ends paging just as an empty one does.
                    if (fetcherResponse.body().getNextMaxId() == null || fetcherResponse.body().getNextMaxId().isEmpty()) {
                        return "";
                    } else {
                        return fetcherResponse.body().getNextMaxId();
                    }
                } else {
                    throw new IOException("Followers page failed: " + fetcherResponse.body().getStatus());
                }
            }
        }, previousCursor -> Observable.just(1)
                .delay(this.random.nextInt(baseDelay) + (baseDelay / 3), TimeUnit.MILLISECONDS)
                .concatMap(ignored -> this.repository.fetchFollowers(userId, previousCursor, requestId))
                .filter(response -> response != null)
                .doOnError(new ErrorLogger()));

        // One page is in flight at a time: fetch, extract users, store them, then emitNext. A
        // failure resubscribes through a new RetryWithDelay. With 5 as maxRetries this allows four
        // retries 2 s apart, and each retry resumes from the paginator's current cursor.
        final Disposable subscription = pendingRequest.observe()
                .map(response -> {
                    FriendshipsResponse body = response.body();
                    if (body == null) {
                        return new ArrayList<FriendshipsResponse.Section.User>();
                    } else {
                        // Only the first section's users are kept; an empty section list throws
                        // here, and that error reaches the retry handler.
                        return body.getSections().get(0).getUsers();
                    }
                }).retryWhen(new RetryWithDelay())
                .subscribeOn(Schedulers.io())
                .map(users -> {
                    System.out.println("Map: (" + Thread.currentThread().getName() + ")");

                    final Database db = cacheDao.getDatabase();
                    // Each user becomes one cache row that pairs its pk with the owner id; an
                    // empty page writes nothing.
                    for (int i = 0; i < users.size(); i++) {
                        db.execSQL("INSERT INTO FollowerSyncCache(USER_ID, OWNER_ID) VALUES (?, ?);", new String[]{users.get(i).getPk(), userId});
                    }
                    // The merger has already moved the cursor, so emitNext here requests the page
                    // after the one just stored, or ends the stream.
                    if (pendingRequest != null) {
                        pendingRequest.emitNext();
                    }

                    return true;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // Runs on the main thread once the last page is stored and the paginator has
                    // completed.
                    System.out.println("doOnCompleted: (" + Thread.currentThread().getName() + ")");

                    // Both stay null on the first-sync branch, which is why they are closed only
                    // in the other branch.
                    Cursor newFollowers = null, removedFollowers = null;

                    final FollowerDao followerDao = UnfollowersApplication.getInstance().getDaoSession().getFollowerDao();
                    // Counts the followers already stored for this owner
                    long count = followerDao.queryBuilder().where(FollowerDao.Properties.OwnerId.eq(userId)).count();
                    final Database db = followerDao.getDatabase();
                    // With no stored followers, the cache is copied as the baseline, and no
                    // actions or notifications are made.
                    if (count <= 0) {
                        db.execSQL("INSERT INTO Follower(USER_ID, OWNER_ID) SELECT USER_ID, OWNER_ID FROM FollowerSyncCache;");
                    } else {
                        // New followers are cache rows for this owner that have no Follower row
                        // with the same user and owner.
                        newFollowers = db.rawQuery("SELECT t1.* FROM FollowerSyncCache t1 LEFT JOIN Follower t2 ON t1.USER_ID = t2.USER_ID AND t2.OWNER_ID = ? WHERE t2.USER_ID IS NULL AND t1.OWNER_ID = ?;", new String[]{userId, userId});
                        // Removed followers are Follower rows of this owner that are missing from
                        // this run's cache. Example: stored {A, B} and fetched {B, C} give new {C}
                        // and removed {A}.
                        removedFollowers = db.rawQuery("SELECT t1.* FROM Follower t1 LEFT JOIN FollowerSyncCache t2 ON t1.USER_ID = t2.USER_ID AND t2.OWNER_ID = ? WHERE t2.USER_ID IS NULL AND t1.OWNER_ID = ?;", new String[]{userId, userId});

                        // One timestamp is shared by every action and the notification of this
                        // sync.
                        final Date date = new Date();
                        final ActionDao actionDao = UnfollowersApplication.getInstance().getDaoSession().getActionDao();
                        // When neither query finds a row, nothing is written and the Follower rows
                        // are left as they are.
                        if (removedFollowers.getCount() > 0 || newFollowers.getCount() > 0) {
                            if (removedFollowers.getCount() > 0) {
                                if (removedFollowers.moveToFirst()) {
                                    do {
                                        // Each removed follower becomes an Action with 1 as its
                                        // second argument, the row's second column and this sync's
                                        // date.
                                        actionDao.insert(new Action(null, 1, removedFollowers.getString(1), userId, date));
                                    } while (removedFollowers.moveToNext());
                                }
                                // One Notification row records how many followers this owner lost
                                // in this sync.
                                UnfollowersApplication.getInstance().getDaoSession().getNotificationDao().insert(new Notification(null, date, removedFollowers.getCount(), userId));

                                final int unfollowersCount = removedFollowers.getCount();

                                // Tapping the notification opens LauncherActivity.
                                final PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, new Intent(this.context, LauncherActivity.class), 0);
                                final NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

                                // Android 8.0 and later need a channel before posting; its id
                                // matches the one given to the builder below.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    final NotificationChannel notificationChannel = new NotificationChannel("io.syteno.unfollowers.channel.id01", "Unfollowers", NotificationManager.IMPORTANCE_HIGH);
                                    notificationChannel.setDescription("Unfollowers");
                                    notificationChannel.enableLights(true);
                                    notificationChannel.setLightColor(Color.RED);
                                    notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                                    notificationChannel.enableVibration(true);

                                    if (notificationManager != null) {
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                }
                                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "io.syteno.unfollowers.channel.id01")
                                        .setContentTitle("Unfollowers")
                                        .setContentText(String.format("You have new %s unfollower(s)", unfollowersCount))
                                        .setAutoCancel(true);
                                builder.setContentIntent(contentIntent);
                                // The silhouette icon is used from Lollipop on, and the other icon
                                // before it.
                                builder.setSmallIcon(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification_silhouette : R.drawable.ic_notification);
                                builder.setShowWhen(true);
                                builder.setColor(ContextCompat.getColor(this.context, R.color.colorTextPrimary));
                                builder.setLocalOnly(true);
                                if (notificationManager != null) {
                                    // A fixed id makes each new post replace an earlier one that
                                    // is still shown.
                                    notificationManager.notify(234432, builder.build());
                                }
                            }

                            // New followers become actions with 0 as the second argument and the
                            // same date.
                            if (newFollowers.getCount() > 0 && newFollowers.moveToFirst()) {
                                do {
                                    actionDao.insert(new Action(null, 0, newFollowers.getString(1), userId, date));
                                } while (newFollowers.moveToNext());
                            }

                            // Replaces the stored followers with this run's list, which the next
                            // sync diffs against.
                            db.execSQL("DELETE FROM Follower WHERE OWNER_ID = ?;", new String[]{userId});
                            db.execSQL("INSERT INTO Follower(USER_ID, OWNER_ID) SELECT USER_ID, OWNER_ID FROM FollowerSyncCache;");
                        }

                        newFollowers.close();
                        removedFollowers.close();
                    }

                    // finished is set under the same lock the waiter checks, so a notify sent
                    // before the wait starts is not lost.
                    synchronized (thread) {
                        finished = true;
                        thread.notify();
                    }
                })
                .doOnError(new ErrorLogger())
                .subscribe(done -> { }, error -> {
                    // A failed fetch wakes syncFollowers too, with nothing written.
                    synchronized (thread) {
                        finished = true;
                        thread.notify();
                    }
                });

        // Stays true unless the wait is interrupted.
        boolean synced = true;
        try {
            synchronized (thread) {
                // A wakeup before the end is waited out again.
                while (!finished) {
                    thread.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The caller keeps the interrupt, and the disposed sync is not reported as done.
            thread.interrupt();
            synced = false;
        }
        // Reached after the completion or error notify, or an interrupt.
        subscription.dispose();

        return synced;
    }
}
