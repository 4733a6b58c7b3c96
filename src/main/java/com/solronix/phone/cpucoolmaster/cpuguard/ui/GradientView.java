/*
 * Keeps the current top and bottom colours in two fields and paints a vertical linear gradient
 * between them on each draw. setColorType sets an enum's pair at once. animateTo captures the
 * current pair and, on each update of colorAnimator, passes the from colour, the target colour and
 * the value to ThermometerView.blend. A fade begun mid-fade therefore starts from the colours now
 * showing. Both paths call cancelAnimation first.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.a.a.m;

/**
 * The screen's background: a top-to-bottom gradient in one of three colours, which can fade from
 * one colour to another.
 */
public class GradientView extends View {

    public enum GradientColor {
        RED(Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x8E, 0x16, 0x16)),
        GREEN(Color.rgb(0x26, 0xA6, 0x9A), Color.rgb(0x1B, 0x5E, 0x20)),
        BLUE(Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x0D, 0x2F, 0x7A));

        final int top;
        final int bottom;

        GradientColor(int top, int bottom) {
            this.top = top;
            this.bottom = bottom;
        }
    }

    private static final long TRANSITION_DURATION = 1000L;

    private final Paint paint = new Paint();
    /**
     * The view shows BLUE until a colour is set.
     */
    private int topColor = GradientColor.BLUE.top;
    private int bottomColor = GradientColor.BLUE.bottom;
    private m colorAnimator;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorType(GradientColor color) {
        cancelAnimation();
        setColors(color.top, color.bottom);
    }

    public void transitionTo(GradientColor color) {
        animateTo(color, TRANSITION_DURATION);
    }

    public void animateTo(final GradientColor color, long durationMs) {
        cancelAnimation();
        // These are taken before the new animator exists, so they are whatever colours show now,
        // possibly part-way through an earlier fade.
        final int fromTop = topColor;
        final int fromBottom = bottomColor;
        colorAnimator = m.b(0f, 1f);
        colorAnimator.c(durationMs);
        colorAnimator.a(new m.b() {
            @Override
            public void a(m animation) {
                float fraction = (Float) animation.l();
                setColors(ThermometerView.blend(fromTop, color.top, fraction),
                        ThermometerView.blend(fromBottom, color.bottom, fraction));
            }
        });
        colorAnimator.a();
    }

    private void cancelAnimation() {
        if (colorAnimator != null) {
            colorAnimator.b();
            colorAnimator = null;
        }
    }

    private void setColors(int top, int bottom) {
        topColor = top;
        bottomColor = bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new shader on each draw picks up both the current colours and the current height.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), topColor, bottomColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
