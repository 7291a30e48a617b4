/*
 * Drives the pattern flows as a user would. Unlocking another app records it in preferences, in
 * LockOptions and in its ApplicationDetails row, and shows the last unlock time from the second
 * time on. A new user sets a pattern and a question and later changes the pattern. The third wrong
 * attempt asks the security question, the fifth freezes input for 30 seconds, and the fifteenth
 * asks again. A freeze carries over to a reopened lock screen. A known fingerprint unlocks, while
 * an unknown one is refused.
 */
package com.seltatec.whatsapplocker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seltatec.whatsapplocker.Activities.LockPatternActivity;
import com.seltatec.whatsapplocker.Activities.MainActivity;
import com.seltatec.whatsapplocker.Activities.SetLockPatternActivity;
import com.seltatec.whatsapplocker.ApplicationClass.AppLockApplication;
import com.seltatec.whatsapplocker.cupboard.models.ApplicationDetails;
import com.seltatec.whatsapplocker.cupboard.models.LockOptions;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PatternJobsTest extends AppTestBase {

    /** Fills the latest dialog's fields (id, text, id, text ...) and presses its positive button. */
    private static MaterialDialog answerDialog(Object... fields) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) dialog.getCustomView().findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // Clicking the positive button runs the dialog's onPositive callback, and idle() then
        // processes whatever it started.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void rightPatternUnlocksAnotherAppAndShowsLastUnlockTheSecondTime() {
        ApplicationDetails chat = new ApplicationDetails();
        chat.appPackageName = "com.example.chat";
        // The row must exist first, because updateScreenUnlockedStatus only updates rows it finds.
        cupboard().withDatabase(AppLockApplication.getInstance().db).put(chat);
        prefs().edit().putString("lock_screen_pattern", "0124").commit();
        // Two rounds: the first shows no "Last unlocked" toast because lastTimeUsed starts at 0,
        // for which the text is empty; the second sees the time saved in the first.
        for (int time = 0; time < 2; time++) {
            // Resetting keeps a toast from the first round from counting in the second;
            // String.valueOf turns a missing toast text into "null".
            ShadowToast.reset();
            LockPatternActivity lock = open(LockPatternActivity.class, new Intent(app, LockPatternActivity.class).putExtra("package_name", "com.example.chat"));
            draw(lock, 0, 1, 2, 4);
            // For another app the lock screen finishes, returning to that app instead of opening
            // MainActivity.
            assertTrue(lock.isFinishing());
            assertEquals(time == 1, String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Last unlocked"));
        }
        assertEquals("com.example.chat", prefs().getString("unlocked_package_name", null));
        // The same package name is kept both in preferences and in a LockOptions row named
        // "unlocked_package_name".
        assertEquals("com.example.chat", cupboard().withDatabase(AppLockApplication.getInstance().db).query(LockOptions.class)
                .withSelection("name = ?", "unlocked_package_name").get().value);
        chat = cupboard().withDatabase(AppLockApplication.getInstance().db).get(ApplicationDetails.class, chat._id);
        assertTrue(chat.isScreenUnlocked && chat.lastTimeUsed > 0);
    }

    @Test
    public void newUserSetsPatternAndChangesIt() {
        // No pattern is stored yet, so the launcher routes to SetLockPatternActivity.
        MainActivity launcher = open(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        SetLockPatternActivity setPattern = open(SetLockPatternActivity.class, shadowOf(launcher).getNextStartedActivity());
        draw(setPattern, 0, 3, 6, 7);
        answerDialog(R.id.set_security_question, "Pet?", R.id.set_security_answer, "Rex");
        MainActivity main = open(MainActivity.class, shadowOf(setPattern).getNextStartedActivity());
        main.findViewById(R.id.main_change_pattern_button).performClick();
        LockPatternActivity lock = open(LockPatternActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Draw your current pattern", ((TextView) lock.findViewById(R.id.patternView_hint_textview)).getText().toString());
        draw(lock, 0, 3, 6, 7);
        // Drawing the current pattern in change mode opens the set-pattern screen.
        setPattern = open(SetLockPatternActivity.class, shadowOf(lock).getNextStartedActivity());
        draw(setPattern, 2, 4, 6);
        // An empty question stores nothing, so "Pet?" from the first setup survives, as checked at
        // the end.
        answerDialog();
        assertTrue(setPattern.isFinishing());
        // In change mode the set-pattern screen finishes without starting MainActivity.
        assertNull(startedActivity(setPattern));

        lock = open(LockPatternActivity.class, new Intent(app, LockPatternActivity.class));
        draw(lock, 0, 3, 6, 7);
        // The old pattern no longer unlocks; the new one does on the next draw.
        assertNull(startedActivity(lock));
        draw(lock, 2, 4, 6);
        assertEquals(".Activities.MainActivity", startedActivity(lock));
        assertEquals("Pet?", prefs().getString("security_question", null));
    }

    @Test
    public void wrongAttemptsAskQuestionOrFreeze() {
        prefs().edit().putString("security_question", "Pet?").putString("security_answer", "Rex").commit();
        LockPatternActivity lock = lockScreen("0124");
        // Three wrong draws bring a "Wrong pattern" toast and then the security question dialog.
        for (int attempt = 1; attempt <= 3; attempt++) {
            draw(lock, 8, 7);
        }
        assertEquals("Wrong pattern", ShadowToast.getTextOfLatestToast());
        MaterialDialog question = answerDialog(R.id.forgot_password_answer, "Max");
        assertEquals("Pet?", ((TextView) question.getCustomView().findViewById(R.id.forgot_password_question)).getText().toString());
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());

        // These are the fourth and fifth wrong attempts; the fifth starts the freeze.
        draw(lock, 8, 7);
        draw(lock, 8, 7);
        assertEquals("Too many wrong attempts", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // While the freeze lasts, even the right pattern starts nothing.
        draw(lock, 0, 1, 2, 4);
        assertNull(startedActivity(lock));
        // 30 seconds of looper time end the freeze and close its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Setting the count to 14 makes the next wrong draw the fifteenth, which shows a new
        // question dialog; "rEX" is accepted for "Rex", so the answer check ignores case, and
        // success resets the count.
        prefs().edit().putInt("incorrect_password_attempts_in_the_lockscreen", 14).commit();
        draw(lock, 8, 7);
        assertNotSame(question, answerDialog(R.id.forgot_password_answer, "rEX"));
        assertEquals(".Activities.MainActivity", startedActivity(lock));
        assertEquals(0, prefs().getInt("incorrect_password_attempts_in_the_lockscreen", -1));
    }

    @Test
    public void reopenedScreenResumesFreezeUntilItIsOver() {
        prefs().edit().putInt("incorrect_password_attempts_in_the_lockscreen", 4).commit();
        // A stored count of 4 plus this wrong draw starts a freeze on the first screen.
        draw(lockScreen("0124"), 8, 7);
        LockPatternActivity lock = lockScreen("0124");
        MaterialDialog freeze = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The newly opened screen shows the freeze with 29 or 30 seconds left, depending on how
        // much time passed in between.
        assertTrue(((TextView) freeze.getCustomView()).getText().toString().matches("Please try again after (29|30) seconds"));
        draw(lock, 0, 1, 2, 4);
        assertNull(startedActivity(lock));
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertFalse(freeze.isShowing());
        draw(lock, 0, 1, 2, 4);
        assertEquals(".Activities.MainActivity", startedActivity(lock));
    }

    @Test
    public void knownFingerUnlocksUnknownOneIsRefused() {
        // Fingerprint hardware plus one enrolled print make the lock screen offer fingerprint
        // unlock.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        LockPatternActivity lock = lockScreen("0124");
        fingerprints.authenticationFails();
        assertEquals("Fingerprint not recognised", ShadowToast.getTextOfLatestToast());
        assertNull(startedActivity(lock));
        // The screen is paused and resumed before the successful scan, which shows the fingerprint
        // still unlocks after the screen returns to the foreground.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(lock);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(lock);
        fingerprints.authenticationSucceeds();
        assertEquals(".Activities.MainActivity", startedActivity(lock));
    }
}
