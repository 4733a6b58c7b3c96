// Stand-in for the obfuscated animation library's animator set (com.a.a.c): hands the work on to
// android.animation.AnimatorSet.
package com.a.a;

import android.animation.Animator;
import android.animation.AnimatorSet;

public class c extends a_2 {

    /** Orders further animators against the one given to c.a(a_2). */
    public class Builder {
        private final AnimatorSet.Builder builder;

        Builder(AnimatorSet.Builder builder) {
            this.builder = builder;
        }

        /** Plays anim together with the first one. */
        public Builder a(a_2 anim) {
            builder.with(anim.animator);
            return this;
        }

        /** Plays the first one after anim ends. */
        public Builder b(a_2 anim) {
            builder.after(anim.animator);
            return this;
        }
    }

    private final AnimatorSet set;

    public c() {
        this(new AnimatorSet());
    }

    private c(AnimatorSet set) {
        super(set);
        this.set = set;
    }

    /** Plays all the given animators together. */
    public void a(a_2... anims) {
        Animator[] items = new Animator[anims.length];
        for (int k = 0; k < anims.length; k++) {
            items[k] = anims[k].animator;
        }
        set.playTogether(items);
    }

    public Builder a(a_2 anim) {
        return new Builder(set.play(anim.animator));
    }

    /** Sets the duration of every child in ms. */
    public c c(long duration) {
        set.setDuration(duration);
        return this;
    }

    /** Sets the start delay in ms. */
    public void b(long delay) {
        set.setStartDelay(delay);
    }
}
