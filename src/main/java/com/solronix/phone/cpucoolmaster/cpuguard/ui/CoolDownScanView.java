/*
 * Draws three rings, a spoke and a trailing wedge, all placed by the sweep field. The constructor
 * registers two listeners on scanAnimator: one copies its value into sweep and invalidates, the
 * other sets ended. setOnScanEnd reads ended to choose between calling the listener now or
 * registering it.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.a.a.b;
import com.a.a.m;

/**
 * The scan animation: a beam sweeps twice round a radar circle over 3000 ms, starting when the
 * view is attached. setOnScanEnd's listener is told when the sweep ends.
 */
public class CoolDownScanView extends View {

    private static final long SCAN_DURATION = 3000L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final m scanAnimator;
    private float sweep;
    private boolean started;
    private boolean ended;

    public CoolDownScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        // One density unit, so the rings are about one dp thick on any screen.
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        beamPaint.setColor(Color.argb(0x60, 0xFF, 0xFF, 0xFF));

        scanAnimator = m.b(0f, 1f);
        scanAnimator.c(SCAN_DURATION);
        scanAnimator.a(new m.b() {
            @Override
            public void a(m animation) {
                sweep = (Float) animation.l();
                invalidate();
            }
        });
        scanAnimator.a(new b() {
            @Override
            public void a(com.a.a.a_2 animation) {
                ended = true;
            }
        });
    }

    /**
     * listener.a is called when the scan ends, at once if it has already ended.
     */
    public void setOnScanEnd(b listener) {
        if (ended) {
            listener.a(scanAnimator);
        } else {
            scanAnimator.a(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without this flag, each reattach would call scanAnimator.a() again.
        if (!started) {
            started = true;
            scanAnimator.a();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer ring takes 80% of half the shorter side; a view with no size gets radius 0 and
        // draws nothing.
        float radius = Math.min(cx, cy) * 0.8f;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, ringPaint);
        canvas.drawCircle(cx, cy, radius * 0.6f, ringPaint);
        canvas.drawCircle(cx, cy, radius * 0.2f, ringPaint);

        // For sweep from 0 to 1 this is two full turns, and the minus 90 starts at twelve o'clock,
        // since canvas angles grow clockwise from three o'clock; sweep 0.25 gives 90 degrees,
        // pointing straight down.
        float angle = sweep * 720f - 90f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The wedge covers the 45 degrees just behind the spoke, so the beam trails the line as it
        // turns.
        canvas.drawArc(oval, angle - 45f, 45f, true, beamPaint);
        double rad = Math.toRadians(angle);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), ringPaint);
    }
}
