/*
 * One progress value drives both the shrinking ring and the turning six-armed star. startCoolDown
 * drops any earlier animator and listener and builds a new coolDownAnimator whose update listener
 * stores progress and invalidates. It then calls onCoolDownStart and then a(). The end listener
 * clears the field before calling onCoolDownEnd, so a repeated end call finds null.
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
 * The cool-down animation of the finish page: a snowflake turns while a ring empties over
 * 2500 ms.
 */
public class CoolDownView extends View {

    public interface CoolDownListener {
        void onCoolDownStart();

        void onCoolDownEnd();
    }

    private static final long COOL_DOWN_DURATION = 2500L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private m coolDownAnimator;
    private CoolDownListener listener;

    public CoolDownView(Context context) {
        this(context, null);
    }

    public CoolDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Three density units, about 3 dp on any screen; the round cap rounds the ends of the arc
        // and the arms.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void startCoolDown(CoolDownListener coolDownListener) {
        // Drops the previous coolDownAnimator and listener before a new pair is set.
        stopAnimator();
        listener = coolDownListener;
        coolDownAnimator = m.b(0f, 1f);
        coolDownAnimator.c(COOL_DOWN_DURATION);
        coolDownAnimator.a(new m.b() {
            @Override
            public void a(m animation) {
                progress = (Float) animation.l();
                invalidate();
            }
        });
        coolDownAnimator.a(new b() {
            @Override
            public void a(com.a.a.a_2 animation) {
                CoolDownListener l = listener;
                listener = null;
                if (l != null) {
                    l.onCoolDownEnd();
                }
            }
        });
        // onCoolDownStart is called before coolDownAnimator.a(), so the caller hears of the start
        // before any update.
        if (listener != null) {
            listener.onCoolDownStart();
        }
        coolDownAnimator.a();
    }

    /**
     * Stops the animation without telling the listener, and hides the view.
     */
    public void stopCoolDown() {
        stopAnimator();
        setVisibility(GONE);
    }

    private void stopAnimator() {
        listener = null;
        if (coolDownAnimator != null) {
            coolDownAnimator.b();
            coolDownAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 80% of half the shorter side; a view not yet laid out has radius 0 and draws nothing.
        float radius = Math.min(cx, cy) * 0.8f;
        if (radius <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc spans 360 × (1 − progress) degrees, so at progress 0.25 it covers 270 degrees
        // from twelve o'clock, and at 1 it is empty.
        canvas.drawArc(oval, -90f, 360f * (1f - progress), false, paint);

        // 雪花: six arms turning one full turn
        float arm = radius * 0.55f;
        for (int i = 0; i < 6; i++) {
            // The arms sit 60 degrees apart and all turn by progress × 360, so at progress 0.5
            // they have turned half a turn.
            double rad = Math.toRadians(i * 60 + progress * 360);
            canvas.drawLine(cx, cy, cx + (float) (arm * Math.cos(rad)), cy + (float) (arm * Math.sin(rad)), paint);
        }
    }
}
