/*
 * Opens the first front-facing camera and attaches it to a 1 by 1 pixel SurfaceView placed in the
 * given frame, because the camera takes pictures only while a preview runs on a surface. The
 * preview starts only when the camera is open and the surface exists. Both openCamera and
 * surfaceCreated therefore call startPreview, and whichever runs second starts it. takePictureNow
 * saves the JPEG to a temp file in the app's files directory, inserts an Intruder row, stores its
 * id in preferences and increments the static photo count. stopCamera releases the camera, and a
 * later takePictureNow opens it again.
 */
package com.seltatec.whatsapplocker.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.seltatec.whatsapplocker.ApplicationClass.AppLockApplication;
import com.seltatec.whatsapplocker.R;
import com.seltatec.whatsapplocker.cupboard.models.Intruder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * Front camera with a small preview in the given frame; takes the intruder photos.
 */
public class CameraManager implements SurfaceHolder.Callback {
    private Context context;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private String TAG = "CameraManager";

    public CameraManager(Context context, FrameLayout cameraPreviewLayout) {
        this.context = context;
        SurfaceView preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        // A 1 by 1 pixel view meets the preview requirement while staying practically invisible.
        cameraPreviewLayout.addView(preview, new FrameLayout.LayoutParams(1, 1));
        openCamera();
    }

    private void openCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The camera != null condition ends the loop at the first front camera; with none, camera
        // stays null and no photo can be taken.
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camera = Camera.open(i);
            }
        }
        startPreview();
    }

    private void startPreview() {
        // Either piece may still be missing, for example when the camera opens before the surface
        // exists; the later call starts the preview.
        if (camera != null && surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void takePictureNow() {
        if (camera == null) {
            // Covers a call after stopCamera, or after an earlier failed open.
            openCamera();
        }
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera takenBy) {
                try {
                    // createTempFile puts a unique part between "intruder" and ".jpg", so
                    // successive photos never overwrite each other.
                    File photo = File.createTempFile("intruder", ".jpg", context.getFilesDir());
                    FileOutputStream out = new FileOutputStream(photo);
                    out.write(data);
                    out.close();
                    Intruder intruder = new Intruder();
                    intruder.intruderImgPath = photo.getAbsolutePath();
                    // put returns the new row id, which is kept as the last stored intruder id;
                    // IntruderTest checks that it equals the second photo's id.
                    long id = cupboard().withDatabase(AppLockApplication.getInstance().db).put(intruder);
                    context.getSharedPreferences(Constants.APPLOCK_PREFERENCE, Context.MODE_PRIVATE).edit()
                            .putLong(context.getString(R.string.intruder_activity_last_stored_intruder_id), id).commit();
                    Constants.INTRUDER_PHOTO_COUNT++;
                    Log.d(TAG, "Intruder photo " + id + " : " + photo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The preview stops when a picture is taken.
                startPreview();
            }
        });
    }

    /**
     * Setting camera to null lets takePictureNow detect the release and reopen the camera.
     */
    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without this, startPreview could hand the camera a destroyed surface; the preview
        // resumes at the next surfaceCreated.
        surfaceHolder = null;
    }
}
