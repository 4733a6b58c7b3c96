/*
 * Paints the pressed layer after the button's own drawing. It repaints on every drawable state
 * change, so the layer appears and disappears with the press.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A Button that darkens while it is pressed.
 */
public class CommonRippleButton extends Button {
    private static final Paint PRESSED_PAINT = new Paint();

    static {
        PRESSED_PAINT.setColor(0x33000000);
    }

    public CommonRippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPressed(this, canvas);
    }

    /**
     * Lays a translucent dark layer over the view while it is pressed.
     */
    static void drawPressed(View view, Canvas canvas) {
        if (view.isPressed()) {
            int left = view.getScrollX();
            int top = view.getScrollY();
            // The onDraw canvas is shifted by the scroll offset, so adding getScrollX and
            // getScrollY keeps the layer over the visible bounds.
            canvas.drawRect(left, top, left + view.getWidth(), top + view.getHeight(), PRESSED_PAINT);
        }
    }
}
