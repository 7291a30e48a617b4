/*
 * Base for the Robolectric tests. Before each test it resets the static intruder fields in
 * Constants, which would otherwise carry over between tests in the same JVM, and registers the
 * launcher icon. Helpers open an activity and drain the main looper, store a pattern and open the
 * lock screen, name the next activity a screen started, and draw patterns with synthetic touches.
 */
package com.seltatec.whatsapplocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.seltatec.whatsapplocker.Activities.LockPatternActivity;
import com.seltatec.whatsapplocker.utils.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for driving the app as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context app;

    @Before
    public void resetStaticState() {
        app = RuntimeEnvironment.getApplication();
        Constants.INTRUDER_PHOTO_COUNT = 0;
        Constants.INTRUDER_PHOTOS = null;
        // Robolectric's package manager knows no icons until it is told, as a device's launcher would be.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.ic_launcher));
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(Constants.APPLOCK_PREFERENCE, Context.MODE_PRIVATE);
    }

    protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup() moves the activity through create, start and resume and makes it visible; idle()
        // then runs the work posted meanwhile.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    protected LockPatternActivity lockScreen(String pattern) {
        prefs().edit().putString("lock_screen_pattern", pattern).commit();
        return open(LockPatternActivity.class, new Intent(app, LockPatternActivity.class));
    }

    protected static String startedActivity(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The short name is relative to the package, for example ".Activities.MainActivity"; it is
        // null when nothing was started.
        return started == null ? null : started.getComponent().getShortClassName();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the cells (0 to 8, row by row) of the activity's pattern view with touch events sent to its window. */
    protected static void draw(Activity activity, int... cells) {
        View patternView = activity.findViewById(R.id.app_lock_patternView);
        // Falls back to the set-pattern view, so the same helper drives both the lock screen and
        // the setup screen.
        patternView = patternView != null ? patternView : activity.findViewById(R.id.set_lock_patternView);
        int[] at = new int[2];
        patternView.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        // Sends cells.length + 1 events, and at least one cell is required. For cells 0, 1, 2, 4
        // that is DOWN on 0, MOVE to 1, 2 and 4, then UP on 4.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Coordinates are in the window and aim at cell centres; cell 4 gives column 4 % 3 = 1
            // and row 4 / 3 = 1, so the touch lands at 1.5/3 of the width and height.
            patternView.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    at[0] + (cell % 3 + 0.5f) * patternView.getWidth() / 3,
                    at[1] + (cell / 3 + 0.5f) * patternView.getHeight() / 3, 0));
        }
        idle();
    }
}
