// Stand-in for the obfuscated animation library's view helper (com.a.c.a_2): static setters that
// hand the values on to the View's own properties.
package com.a.c;

import android.view.View;

public final class a_2 {
    private a_2() {
    }

    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void b(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void c(View view, float pivotY) {
        view.setPivotY(pivotY);
    }

    public static void e(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void f(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void g(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    public static void h(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
