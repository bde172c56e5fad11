/*
 * Builds the process-wide data objects once in onCreate and hands them out through a static
 * instance: the preferences, the session cookies, the database session and the job creator used
 * for background sync. getInstance() returns null until onCreate has run, so nothing may call it
 * earlier.
 */
package io.syteno.unfollowers;

import android.app.Application;

import com.evernote.android.job.JobManager;

import io.syteno.unfollowers.data.local.DaoMaster;
import io.syteno.unfollowers.data.local.DaoSession;
import io.syteno.unfollowers.data.local.PreferencesHelper;
import io.syteno.unfollowers.data.remote.SessionCookies;
import io.syteno.unfollowers.data.remote.SyncJobCreator;

/**
 * Holds the app-wide preferences, session cookies and database session.
 */
public class UnfollowersApplication extends Application {

    private static final String DATABASE_NAME = "unfollowers.db";

    private static UnfollowersApplication instance;

    private PreferencesHelper preferences;
    private SessionCookies remoteDataSource;
    private DaoSession daoSession;

    public static UnfollowersApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the helpers below are built, so any of them that reaches back through
        // getInstance() while being constructed finds this instance rather than null.
        instance = this;
        // SessionCookies reads the preferences in its constructor, so they come first.
        preferences = new PreferencesHelper(this);
        remoteDataSource = new SessionCookies();
        // DevOpenHelper drops and recreates every table when the schema version rises, so all
        // stored rows are lost on upgrade; the database is opened synchronously on this call.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, DATABASE_NAME).getWritableDb()).newSession();
        // Registers the creator with JobManager so it can build the sync jobs that are scheduled
        // by name.
        JobManager.create(this).addJobCreator(new SyncJobCreator());
    }

    public SessionCookies getRemoteDataSource() {
        return remoteDataSource;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public PreferencesHelper getPreferences() {
        return preferences;
    }
}
