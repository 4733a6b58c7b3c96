package com.solronix.phone.cpucoolmaster;

import android.util.Log;

/**
 * The app's logging front, written to android.util.Log. A message with arguments is a
 * String.format pattern; without arguments it is logged as it is.
 */
public class AppLog {
    public static void log(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void log(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public static void log(String tag, Throwable t) {
        Log.i(tag, "", t);
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
