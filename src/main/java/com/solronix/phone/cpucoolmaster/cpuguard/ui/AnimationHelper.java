/*
 * Builds and chains view animations. One method makes a fixed-duration alpha fade. The other makes
 * a two-step sequence: one view plays the scan animation loaded from resources, and when that ends
 * the other view fades from transparent to opaque. The caller's optional callback gets the start,
 * end and repeat events of the first step only. The fade-in step reports nothing.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.R;

public class AnimationHelper {

    /**
     * Fill-after is set, so the view keeps the final alpha instead of snapping back. For example,
     * createFadeAnimation(1, 0, 300) leaves the view invisible after 300 ms.
     */
    public static Animation createFadeAnimation(float fromAlpha, float toAlpha, long duration) {
        Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }

    // Plays the scan animation on the first view, then fades in the second one
    public static void playFadeSequence(final View fadeOut, final View fadeIn,
                                        final long duration, final AnimationCallback callback) {
        Context context = CoolerMasterApp.instance;
        Animation scanOutAnimation = AnimationUtils.loadAnimation(context,
                R.anim.cpu_scan_view_anim);
        final Animation fadeInAnimation = createFadeAnimation(0.0F, 1.0F, duration);
        fadeOut.startAnimation(scanOutAnimation);

        scanOutAnimation.setAnimationListener(new AnimationCallback() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (callback != null) {
                    callback.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onAnimationEnd(animation);
                }
                fadeIn.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (callback != null) {
                    callback.onAnimationRepeat(animation);
                }
            }
        });
    }
}
