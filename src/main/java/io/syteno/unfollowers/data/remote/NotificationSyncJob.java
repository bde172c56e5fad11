/*
 * Runs the follower sync as a periodic android-job job. scheduleSync registers one every 120
 * minutes, needing a connected network and replacing any request already scheduled under the same
 * tag. Each run syncs only when MainActivity is not resumed and sync is enabled.
 */
package io.syteno.unfollowers.data.remote;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import io.syteno.unfollowers.UnfollowersApplication;
import io.syteno.unfollowers.ui.MainActivity;

import java.util.concurrent.TimeUnit;

public final class NotificationSyncJob extends Job {
    /**
     * Run the sync
     *
     * @return Job result
     */
    @Override
    protected final Job.Result onRunJob(@NonNull Job.Params params) {
        if (!MainActivity.resumed && UnfollowersApplication.getInstance().getRemoteDataSource().isSyncEnabled()) {
            FollowerSyncer followerSyncer = new FollowerSyncer(getContext());
            // Blocks this job's thread until the sync ends.
            followerSyncer.syncFollowers();
        }
        // Success is reported whether or not a sync ran or succeeded.
        return Job.Result.SUCCESS;
    }

    public static int scheduleSync() {
        long ms = TimeUnit.MINUTES.toMillis(120);
        // The interval and the flex window are both 120 minutes.
        return new JobRequest.Builder("NotificationSyncJob").setPeriodic(ms, ms).setRequiredNetworkType(JobRequest.NetworkType.CONNECTED).setUpdateCurrent(true).build().schedule();
    }
}
