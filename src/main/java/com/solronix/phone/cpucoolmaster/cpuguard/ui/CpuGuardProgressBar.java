/*
 * Draws five equal rectangles side by side inside the padding, 2 dp apart. setProgress clamps the
 * grade and invalidates, and onDraw paints the first grade segments in one colour picked by the
 * grade and the rest light grey.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solronix.phone.cpucoolmaster.R;

/**
 * An app's grade 1..5 as five segments, as many filled as the grade: red from grade 4, blue below.
 */
public class CpuGuardProgressBar extends View {

    private static final int SEGMENTS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int grade;

    public CpuGuardProgressBar(Context context) {
        this(context, null);
    }

    public CpuGuardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int grade) {
        // Clamped to 0..5, so 7 becomes 5 and −1 becomes 0, and the fill count never exceeds the
        // segment count.
        this.grade = Math.max(0, Math.min(SEGMENTS, grade));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 2 * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // The inner width minus the four gaps, split five ways; for example, 108 px inside with 2
        // px gaps gives (108 − 8) / 5 = 20 px segments.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (SEGMENTS - 1)) / SEGMENTS;
        if (width <= 0 || bottom <= top) {
            return;
        }
        int filled = getResources().getColor(grade >= 4
                ? R.color.cpu_guard_progress_bar_red : R.color.cpu_guard_progress_bar_blue);
        for (int i = 0; i < SEGMENTS; i++) {
            paint.setColor(i < grade ? filled : Color.LTGRAY);
            float x = left + i * (width + gap);
            canvas.drawRect(x, top, x + width, bottom, paint);
        }
    }
}
