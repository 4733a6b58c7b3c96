// Stand-in for the obfuscated animation library's object animator (com.a.a.i): hands the work on
// to android.animation.ObjectAnimator, which sets the named property on its target.
package com.a.a;

import android.animation.ObjectAnimator;

public class i extends m {

    i(ObjectAnimator animator) {
        super(animator);
    }

    /** Animates target's float property (e.g. "alpha", "scaleX") through the given values. */
    public static i a(Object target, String property, float... values) {
        return new i(ObjectAnimator.ofFloat(target, property, values));
    }

    /** Sets the duration in ms. */
    public i b(long duration) {
        valueAnimator.setDuration(duration);
        return this;
    }

    /** Sets the repeat count (-1 repeats for ever). */
    public void a(int count) {
        valueAnimator.setRepeatCount(count);
    }
}
