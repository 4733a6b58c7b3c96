// Stand-in for the obfuscated animation library's base animator (com.a.a.a_2): wraps an
// android.animation.Animator and hands every call on to it.
package com.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public abstract class a_2 {
    final Animator animator;

    a_2(Animator animator) {
        this.animator = animator;
    }

    /** Starts the animation. */
    public void a() {
        animator.start();
    }

    /** Cancels the animation; listeners still get their end call. */
    public void b() {
        animator.cancel();
    }

    /** Removes every listener added with a(b). */
    public void c() {
        animator.removeAllListeners();
    }

    /** Adds a listener: b(a_2) at the start, a(a_2) at the end. */
    public void a(final b listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.b(a_2.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.a(a_2.this);
            }
        });
    }
}
