package com.solronix.phone.cpucoolmaster.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DisplayUtils {
    /**
     * Rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Gives a blank top area the height of the status bar, so what lies below it starts under the
     * status bar. Left as it is when the system names no status bar height.
     */
    public static void adjustView(View view, Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = context.getResources().getDimensionPixelSize(id);
            view.setLayoutParams(params);
        }
    }
}
