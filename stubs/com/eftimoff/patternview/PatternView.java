// Stand-in for the PatternView library (not served by any registry): a 3x3 pattern lock view.
package com.eftimoff.patternview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternView extends View {

    public interface OnPatternDetectedListener {
        void onPatternDetected();
    }

    private final List<Integer> cells = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternDetectedListener listener;
    private boolean inStealthMode;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(8);
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        this.listener = listener;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /** The drawn cells in order, numbered 0 to 8 row by row. */
    public String getPatternString() {
        StringBuilder pattern = new StringBuilder();
        for (int cell : cells) {
            pattern.append(cell);
        }
        return pattern.toString();
    }

    public void clearPattern() {
        cells.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int column = Math.min(2, Math.max(0, (int) (event.getX() * 3 / getWidth())));
        int row = Math.min(2, Math.max(0, (int) (event.getY() * 3 / getHeight())));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cells.clear();
            case MotionEvent.ACTION_MOVE:
                if (!cells.contains(row * 3 + column)) {
                    cells.add(row * 3 + column);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!cells.isEmpty() && listener != null) {
                    listener.onPatternDetected();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f, cellHeight = getHeight() / 3f;
        for (int cell = 0; cell < 9; cell++) {
            canvas.drawCircle((cell % 3 + 0.5f) * cellWidth, (cell / 3 + 0.5f) * cellHeight, 12, paint);
        }
        for (int i = 1; i < cells.size() && !inStealthMode; i++) {
            int from = cells.get(i - 1), to = cells.get(i);
            canvas.drawLine((from % 3 + 0.5f) * cellWidth, (from / 3 + 0.5f) * cellHeight,
                    (to % 3 + 0.5f) * cellWidth, (to / 3 + 0.5f) * cellHeight, paint);
        }
    }
}
