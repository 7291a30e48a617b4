/*
 * Routes the launcher start and hosts the main screen. With ACTION_MAIN it reads the stored
 * pattern: an empty or missing one opens SetLockPatternActivity, and any other value opens
 * LockPatternActivity. It then finishes without showing a layout. Any other intent, such as the
 * one sent after an unlock, shows the main layout. Its button reopens the lock screen in
 * change-pattern mode, so the current pattern must be drawn before a new one can be set.
 */
package com.seltatec.whatsapplocker.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.seltatec.whatsapplocker.R;
import com.seltatec.whatsapplocker.utils.Constants;

/**
 * Started from the launcher it opens the pattern setup (no pattern yet) or the lock screen, and
 * finishes; started after an unlock it shows the main screen.
 */
public class MainActivity extends AppCompatActivity {
    private String TAG = "MainActivity";

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Log.d(TAG, "On Create");
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            String pattern = getSharedPreferences(Constants.APPLOCK_PREFERENCE, Context.MODE_PRIVATE)
                    .getString("lock_screen_pattern", "");
            startActivity(new Intent(this, pattern.equals("") ? SetLockPatternActivity.class
                    : LockPatternActivity.class));
            // Finishing keeps the routing instance off the back stack, and the return skips
            // setContentView.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_change_pattern_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent changePatternIntent = new Intent(MainActivity.this, LockPatternActivity.class);
                // In this mode the tests show the lock screen hinting "Draw your current pattern"
                // and, on a match, opening the set-pattern screen.
                changePatternIntent.putExtra("IsInsideChangePattern", true);
                startActivity(changePatternIntent);
            }
        });
    }
}
