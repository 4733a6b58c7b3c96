package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.a.a.b;
import com.a.a.c;
import com.a.a.i;
import com.a.a.m;
import com.solronix.phone.cpucoolmaster.utils.DisplayUtils;

/**
 * Animations of the scan and result lists and of the result page's slide hints.
 */
public class CpuGuardAnimations {
    // Time each row takes to move; rows start one after another.
    private static final long ROW_DURATION = 300L;
    private static final long ROW_IN_DELAY = 80L;

    public interface ListAnimationListener {
        /** Half of the list animation has run. */
        void onMidway();

        /** Every row is in place. */
        void onShown();

        /** The list was hidden again; animateListIn itself never hides it. */
        void onHidden();
    }

    /**
     * The visible rows rise into place and fade in one after another.
     *
     * @param interpolator the easing of each row, or null for a deceleration
     */
    public static void animateListIn(ListView listView, TimeInterpolator interpolator,
                                     final ListAnimationListener listener) {
        for (int k = 0; k < listView.getChildCount(); k++) {
            listView.getChildAt(k).setAlpha(0f);
        }
        m driver = animateRows(listView, ROW_IN_DELAY,
                interpolator != null ? interpolator : new DecelerateInterpolator(), false, 0f);
        driver.a(new m.b() {
            private boolean midway;

            @Override
            public void a(m animation) {
                if (!midway && (Float) animation.l() >= 0.5f) {
                    midway = true;
                    listener.onMidway();
                }
            }
        });
        driver.a(new b() {
            @Override
            public void a(com.a.a.a_2 animation) {
                listener.onShown();
            }
        });
        driver.a();
    }

    /**
     * The scan list's rows slide out to the right one after another, each delay ms after the one
     * above it; the listener is told when the last row has left.
     */
    public static void playListAnimation(Activity activity, ListView listView, long delay, b listener) {
        float distance = activity.getResources().getDisplayMetrics().widthPixels;
        m driver = animateRows(listView, delay, new AccelerateInterpolator(), true, distance);
        driver.a(listener);
        driver.a();
    }

    /**
     * One animator from 0 to 1 that moves each visible row in its own time slot: row k starts
     * rowDelay * k ms after the first and takes ROW_DURATION ms.
     */
    private static m animateRows(final ListView listView, final long rowDelay,
                                 final TimeInterpolator interpolator, final boolean leaving,
                                 final float distance) {
        final int count = listView.getChildCount();
        final long total = ROW_DURATION + rowDelay * Math.max(0, count - 1);
        m driver = m.b(0f, 1f).c(total);
        driver.a(new LinearInterpolator());
        driver.a(new m.b() {
            @Override
            public void a(m animation) {
                float now = (Float) animation.l() * total;
                for (int k = 0; k < count; k++) {
                    View row = listView.getChildAt(k);
                    if (row == null) {
                        continue;
                    }
                    float linear = Math.max(0f, Math.min(1f, (now - k * rowDelay) / ROW_DURATION));
                    float p = interpolator.getInterpolation(linear);
                    if (leaving) {
                        row.setTranslationX(p * distance);
                        row.setAlpha(1f - p);
                    } else {
                        row.setTranslationY((1f - p) * row.getHeight());
                        row.setAlpha(p);
                    }
                }
            }
        });
        return driver;
    }

    /**
     * The slide button's text nudges up and down until the returned animator is cancelled.
     */
    public static c startSlideButtonAnimation(Context context, View view) {
        view.setVisibility(View.VISIBLE);
        i bounce = i.a(view, "translationY", 0f, -DisplayUtils.dip2px(context, 8), 0f);
        bounce.a(-1);
        c set = new c();
        set.a(bounce);
        set.c(1000L);
        set.a();
        return set;
    }

    /**
     * The slide arrow shows and bounces up three times.
     */
    public static void startSlideArrowAnimation(Context context, View view) {
        view.setVisibility(View.VISIBLE);
        Animation bounce = new TranslateAnimation(0, 0, 0, -DisplayUtils.dip2px(context, 8));
        bounce.setDuration(400L);
        bounce.setRepeatMode(Animation.REVERSE);
        bounce.setRepeatCount(5);
        view.startAnimation(bounce);
    }
}
