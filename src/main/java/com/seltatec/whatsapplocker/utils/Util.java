/*
 * Static helpers that share the application's database and analytics tracker. One upserts a
 * LockOptions row by name. Another marks a known app's ApplicationDetails row as screen-unlocked.
 * The others turn a last-unlock time into relative text and send a screen view hit.
 */
package com.seltatec.whatsapplocker.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.seltatec.whatsapplocker.ApplicationClass.AppLockApplication;
import com.seltatec.whatsapplocker.R;
import com.seltatec.whatsapplocker.cupboard.models.ApplicationDetails;
import com.seltatec.whatsapplocker.cupboard.models.LockOptions;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class Util {

    /**
     * Keeps one row per option name, updated in place.
     */
    public static void updateLockOptionsDatabase(Context context, String name, String value) {
        // The cast requires the application context to be an AppLockApplication.
        SQLiteDatabase db = ((AppLockApplication) context.getApplicationContext()).db;
        LockOptions lockOption = cupboard().withDatabase(db).query(LockOptions.class)
                .withSelection("name = ?", name).get();
        if (lockOption == null) {
            lockOption = new LockOptions();
            lockOption.name = name;
        }
        lockOption.value = value;
        // Cupboard inserts when _id is null and updates otherwise, so looking the row up first
        // keeps a single row per name.
        cupboard().withDatabase(db).put(lockOption);
    }

    public static void updateScreenUnlockedStatus(String packageName) {
        SQLiteDatabase db = AppLockApplication.getInstance().db;
        ApplicationDetails appDetails = cupboard().withDatabase(db).query(ApplicationDetails.class)
                .withSelection("appPackageName = ?", packageName).get();
        // An unknown package writes nothing; no row is created for it, and lastTimeUsed is left
        // unchanged.
        if (appDetails != null) {
            appDetails.isScreenUnlocked = true;
            cupboard().withDatabase(db).put(appDetails);
        }
    }

    /**
     * Returns "" for a time of 0 (never unlocked), else e.g. "Last unlocked 5 minutes ago".
     */
    public static String convertTimeToUnderstandableText(Context context, long time) {
        if (time == 0) {
            return "";
        }
        // The time is shown relative to now at a minimum resolution of one second; a time 300000
        // ms in the past yields "5 minutes ago" inside the resource text.
        return context.getString(R.string.last_unlocked_time, DateUtils.getRelativeTimeSpanString(time,
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
    }

    public static void sendScreenNameToAnalytics(String screenName) {
        Tracker tracker = AppLockApplication.getInstance().getDefaultTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
