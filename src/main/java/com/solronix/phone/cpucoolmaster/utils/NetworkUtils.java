/*
 * Asks ConnectivityManager for the active network and reports whether it is connected and, if so,
 * its type.
 */
package com.solronix.phone.cpucoolmaster.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager.TYPE_* of the connected network (TYPE_WIFI is 1), or -1 when none is
     * connected.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network, so isNetworkAvailable
        // gives false and getNetworkType gives -1.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
