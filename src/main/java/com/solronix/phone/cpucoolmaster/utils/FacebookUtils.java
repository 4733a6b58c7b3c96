package com.solronix.phone.cpucoolmaster.utils;

import android.os.Build;

public class FacebookUtils {
    /**
     * The Facebook SDK runs on API 15 (Android 4.0.3) and later.
     */
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }
}
