package io.syteno.unfollowers.data.remote;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobPreconditions;

import io.syteno.unfollowers.UnfollowersApplication;
import io.syteno.unfollowers.ui.MainActivity;

import java.util.concurrent.TimeUnit;

/**
 * Periodic background job that runs a follower sync.
 */
public final class NotificationSyncJob extends Job {
    /**
     * Run the sync
     *
     * @return Job result
     */
    @Override
    protected final Job.Result a() {
        // Syncs only while MainActivity is not resumed and sync is enabled. The job reports
        // success either way.
        if (!MainActivity.resumed && UnfollowersApplication.getInstance().getRemoteDataSource().isSyncEnabled()) {
            FollowerSyncer followerSyncer = new FollowerSyncer(getContext());
            followerSyncer.syncFollowers();
        }
        return Job.Result.SUCCESS;
    }

    /**
     * Schedules the job every 120 minutes (7,200,000 ms) with a flex equal to the interval. The
     * range checks throw if the values fall outside the accepted range.
     */
    public static int scheduleSync() {
        JobRequest.Builder builder = new JobRequest.Builder("NotificationSyncJob");
        long intervalMs = TimeUnit.MINUTES.toMillis(120L);
        builder.g = JobPreconditions.checkArgumentInRange(intervalMs, JobRequest.a(), Long.MAX_VALUE, "intervalMs");
        builder.h = JobPreconditions.checkArgumentInRange(intervalMs, JobRequest.b(), builder.g, "flexMs");
        builder.o = JobRequest.NetworkType.CONNECTED;
        builder.r = true;
        return builder.a().f();
    }
}
