/*
 * Saves a new lock pattern and then asks for an optional security question. As soon as the
 * PatternView reports a pattern, its string is committed under "lock_screen_pattern", the view is
 * cleared and a dialog that cannot be cancelled asks for a question and an answer. The positive
 * button stores both only when the question is not blank. On first setup it then opens
 * MainActivity; when the IsInsideChangePattern extra is set it only finishes. Because the pattern
 * is saved before the dialog, it stays saved even when the question is left empty.
 */
package com.seltatec.whatsapplocker.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eftimoff.patternview.PatternView;
import com.seltatec.whatsapplocker.R;
import com.seltatec.whatsapplocker.utils.Constants;

/**
 * Stores a newly drawn pattern, then asks for the security question and answer that the lock
 * screen offers after wrong attempts.
 */
public class SetLockPatternActivity extends AppCompatActivity {
    PatternView patternView;
    SharedPreferences preferences;
    /**
     * Stays false unless the starting intent carries the extra, and decides whether finishing also
     * opens MainActivity.
     */
    private boolean isInsideChangePattern = false;
    private String TAG = "SetLockPatternActivity";

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_set_lock_pattern);
        Log.d(TAG, "On Create");
        preferences = getSharedPreferences(Constants.APPLOCK_PREFERENCE, Context.MODE_PRIVATE);
        isInsideChangePattern = getIntent().getBooleanExtra("IsInsideChangePattern", false);
        patternView = findViewById(R.id.set_lock_patternView);
        patternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected() {
                // commit() writes synchronously, so the new pattern is stored before the dialog
                // appears and before the activity can finish.
                preferences.edit().putString("lock_screen_pattern", patternView.getPatternString()).commit();
                patternView.clearPattern();
                askSecurityQuestion();
            }
        });
    }

    private void askSecurityQuestion() {
        // With cancelable(false), back presses and outside touches cannot close the dialog, so the
        // positive callback is the only path that finishes this activity.
        new MaterialDialog.Builder(this).title(R.string.set_security_question_dialog_title)
                .customView(R.layout.set_security_question_layout, true).cancelable(false)
                .positiveText(R.string.set_security_question_dialog_positive_button)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // This is the inflated set_security_question_layout holding both fields.
                        View securityLayout = dialog.getCustomView();
                        String question = ((EditText) securityLayout.findViewById(R.id.set_security_question))
                                .getText().toString().trim();
                        String answer = ((EditText) securityLayout.findViewById(R.id.set_security_answer))
                                .getText().toString().trim();
                        // An empty question stores none, so the lock screen offers no question.
                        if (!question.equals("")) {
                            // The keys are the text of two string resources, not literals; the
                            // tests read them back as "security_question" and "security_answer",
                            // so changing those strings moves where the values are stored. The
                            // answer is saved even if it is blank.
                            preferences.edit().putString(getString(R.string.set_dialog_forgot_password_security_question_text_view), question)
                                    .putString(getString(R.string.set_dialog_forgot_password_security_answer_text_view), answer)
                                    .commit();
                        }
                        // In change mode no new activity starts, so finishing returns to whatever
                        // opened the lock screen.
                        if (!isInsideChangePattern) {
                            startActivity(new Intent(SetLockPatternActivity.this, MainActivity.class));
                        }
                        finish();
                    }
                }).show();
    }
}
