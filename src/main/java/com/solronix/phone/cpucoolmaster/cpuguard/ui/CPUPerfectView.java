/*
 * All drawing follows the single progress field. playAnimation registers an update callback that
 * stores each new value in progress and invalidates. onDraw turns progress into a circle radius
 * and a share of the check mark's length. The caller's listener is attached to the same animator.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.a.a.b;
import com.a.a.m;

/**
 * Shown when no app needed closing: a circle grows and a check mark is drawn in it over 800 ms.
 */
public class CPUPerfectView extends View {

    private static final long DURATION = 800L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path check = new Path();
    private final Path segment = new Path();
    /**
     * Stays 0 until an animation runs, so onDraw then draws a zero-radius circle and no check.
     */
    private float progress;

    public CPUPerfectView(Context context) {
        this(context, null);
    }

    public CPUPerfectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * listener.b is called as the animation starts, listener.a when it ends.
     */
    public void playAnimation(b listener) {
        m animator = m.b(0f, 1f);
        animator.c(DURATION);
        animator.a(new m.b() {
            @Override
            public void a(m animation) {
                // The value arrives as an Object and is unboxed as a Float.
                progress = (Float) animation.l();
                invalidate();
            }
        });
        animator.a(listener);
        animator.a();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.8f;
        if (radius <= 0) {
            return;
        }
        // The circle grows in the first half, the check mark is drawn in the second.
        canvas.drawCircle(cx, cy, radius * Math.min(1f, progress * 2f), paint);
        // Worked values: progress 0.25 gives a half-size circle and no check; 0.75 gives a full
        // circle and half of the check's length.
        float checkProgress = Math.max(0f, progress * 2f - 1f);
        if (checkProgress > 0f) {
            check.reset();
            check.moveTo(cx - radius * 0.45f, cy);
            check.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            check.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            // forceClosed false keeps the open two-stroke check from being measured as a closed
            // shape.
            PathMeasure measure = new PathMeasure(check, false);
            segment.reset();
            // Starting with a moveTo places the partial segment at the check's first point.
            measure.getSegment(0, measure.getLength() * checkProgress, segment, true);
            canvas.drawPath(segment, paint);
        }
    }
}
