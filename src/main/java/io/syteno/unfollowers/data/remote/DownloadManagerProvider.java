/*
 * Turns completed DownloadManager downloads into values on RxJava subjects. A caller enqueues a
 * download through getDownloadManager and stores its Subject in pendingDownloads under the
 * returned id. The receiver is registered on the application context when the provider is built.
 * On each completion broadcast it looks up that id, queries the download's status, emits the file
 * URI only on success and then drops the entry. The subject must be stored before the broadcast
 * arrives, because a broadcast for an id with no entry is ignored.
 */
package io.syteno.unfollowers.data.remote;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.util.LongSparseArray;

import io.reactivex.subjects.Subject;

/**
 * Emits the content:// URI of each finished download to the subject stored under its id. The ids
 * are kept in memory, so the receiver is registered at run time.
 */
public final class DownloadManagerProvider {

    /**
     * Keyed by download id. The receiver reads and removes entries on the main thread, where
     * registerReceiver without a handler delivers broadcasts.
     */
    public final LongSparseArray<Subject<String>> pendingDownloads = new LongSparseArray<>();
    private final DownloadManager downloadManager;

    public DownloadManagerProvider(Context context) {
        final Context appContext = context.getApplicationContext();
        downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getLongExtra returns -1 when the extra is absent. Unless a caller stored a
                // subject under -1, such a broadcast returns at the null check below.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Subject<String> subject = pendingDownloads.get(id);
                if (subject == null) {
                    return;
                }
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
                if (cursor != null) {
                    // Only STATUS_SUCCESSFUL emits. An empty cursor or any other status emits
                    // nothing, and onNext is the only signal this code ever sends to the subject.
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        subject.onNext(downloadManager.getUriForDownloadedFile(id).toString());
                    }
                    cursor.close();
                }
                // The entry is removed whatever the outcome, so a repeated broadcast for the same
                // id finds nothing and returns.
                pendingDownloads.remove(id);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }
}
