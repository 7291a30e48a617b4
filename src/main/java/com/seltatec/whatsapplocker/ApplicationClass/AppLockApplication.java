/*
 * Sets up app-wide state when the process starts: it publishes itself as a static singleton, opens
 * a writable database through the helper, and starts the Mint and Flurry sessions. It also lazily
 * builds one shared Google Analytics tracker when asked. getInstance returns null until onCreate
 * has assigned the static field.
 */
package com.seltatec.whatsapplocker.ApplicationClass;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.splunk.mint.Mint;
import com.seltatec.whatsapplocker.R;
import com.seltatec.whatsapplocker.database.CupBoardDatabaseHelper;

public class AppLockApplication extends Application {

    public static AppLockApplication appLockApplication;
    public SQLiteDatabase db;
    public CupBoardDatabaseHelper dbHelper;
    private String TAG = "AppLockApplication";

    public static AppLockApplication getInstance() {
        return appLockApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "On Create");
        appLockApplication = this;
        // The database handle is kept on the application object, so it lives as long as the
        // process.
        dbHelper = new CupBoardDatabaseHelper(this);
        db = dbHelper.getWritableDatabase();
        Mint.initAndStartSession(this.getApplicationContext(), "YOUR_MINT_API_KEY");
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, "YOUR_FLURRY_API_KEY");
    }

    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Because the method is synchronized, concurrent callers create at most one tracker. If
        // creation throws a NullPointerException, mTracker stays null, null is returned, and the
        // next call tries again.
        if (mTracker == null) {
            try {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                mTracker = analytics.newTracker(R.xml.app_tracker);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        return mTracker;
    }
}
