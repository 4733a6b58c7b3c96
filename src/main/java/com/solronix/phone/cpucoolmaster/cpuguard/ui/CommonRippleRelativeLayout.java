/*
 * Pairs two hooks: any drawable-state change forces a redraw, and each redraw hands the canvas to
 * CommonRippleButton.drawPressed.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that darkens while it is pressed, like CommonRippleButton.
 */
public class CommonRippleRelativeLayout extends RelativeLayout {

    public CommonRippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Called after super.dispatchDraw, so whatever drawPressed paints lands over the children,
        // not beneath them.
        CommonRippleButton.drawPressed(this, canvas);
    }
}
