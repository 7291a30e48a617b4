// Stand-in for the BlurLockView library (not served by any registry): a lock panel over an overlay
// colour with the locked app's icon, a title and two button texts; its children take no touches
// while it is disabled.
package com.nightonke.blurlockview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.blurlockview.Directions.ShowType;
import com.nightonke.blurlockview.Eases.EaseType;

public class BlurLockView extends FrameLayout {
    private final ImageView icon;
    private final TextView title, leftButton, rightButton;
    private int overlayColor = 0x66000000;

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        header.addView(icon = new ImageView(context), 48, 48);
        header.addView(title = new TextView(context));
        leftButton = new TextView(context);
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        rightButton = new TextView(context);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setBackgroundColor(overlayColor);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftButton(String text) {
        leftButton.setText(text);
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }

    /** Shows the icon of the named app, or of this app when the name is null. */
    public void setLockedAppIcon(String packageName) {
        try {
            icon.setImageDrawable(getContext().getPackageManager().getApplicationIcon(
                    packageName != null ? packageName : getContext().getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageDrawable(null);
        }
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        setBackgroundColor(color);
    }

    /** The caller checks the pattern itself; the password and its type are not kept. */
    public void setCorrectPassword(String password) {
    }

    public void setType(Password type, boolean animate) {
    }

    public void show(int duration, ShowType showType, EaseType easeType) {
        setVisibility(VISIBLE);
        setTranslationY(getResources().getDisplayMetrics().heightPixels);
        animate().translationY(0).setDuration(duration).setInterpolator(new AnticipateInterpolator()).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !isEnabled();
    }
}
