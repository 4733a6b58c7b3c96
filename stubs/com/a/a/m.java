// Stand-in for the obfuscated animation library's value animator (com.a.a.m): hands the work on
// to android.animation.ValueAnimator.
package com.a.a;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class m extends a_2 {

    /** Update listener, called on every frame. */
    public interface b {
        void a(m animation);
    }

    final ValueAnimator valueAnimator;

    m(ValueAnimator valueAnimator) {
        super(valueAnimator);
        this.valueAnimator = valueAnimator;
    }

    /** A value animator running through the given floats. */
    public static m b(float... values) {
        return new m(ValueAnimator.ofFloat(values));
    }

    /** Sets the duration in ms. */
    public m c(long duration) {
        valueAnimator.setDuration(duration);
        return this;
    }

    public void a(final b listener) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(m.this);
            }
        });
    }

    public void a(TimeInterpolator interpolator) {
        valueAnimator.setInterpolator(interpolator);
    }

    /** The current animated value. */
    public Object l() {
        return valueAnimator.getAnimatedValue();
    }
}
