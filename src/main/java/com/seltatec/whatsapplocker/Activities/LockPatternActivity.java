/*
 * Shows a lock screen over a protected app and checks a drawn pattern, or a fingerprint through
 * Reprint, against the pattern stored in the app's shared preferences. A match records the
 * unlocked package, posts an intruder notification if photos are pending, and then closes the
 * screen or opens the main or change-pattern screen. A miss increments a wrong-attempt counter
 * kept in the same preferences and can take a front-camera photo. Every third miss may offer the
 * security question, and every fifth miss freezes input for 30 seconds. The freeze flag and start
 * time are persisted, so showFreezedLockScreenIfNeeded can restore the remaining wait when the
 * activity is created again. onResume starts fingerprint listening; onPause cancels it, closes
 * open dialogs and stops the camera.
 */
package com.seltatec.whatsapplocker.Activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.eftimoff.patternview.PatternView;
import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.Directions.ShowType;
import com.nightonke.blurlockview.Eases.EaseType;
import com.nightonke.blurlockview.Password;
import com.seltatec.whatsapplocker.ApplicationClass.AppLockApplication;
import com.seltatec.whatsapplocker.R;
import com.seltatec.whatsapplocker.cupboard.models.ApplicationDetails;
import com.seltatec.whatsapplocker.cupboard.models.Intruder;
import com.seltatec.whatsapplocker.utils.CameraManager;
import com.seltatec.whatsapplocker.utils.Constants;
import com.seltatec.whatsapplocker.utils.Util;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * Launched with a "package_name" extra naming the app to unlock and an optional
 * "IsInsideChangePattern" extra; both are read once in onCreate and drive every later branch.
 */
public class LockPatternActivity extends AppCompatActivity {
    PatternView patternView;
    SharedPreferences preferences;
    private BlurLockView blurLockView;
    private MaterialDialog dialog;
    private MaterialDialog askForgotPasswordDialog;
    private ImageView lockedAppIcon;
    /**
     * True when the user must confirm the current pattern before setting a new one; a match then
     * opens SetLockPatternActivity, and fingerprint listening is skipped.
     */
    private boolean isInsideChangePattern = false;
    private boolean isInStealthMode = false;
    private TextView patternHintTextView;
    /**
     * Created only when intruder detection is on and the device reports a front camera; every use
     * checks it for null first.
     */
    private CameraManager mCameraManager;
    private boolean hasFrontCamera;
    private String TAG = "LockPatternActivity";
    private boolean isIntruderDetectionOn;
    /**
     * Package of the app being unlocked; null when the extra is absent, which sends a successful
     * unlock to MainActivity instead of finishing.
     */
    String packageName;
    /**
     * Fixed id, so each new intruder notification replaces the previous one instead of stacking.
     */
    private int NOTIFICATION_ID = 1023;
    private ImageView patternLockBackground;
    private AdView mAdView;
    private AdRequest adRequest;

    /**
     * Root of the forgot-password dialog's custom view, reassigned each time that dialog is built.
     */
    LinearLayout forgotPasswordLayout = null;

    @Override
    public void onCreate(Bundle savedInstance) {
        setTheme(R.style.MyMaterialTheme);
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_pattern_lock);
        Log.d(TAG, "On Create");
        patternView = findViewById(R.id.app_lock_patternView);
        lockedAppIcon = findViewById(R.id.pattern_locked_app_icon);
        patternHintTextView = findViewById(R.id.patternView_hint_textview);
        packageName = getIntent().getStringExtra("package_name");
        setLockedAppIcon(packageName);
        isInsideChangePattern = getIntent().getBooleanExtra("IsInsideChangePattern", false);

        if (isInsideChangePattern) {
            patternHintTextView.setText(getString(R.string.change_pattern_textview_hint));
        }
        preferences = getSharedPreferences(Constants.APPLOCK_PREFERENCE,
                Context.MODE_PRIVATE);
        // Read once here and captured by the listener, so a pattern saved elsewhere while this
        // screen is open is not seen until the activity is recreated.
        final String validPatternString = preferences.getString("lock_screen_pattern", "");
        // Intruder detection defaults to on when the user never changed the setting.
        isIntruderDetectionOn = preferences.getBoolean(getString(R.string
                .preference_security_intruder_detection_key), true);
        isInStealthMode = preferences.getBoolean(getString(R.string
                .preference_pattern_stealth_mode_key), false);
        patternView.setInStealthMode(isInStealthMode);

        patternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected() {
                final String enteredPattern = patternView.getPatternString();


                // Exact string comparison against the stored pattern; the drawn pattern is cleared
                // in both outcomes so the next attempt starts blank.
                if (validPatternString.equals(enteredPattern)) {
                    patternView.clearPattern();

                    final SharedPreferences.Editor editor = preferences.edit();
                    // Unlocking another app: record which package was unlocked in preferences and
                    // in the lock-options database, report pending intruder photos, then close to
                    // reveal that app.
                    if (packageName != null && !packageName.equals(getPackageName())) {
                        editor.putString("unlocked_package_name", packageName);
                        editor.commit();
                        Util.updateLockOptionsDatabase(getApplicationContext(), "unlocked_package_name", packageName);
                        Log.d(TAG, "Intruder Photo Count : " + Constants.INTRUDER_PHOTO_COUNT);
                        // Photos from earlier wrong attempts are reported only after a successful
                        // unlock; createNotification then sets the shared count back to 0.
                        if (Constants.INTRUDER_PHOTO_COUNT > 0) {
                            updateIntruderPhotoDetails();
                            createNotification(System.currentTimeMillis());
                        }
                        // Toasts the previous unlock time of packageName and then stores now as
                        // its new last use.
                        showLastUnlockTime();

                        if (packageName != null && !packageName.equals(getPackageName())) {
                            Util.updateScreenUnlockedStatus(packageName);

                        }
                        // finish() does not end this method, so the attempt counter below is still
                        // reset to 0.
                        finish();

                    } else if (isInsideChangePattern) {
                        Intent setPatternIntent = new Intent(LockPatternActivity.this, SetLockPatternActivity.class);
                        setPatternIntent.putExtra("IsInsideChangePattern", true);
                        startActivity(setPatternIntent);
                    } else {
                        startActivity(new Intent(LockPatternActivity.this, MainActivity.class));
                        Log.d(TAG, "Intruder Photo Count : " + Constants.INTRUDER_PHOTO_COUNT);
                        if (Constants.INTRUDER_PHOTO_COUNT > 0) {
                            updateIntruderPhotoDetails();

                            createNotification(System.currentTimeMillis());
                        }
                    }
                    // Every successful unlock clears the wrong-attempt counter, so the every-third
                    // and every-fifth rules restart from zero.
                    editor.putInt(getString(R.string.incorrect_password_attempts_in_the_lockscreen), 0);
                    editor.commit();

                } else {
                    patternView.clearPattern();
                    Toast.makeText(LockPatternActivity.this, getString(R.string
                            .pattern_activity_wrong_pattern_msg), Toast.LENGTH_SHORT).show();
                    // A photo is attempted only when detection is on and a camera manager was
                    // created in onCreate.
                    if (isIntruderDetectionOn && mCameraManager != null) {
                        mCameraManager.takePictureNow();
                    }
                    // The counter lives in preferences, so misses add up across lock screen
                    // instances until a correct unlock or security answer resets it.
                    int wrongAttemptsCount = preferences.getInt(getString(R.string.incorrect_password_attempts_in_the_lockscreen), 0);
                    Log.d(TAG, "Wrong Attempts : " + wrongAttemptsCount);
                    wrongAttemptsCount++;

                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt(getString(R.string.incorrect_password_attempts_in_the_lockscreen), wrongAttemptsCount);
                    editor.commit();
                    // The test for 3 runs first, so a count divisible by both goes here: misses 3,
                    // 6, 9, 12 and 15 offer the question, while misses 5, 10, 20 and 25 freeze.
                    // With no stored security question, a multiple of 3 does nothing extra.
                    if (wrongAttemptsCount % 3 == 0) {
                        String securityQuestionString = preferences.getString(getString(R.string
                                .set_dialog_forgot_password_security_question_text_view), "");

                        if (!securityQuestionString.equals("")) {

                            MaterialDialog.Builder askForgotPasswordDialogBuilder = new MaterialDialog.
                                    Builder(LockPatternActivity.this).title(R.string.ask_forgot_password_dialog_title).
                                    customView(R.layout.ask_forgotpassword_layout, true).positiveText(getString(R.string
                                    .ask_forgot_password_dialog_positive_button)).negativeText(getString(R.string
                                    .ask_forgot_password_dialog_negative_button)).onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Log.d(TAG, "Enter Button Clicked");
                                    // forgotPasswordLayout is assigned below, after build()
                                    // and before show(), so it is set by the time this button can
                                    // be pressed.
                                    EditText answerString = forgotPasswordLayout.findViewById(R.id.forgot_password_answer);
                                    String validAnswerString = preferences.getString(getString(R.string.set_dialog_forgot_password_security_answer_text_view), "");

                                    // Case-insensitive comparison with the stored answer; a match
                                    // clears the counter and opens the main screen without
                                    // finishing this activity.
                                    if (validAnswerString.equalsIgnoreCase(answerString.getText().toString())) {
                                        // Reuses the editor from the miss branch; the count was
                                        // already committed there, so this commit writes the
                                        // reset.
                                        editor.putInt(getString(R.string.incorrect_password_attempts_in_the_lockscreen), 0);
                                        editor.commit();
                                        startActivity(new Intent(LockPatternActivity.this, MainActivity.class));
                                    } else {
                                        Toast.makeText(LockPatternActivity.this, getString(R.string
                                                .ask_forgot_password_failure_msg), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            askForgotPasswordDialog = askForgotPasswordDialogBuilder.build();
                            // The custom view root is cast to LinearLayout, so the forgot-password
                            // layout must keep that root type.
                            forgotPasswordLayout = (LinearLayout) askForgotPasswordDialog.getCustomView();
                            TextView securityQuestionTextView = forgotPasswordLayout.findViewById(R.id.forgot_password_question);
                            securityQuestionTextView.setText(securityQuestionString);
                            askForgotPasswordDialog.show();
                        }


                    } else if (wrongAttemptsCount % 5 == 0) {
                        // Flag and start time are persisted so a recreated activity can resume the
                        // remaining wait in showFreezedLockScreenIfNeeded.
                        editor.putBoolean("isLockScreenFreezed", true);
                        editor.putLong("lockScreenFreezedTime", System.currentTimeMillis());
                        editor.commit();
                        // Input on the blur lock view stays disabled for the freeze; the delayed
                        // runnable below enables it again after 30000 ms.
                        blurLockView.setEnabled(false);
                        dialog = new MaterialDialog.Builder(LockPatternActivity.this).title(R.string.too_many_wrong_attempts_title)
                                .customView(R.layout.wrong_attempt_timer_layout, true).cancelable(false).show();
                        blurLockView.setEnabled(false);
                        // The timer layout's root view is itself the TextView that shows the
                        // countdown.
                        final TextView countdownTextView = (TextView) dialog.getCustomView();
                        // Ticks each second for 30 s; millisUntilFinished / 1000 is integer
                        // division, so 29950 ms left shows as 29.
                        CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                String tryAgainText = getString(R.string.please_try_again_after_few_seconds) + " " + millisUntilFinished / 1000 + " " + getString(R.string.please_try_again_after_few_seconds_msg2);
                                countdownTextView.setText(tryAgainText);
                            }

                            // Left empty; ending the freeze is done by the delayed runnable below,
                            // which waits the same 30000 ms.
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();

                        // After 30000 ms re-enables input, closes the timer dialog and clears the
                        // stored flag so a later onCreate does not restore the freeze.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                blurLockView.setEnabled(true);
                                dialog.dismiss();
                                final SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("isLockScreenFreezed", false);
                                editor.commit();
                            }
                        }, 30000);
                    }
                }

            }
        });

        // The camera is set up once per activity instance, before any wrong attempt can need it.
        if (isIntruderDetectionOn) {
            hasFrontCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
            if (hasFrontCamera && mCameraManager == null) {
                FrameLayout cameraPreviewLayout = findViewById(R.id.pattern_lock_camera_preview);
                mCameraManager = new CameraManager(this, cameraPreviewLayout);

            }
        }


        // showBlurView must run first because it assigns blurLockView, which
        // showFreezedLockScreenIfNeeded disables when a freeze is still running.
        showBlurView();
        showFreezedLockScreenIfNeeded();
        // Ads load only when the pro flag is unset or false.
        boolean isProVersion = preferences.getBoolean(getString(R.string.is_pro_version), false);
        if (!isProVersion) {
            Log.d(TAG, "Ad Supported Version");
            loadAds();
        }
        // Posted to the main looper, so the analytics call runs after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Util.sendScreenNameToAnalytics(TAG);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "On Resume");
        // Started on every resume, since onPause cancels it.
        if (!isInsideChangePattern) {
            initializeFingerPrintSensor();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "On Pause");
        if (dialog != null) {
            dialog.dismiss();
        }
        if (askForgotPasswordDialog != null) {
            askForgotPasswordDialog.dismiss();
        }
        if (isIntruderDetectionOn && mCameraManager != null) {
            mCameraManager.stopCamera();
        }
        Reprint.cancelAuthentication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isIntruderDetectionOn && mCameraManager != null) {
            mCameraManager.stopCamera();
        }
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
            adRequest = null;
        }
        Reprint.cancelAuthentication();
    }

    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finish();
    }

    /**
     * Sets the background from the stored preference, then configures the blur lock view for
     * pattern input and shows it with a bottom-to-top animation.
     */
    public void showBlurView() {

        patternLockBackground = findViewById(R.id.pattern_lock_background);
        blurLockView = findViewById(R.id.pattern_lock_blurlockview);
        String lockScreenBg = preferences.getString(getString(R.string.preference_general_lock_screen_background_key), "#9f303d");

        // Values longer than 7 characters are treated as an image location and loaded with Glide,
        // with the primary colour on error; shorter values are matched as #RRGGBB colours below.
        if (!lockScreenBg.equals("") && lockScreenBg.length() > 7) {
            Glide.with(LockPatternActivity.this).load(lockScreenBg).error(R.color.colorPrimary).into(patternLockBackground);
        } else {
            // Only the listed colours and the empty string set a background; any other short
            // value, such as "#123456", leaves the view as it is.
            switch (lockScreenBg) {
                case "#9f303d":
                    patternLockBackground.setBackgroundColor(Color.parseColor(lockScreenBg));
                    break;
                case "#F44336":
                    patternLockBackground.setBackgroundColor(Color.parseColor(lockScreenBg));
                    break;
                case "#8BC34A":
                    patternLockBackground.setBackgroundColor(Color.parseColor(lockScreenBg));
                    break;
                case "#795548":
                    patternLockBackground.setBackgroundColor(Color.parseColor(lockScreenBg));
                    break;
                case "#9E9E9E":
                    patternLockBackground.setBackgroundColor(Color.parseColor(lockScreenBg));
                    break;
                case "#000000":
                    patternLockBackground.setBackgroundColor(Color.parseColor(lockScreenBg));
                    break;
                case ""://An empty value falls back to the default colour.
                    patternLockBackground.setBackgroundColor(Color.parseColor("#9f303d"));
                    break;
            }
        }


        blurLockView.setCorrectPassword("");
        blurLockView.setTitle(getString(R.string.pin_lock_view_title));
        blurLockView.setLockedAppIcon(packageName);
        blurLockView.setLeftButton("");
        blurLockView.setRightButton(getString(R.string.pin_lock_view_clear_button_text));
        blurLockView.setType(Password.PATTERN, false);
        blurLockView.setOverlayColor(blurLockView.getOverlayColor());
        blurLockView.show(
                0,
                ShowType.FROM_BOTTOM_TO_TOP,
                EaseType.EaseInBack);
    }

    /**
     * Shows the locked app's icon. If the package lookup throws NameNotFoundException, the
     * drawable stays null and the image view is cleared.
     */
    public void setLockedAppIcon(String appPackageName) {
        Drawable lockedAppIconDrawable = null;
        Log.d(TAG, "Locked Package name : " + appPackageName);
        //Without a locked package name, show this app's own icon
        String lockedPackageName = (appPackageName != null) ? appPackageName : this.getPackageName();

        try {
            lockedAppIconDrawable = getPackageManager().getApplicationIcon(lockedPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        lockedAppIcon.setImageDrawable(lockedAppIconDrawable);
        lockedAppIcon.invalidate();
    }


    /**
     * Fills Constants.INTRUDER_PHOTOS with the image paths of the most recent INTRUDER_PHOTO_COUNT
     * intruder records, walking ids down from the last stored id. With last id 42 and a count of
     * 3, it reads ids 42, 41 and 40 into slots 0, 1 and 2. A record that is not found leaves its
     * slot null.
     */
    private void updateIntruderPhotoDetails() {
        Constants.INTRUDER_PHOTOS = new String[Constants.INTRUDER_PHOTO_COUNT];
        Intruder intruder;
        AppLockApplication appLockApplication = AppLockApplication.getInstance();
        // Stored as a long and narrowed to int; with no stored id the walk starts at 0 and
        // continues into negative ids.
        int lastStoredIntruderId = (int) preferences.getLong(getString(R.string.intruder_activity_last_stored_intruder_id), 0);
        Log.d(TAG, "Unlock Last ID : " + lastStoredIntruderId);
        for (int i = 0; i < Constants.INTRUDER_PHOTO_COUNT; i++) {
            Log.d(TAG, "Intruder Id : " + i);
            int imgId = lastStoredIntruderId - i;
            intruder = cupboard().withDatabase(appLockApplication.db).get(Intruder.class, imgId);
            if (intruder != null) {
                Log.d(TAG, "Intruder imagepath : " + intruder.intruderImgPath);
                Constants.INTRUDER_PHOTOS[i] = intruder.intruderImgPath;
            }

        }
    }


    /**
     * Posts a notification that opens IntruderDetailsActivity with the event time and the photo
     * count as extras.
     */
    private void createNotification(long when) {

        String notificationContent = Constants.INTRUDER_PHOTO_COUNT + " " + getString(R.string.preference_security_intruder_detection_notification_desc);
        String notificationTitle = getString(R.string.preference_security_intruder_detection_notification_title);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        int smallIcon = R.drawable.notification_icon;
        Intent launchIntent = new Intent(getApplicationContext(), IntruderDetailsActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra("When", "" + when);
        launchIntent.putExtra("WrongAttempts", Constants.INTRUDER_PHOTO_COUNT);
        // A data URI built from the timestamp makes each launch intent differ, so
        // PendingIntent.getActivity with request code 0 creates a new pending intent instead of
        // returning an earlier one with old extras.
        launchIntent.setData(Uri.parse("content://" + when));
        // FLAG_ONE_SHOT lets the pending intent be sent only once.
        PendingIntent actionIntent = PendingIntent.getActivity(getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationManager mNotifyManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setWhen(when)
                        .setContentText(notificationContent)
                        .setContentTitle(notificationTitle)
                        .setSmallIcon(smallIcon)
                        .setAutoCancel(true)
                        .setTicker(notificationTitle)
                        .setLargeIcon(largeIcon)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                        .setContentIntent(actionIntent);

        Notification notification = mBuilder.build();
        mNotifyManager.notify(NOTIFICATION_ID, notification);
        // Reset after posting so the same photos are not reported again on the next unlock.
        Constants.INTRUDER_PHOTO_COUNT = 0;
    }

    /**
     * Toasts when packageName was last unlocked, then stores the current time as its last use. It
     * relies on a stored ApplicationDetails row for that package. The toast appears only when the
     * preference (default on) is set and the formatted text is non-empty.
     */
    private void showLastUnlockTime() {
        String appLastUnlockedTime;
        AppLockApplication appLockApplication = AppLockApplication.getInstance();
        ApplicationDetails appDetails = cupboard().withDatabase(appLockApplication.db).query(
                ApplicationDetails.class).withSelection("appPackageName = ?", packageName).get();
        appLastUnlockedTime = Util.convertTimeToUnderstandableText(appLockApplication, appDetails.lastTimeUsed);
        Log.d(TAG, "appLastUnlockedTime : " + appLastUnlockedTime + " CharCount : " + appLastUnlockedTime.length());
        boolean isLastUnlockTimeEnabled = preferences.getBoolean(getString(R.string.preference_security_last_unlock_time_key), true);


        if (isLastUnlockTimeEnabled && appLastUnlockedTime.length() > 0) {
            Log.d(TAG, "Showing toast message");
            Toast.makeText(this, appLastUnlockedTime, Toast.LENGTH_SHORT).show();
        }

        // Updated after the toast, so the message reports the previous unlock, not this one.
        appDetails.lastTimeUsed = System.currentTimeMillis();
        cupboard().withDatabase(appLockApplication.db).put(appDetails);
    }


    /**
     * Restores a freeze started by an earlier instance: the remaining time is 30000 ms minus the
     * time elapsed since the stored start. For example, a freeze started 12000 ms ago leaves an
     * 18000 ms countdown.
     */
    private void showFreezedLockScreenIfNeeded() {
        boolean isLockScreenFreezed = preferences.getBoolean("isLockScreenFreezed", false);
        long lockScreenFreezedTime = preferences.getLong("lockScreenFreezedTime", 0);
        long currentTime = System.currentTimeMillis();
        long currentFreezeTimer = 30000 - (currentTime - lockScreenFreezedTime);
        boolean isFreezeTimeCompleted = false;
        // Past 30000 ms the freeze counts as over even if the stored flag is still true; with no
        // stored start time (0) the elapsed value is the whole clock reading, so the freeze is
        // treated as over.
        if ((currentTime - lockScreenFreezedTime) > 30000) {
            isFreezeTimeCompleted = true;
        }
        Log.d(TAG, "isLockScreenFreezed : " + isLockScreenFreezed);
        Log.d(TAG, "Current Time : " + currentTime);
        Log.d(TAG, "Current Freeze Timer : " + currentFreezeTimer);
        Log.d(TAG, "lockScreen Freezed Time : " + lockScreenFreezedTime);
        Log.d(TAG, "isFreezeTimeCompleted : " + isFreezeTimeCompleted);
        if (isLockScreenFreezed && !isFreezeTimeCompleted) {
            blurLockView.setEnabled(false);
            dialog = new MaterialDialog.Builder(this).title(R.string.too_many_wrong_attempts_title)
                    .customView(R.layout.wrong_attempt_timer_layout, true).cancelable(false).show();

            final TextView countdownTextView = (TextView) dialog.getCustomView();
            CountDownTimer countDownTimer = new CountDownTimer(currentFreezeTimer, 1000) {
                public void onTick(long millisUntilFinished) {
                    String tryAgainText = getString(R.string.please_try_again_after_few_seconds) + " " + millisUntilFinished / 1000 + " " +
                            getString(R.string.please_try_again_after_few_seconds_msg2);
                    countdownTextView.setText(tryAgainText);
                }

                public void onFinish() {

                }
            };
            countDownTimer.start();

            // Unlike the freeze started by a wrong attempt, this runnable leaves the stored flag
            // set; the elapsed-time test above keeps later restores from applying once 30000 ms
            // have passed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    blurLockView.setEnabled(true);
                    dialog.dismiss();

                }
            }, currentFreezeTimer);
        }
    }

    /**
     * Fingerprint counterpart of a pattern match. When packageName is this app's own package, it
     * still updates the lock-options database, toasts the last unlock time and finishes, where a
     * pattern match opens MainActivity. With no package name it opens MainActivity without
     * finishing. In every case the wrong-attempt counter is reset.
     */
    public void handleCorrectFingerPrint() {
        patternView.clearPattern();

        final SharedPreferences.Editor editor = preferences.edit();
        if (packageName != null) {
            if (!packageName.equals(getPackageName())) {
                editor.putString("unlocked_package_name", packageName);
                editor.commit();
            }

            Util.updateLockOptionsDatabase(getApplicationContext(), "unlocked_package_name", packageName);

            if (packageName != null && !packageName.equals(getPackageName())) {
                Util.updateScreenUnlockedStatus(packageName);
            }
            Log.d(TAG, "Intruder Photo Count : " + Constants.INTRUDER_PHOTO_COUNT);
            if (Constants.INTRUDER_PHOTO_COUNT > 0) {
                updateIntruderPhotoDetails();
                createNotification(System.currentTimeMillis());
            }
            showLastUnlockTime();
            finish();

        } else {
            startActivity(new Intent(this, MainActivity.class));
            Log.d(TAG, "Intruder Photo Count : " + Constants.INTRUDER_PHOTO_COUNT);
            if (Constants.INTRUDER_PHOTO_COUNT > 0) {
                updateIntruderPhotoDetails();

                createNotification(System.currentTimeMillis());
            }
        }
        editor.putInt(getString(R.string.incorrect_password_attempts_in_the_lockscreen), 0);
        editor.commit();
    }

    /**
     * Runs on each onResume, since onPause cancels the request. Only AUTHENTICATION_FAILED shows a
     * toast; every other failure reason is ignored.
     */
    public void initializeFingerPrintSensor() {
        Reprint.initialize(this);
        Reprint.authenticate(new AuthenticationListener() {
            @Override
            public void onSuccess(int moduleTag) {
                handleCorrectFingerPrint();
            }

            @Override
            public void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {
                if (failureReason == AuthenticationFailureReason.AUTHENTICATION_FAILED) {
                    Toast.makeText(LockPatternActivity.this, getString(R.string.finger_print_mismatch_error_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the ad request 100 ms after the call and loads it into the banner, marking the
     * emulator and two listed devices as test devices; onDestroy releases the view.
     */
    public void loadAds() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("96A2BF36EDEE90F18893F793E3DA987F")
                        .addTestDevice("577E861DB458D509E05537312E362B49")
                        .build();
                mAdView = findViewById(R.id.adView);
                mAdView.loadAd(adRequest);
            }
        }, 100);

    }
}
