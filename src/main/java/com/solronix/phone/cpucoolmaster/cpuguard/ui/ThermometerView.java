/*
 * Draws a thermometer: a white stroked tube and bulb, with a filled column and disc inside. The
 * column's height follows level, and its colour blends from HOT_COLOR to COOL_COLOR as coolness
 * rises. startCoolingAnimation is the only code that changes those two fields: its overridden a(m)
 * sets both from the value it reads, then calls invalidate so onDraw repaints with them. With
 * setAnimationEnabled(false) the call returns at once, and the view keeps level 0.8 and the hot
 * colour.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.a.a.m;

/**
 * 结果卡片头部的温度计: the mercury stands high and red until startCoolingAnimation lowers it
 * and turns it blue.
 */
public class ThermometerView extends View {

    private static final int HOT_COLOR = Color.rgb(0xF4, 0x43, 0x36);
    private static final int COOL_COLOR = Color.rgb(0x29, 0xB6, 0xF6);

    private final Paint tubePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mercuryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private boolean animationEnabled = true;
    // 水银高度 0 到 1, 以及从热到冷的颜色进度
    private float level = 0.8f;
    private float coolness = 0f;

    public ThermometerView(Context context) {
        this(context, null);
    }

    public ThermometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tubePaint.setColor(Color.WHITE);
        tubePaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, e.g. 6 px at density 3. onDraw also uses this width as
        // the unit for its insets, so the whole drawing scales with it.
        tubePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /**
     * Lowers the mercury from 0.8 to 0.35 over 1000 ms; does nothing while animation is disabled.
     */
    public void startCoolingAnimation() {
        if (!animationEnabled) {
            return;
        }
        m cooling = m.b(0f, 1f);
        cooling.c(1000L);
        cooling.a(new m.b() {
            @Override
            public void a(m animation) {
                coolness = (Float) animation.l();
                // Maps coolness onto the mercury height: 0 gives 0.8, 0.5 gives 0.575 and 1 gives
                // 0.35.
                level = 0.8f - 0.45f * coolness;
                invalidate();
            }
        });
        cooling.a();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = tubePaint.getStrokeWidth();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        // The bulb fits within half the width and a fifth of the height, less the stroke so its
        // outline stays inside. With w 60, h 200, stroke 6 and no padding: min(30, 40) - 6 = 24,
        // so bulbY = 200 - 24 - 6 = 170 and tubeHalf is 12.
        float bulbRadius = Math.min(w / 2f, h / 5f) - stroke;
        float bulbY = getPaddingTop() + h - bulbRadius - stroke;
        float tubeHalf = bulbRadius / 2f;
        float tubeTop = getPaddingTop() + stroke;

        rect.set(cx - tubeHalf, tubeTop, cx + tubeHalf, bulbY);
        canvas.drawRoundRect(rect, tubeHalf, tubeHalf, tubePaint);
        canvas.drawCircle(cx, bulbY, bulbRadius, tubePaint);

        // The mercury covers the tube's lower end inside the bulb.
        mercuryPaint.setColor(blend(HOT_COLOR, COOL_COLOR, coolness));
        // level is the filled fraction of the span from the bulb centre to the tube top: with the
        // numbers above (tubeTop 6) and level 0.8, 170 - 164 × 0.8 = 38.8.
        float mercuryTop = bulbY - (bulbY - tubeTop) * level;
        float mercuryHalf = tubeHalf - stroke * 1.5f;
        rect.set(cx - mercuryHalf, mercuryTop, cx + mercuryHalf, bulbY);
        canvas.drawRect(rect, mercuryPaint);
        canvas.drawCircle(cx, bulbY, bulbRadius - stroke * 1.5f, mercuryPaint);
    }

    /**
     * Interpolates each ARGB channel on its own and truncates the result: a channel of 200 going
     * to 100 at fraction 0.25 gives 175. Fraction 0 returns from, and 1 returns to.
     */
    static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
