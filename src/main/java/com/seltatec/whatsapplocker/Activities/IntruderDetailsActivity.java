/*
 * Shows the screen opened from the intruder notification: it reads the wrong-attempt time (a
 * millisecond timestamp carried as a string extra) and the attempt count from the starting intent
 * and formats both into one line of text. It then adds one image per non-null path in the static
 * Constants.INTRUDER_PHOTOS, each loaded from file by Glide. That array is shared state, so it
 * must be filled before this screen starts; while it is null no image is shown.
 */
package com.seltatec.whatsapplocker.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltatec.whatsapplocker.R;
import com.seltatec.whatsapplocker.utils.Constants;

import java.io.File;

/**
 * Opened by the intruder notification: when and how many wrong attempts, and the photos taken.
 */
public class IntruderDetailsActivity extends AppCompatActivity {
    private String TAG = "IntruderDetailsActivity";

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_intruder_details);
        // Long.parseLong throws if the "When" extra is missing or not made of digits, so every
        // starter must put the time as a numeric string.
        long when = Long.parseLong(getIntent().getStringExtra("When"));
        // A missing count falls back to 0 and is still shown in the text.
        int wrongAttempts = getIntent().getIntExtra("WrongAttempts", 0);
        Log.d(TAG, "Wrong Attempts : " + wrongAttempts);
        ((TextView) findViewById(R.id.intruder_details_textview)).setText(getString(R.string.intruder_details_text,
                wrongAttempts, DateUtils.formatDateTime(this, when, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)));
        LinearLayout photosLayout = findViewById(R.id.intruder_photos_layout);
        if (Constants.INTRUDER_PHOTOS != null) {
            for (String photoPath : Constants.INTRUDER_PHOTOS) {
                if (photoPath != null) {
                    ImageView photo = new ImageView(this);
                    // LayoutParams sizes are in pixels, so each photo is a 200 by 200 pixel square
                    // whatever the screen density.
                    photosLayout.addView(photo, new LinearLayout.LayoutParams(200, 200));
                    Glide.with(this).load(new File(photoPath)).into(photo);
                }
            }
        }
    }
}
