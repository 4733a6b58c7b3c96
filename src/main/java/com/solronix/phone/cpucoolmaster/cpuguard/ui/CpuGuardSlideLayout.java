package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The scan screen's result content (temperature, path and app list), stacked top to bottom. It
 * slides in over the scan view once the results are ready.
 */
public class CpuGuardSlideLayout extends LinearLayout {

    public CpuGuardSlideLayout(Context context) {
        this(context, null);
    }

    public CpuGuardSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Puts the content at its resting place once the results are laid in, ready for the fade-in.
     */
    public void reset() {
        scrollTo(0, 0);
        setVisibility(VISIBLE);
    }

    /**
     * Back to the screen's first state: the content shown from its top, with no animation left on it.
     */
    public void showContent() {
        clearAnimation();
        reset();
    }
}
