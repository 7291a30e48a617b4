/*
 * Checks the lock screen: launcher routing, table creation and a single tracker, a correct pattern
 * opening MainActivity and resetting the wrong-attempt count, a background from a colour or an
 * image path, ads only in the free version, analytics screen hits, the back key leading home and a
 * pause closing open dialogs.
 */
package com.seltatec.whatsapplocker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.Request;
import com.seltatec.whatsapplocker.Activities.LockPatternActivity;
import com.seltatec.whatsapplocker.ApplicationClass.AppLockApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends AppTestBase {

    /** The start: the manifest's launcher activity opens the lock screen of a returning user. */
    @Test
    public void launcherOpensLockScreen() throws Exception {
        prefs().edit().putString("lock_screen_pattern", "0124").commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is read from the manifest's launch intent, so the test follows
        // whichever activity is declared as the launcher.
        Activity launcher = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Without a package_name extra the lock screen guards this app itself, and the icon check
        // depends on the icon registered in AppTestBase.
        assertNull(next.getStringExtra("package_name"));
        LockPatternActivity lock = open(LockPatternActivity.class, next);
        assertNotNull(((ImageView) lock.findViewById(R.id.pattern_locked_app_icon)).getDrawable());
        assertTrue(lock.findViewById(R.id.pattern_lock_blurlockview).isShown());
        assertTrue(lock.findViewById(R.id.app_lock_patternView).isShown());
    }

    @Test
    public void appStartCreatesTablesAndOneTracker() {
        AppLockApplication application = AppLockApplication.getInstance();
        // sqlite_master lists every table; Cupboard names each table after its model's simple
        // class name, so all three must be present.
        Cursor tables = application.db.rawQuery("SELECT name FROM sqlite_master WHERE name IN (?, ?, ?)",
                new String[]{"ApplicationDetails", "Intruder", "LockOptions"});
        assertEquals(3, tables.getCount());
        // assertSame shows getDefaultTracker returns one shared instance rather than a new tracker
        // per call.
        assertSame(application.getDefaultTracker(), application.getDefaultTracker());
    }

    @Test
    public void storedPatternOpensMainAndResetsCount() {
        // A nonzero starting count shows the reset; the -1 default tells a stored 0 apart from a
        // missing key.
        prefs().edit().putInt("incorrect_password_attempts_in_the_lockscreen", 2).commit();
        LockPatternActivity lock = lockScreen("0124");
        draw(lock, 0, 1, 2, 4);
        assertEquals(".Activities.MainActivity", startedActivity(lock));
        assertEquals(0, prefs().getInt("incorrect_password_attempts_in_the_lockscreen", -1));
    }

    @Test
    public void backgroundIsColourOrImageFromPreferences() {
        prefs().edit().putString("preference_general_lock_screen_background", "#8BC34A").commit();
        ImageView background = lockScreen("0124").findViewById(R.id.pattern_lock_background);
        // "#8BC34A" becomes the opaque colour 0xFF8BC34A.
        assertEquals(0xFF8BC34A, ((ColorDrawable) background.getBackground()).getColor());
        prefs().edit().putString("preference_general_lock_screen_background", "/sdcard/wallpaper.jpg").commit();
        background = lockScreen("0124").findViewById(R.id.pattern_lock_background);
        // A value that is not a colour is treated as an image path; the test expects Glide's
        // request on the view's tag and no background drawable.
        assertTrue(background.getTag() instanceof Request);
        assertNull(background.getBackground());
    }

    @Test
    public void freeVersionAloneRequestsAdAndScreenNameIsSent() {
        lockScreen("0124");
        // Runs messages delayed up to 100 ms, so delayed work such as the ad request is included.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.matches("UA-00000000-0 hit .* screen LockPatternActivity"));
        prefs().edit().putBoolean("is_pro_version", true).commit();
        lockScreen("0124");
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // The count is still 1 after the pro run, so with is_pro_version set no new ad request is
        // logged.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }

    @Test
    public void backGoesHomeAndPauseDismissesDialogs() {
        // A stored count of 4 makes the next wrong draw the fifth attempt, which brings up the
        // freeze dialog.
        prefs().edit().putString("lock_screen_pattern", "0124").putInt("incorrect_password_attempts_in_the_lockscreen", 4).commit();
        // The controller is kept so the test can drive onPause itself.
        ActivityController<LockPatternActivity> controller = Robolectric.buildActivity(LockPatternActivity.class).setup();
        idle();
        draw(controller.get(), 8, 7);
        MaterialDialog freeze = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(freeze.isShowing());
        controller.get().onBackPressed();
        // Back sends the user to the home screen instead of returning to the locked app.
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        controller.pause();
        assertFalse(freeze.isShowing());
    }
}
