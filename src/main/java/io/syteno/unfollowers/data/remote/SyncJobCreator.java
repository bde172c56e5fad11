/*
 * Maps a job tag to a new job for the Evernote android-job scheduler: only "NotificationSyncJob"
 * builds a NotificationSyncJob, and any other tag returns null.
 */
package io.syteno.unfollowers.data.remote;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public final class SyncJobCreator implements JobCreator {

    @Override
    public final Job create(String tag) {

        switch (tag) {
            case "NotificationSyncJob":
                return new NotificationSyncJob();
            default:
                return null;
        }

    }
}
