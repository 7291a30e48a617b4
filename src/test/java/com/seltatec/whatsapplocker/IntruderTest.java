/*
 * Checks intruder photos end to end. With a front camera, two wrong patterns store two Intruder
 * rows with files on disk and keep the last id in preferences; unlocking then posts a notification
 * whose intent opens the details screen with both images. Without the front-camera feature, or
 * with the detection preference off, no photo is stored and no notification is posted.
 */
package com.seltatec.whatsapplocker;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.seltatec.whatsapplocker.Activities.IntruderDetailsActivity;
import com.seltatec.whatsapplocker.Activities.LockPatternActivity;
import com.seltatec.whatsapplocker.ApplicationClass.AppLockApplication;
import com.seltatec.whatsapplocker.cupboard.models.Intruder;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class IntruderTest extends AppTestBase {

    /** Two wrong patterns, then the right one, on a device with or without a front camera. */
    private List<Intruder> wrongTwiceThenUnlock(boolean hasFrontCamera) {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The camera info is always registered; only the FEATURE_CAMERA_FRONT flag differs between
        // runs.
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, hasFrontCamera);
        LockPatternActivity lock = lockScreen("0124");
        FrameLayout preview = lock.findViewById(R.id.pattern_lock_camera_preview);
        // Robolectric creates no real surface, so the test calls surfaceCreated on each registered
        // callback, letting CameraManager start its preview; this is skipped when the lock screen
        // added no preview.
        if (preview.getChildCount() > 0) {
            SurfaceView surface = (SurfaceView) preview.getChildAt(0);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        }
        // Cells 8, 7 and 6, 3 do not match the stored "0124", so each draw is one wrong attempt.
        draw(lock, 8, 7);
        draw(lock, 6, 3);
        // The rows are read between the wrong attempts and the unlock, so the list holds exactly
        // what those attempts stored.
        List<Intruder> photos = cupboard().withDatabase(AppLockApplication.getInstance().db).query(Intruder.class).list();
        draw(lock, 0, 1, 2, 4);
        return photos;
    }

    @Test
    public void wrongPatternsTakePhotosShownFromTheNotification() {
        List<Intruder> photos = wrongTwiceThenUnlock(true);
        assertEquals(2, photos.size());
        assertTrue(new File(photos.get(0).intruderImgPath).exists());
        // The cast unboxes the Long id so it can be compared with the stored long.
        assertEquals((long) photos.get(1)._id, prefs().getLong("intruder_activity_last_stored_intruder_id", 0));

        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("2 intruder photos were taken", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent details = shadowOf(notice.contentIntent).getSavedIntent();
        IntruderDetailsActivity activity = open(IntruderDetailsActivity.class, details);
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.intruder_photos_layout)).getChildCount());
    }

    @Test
    public void noPhotoWithDetectionOffOrNoFrontCamera() {
        // The second call reuses the same database and lists every row, so its empty result also
        // depends on the first call having stored nothing.
        assertTrue(wrongTwiceThenUnlock(false).isEmpty());
        prefs().edit().putBoolean("preference_security_intruder_detection", false).commit();
        assertTrue(wrongTwiceThenUnlock(true).isEmpty());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
