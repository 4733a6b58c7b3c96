package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener with empty bodies, so a caller overrides only what it needs.
 */
public class AnimationCallback implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
