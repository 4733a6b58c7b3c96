// Stand-in for the ad network SDK's entry point: it keeps the settings it is given; there is no
// ad network here, so no ad ever loads.
package com.nozzlead.base;

import android.content.Context;
import android.util.Log;

public final class DuAdNetwork {
    private static String config;
    private static String environment;
    private static boolean flag;

    private DuAdNetwork() {
    }

    public static void init(Context context, String configJson) {
        config = configJson;
        Log.d("DuAdNetwork", "init, no ad network: no ads will load");
    }

    public static void setEnvironment(String env) {
        environment = env;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }
}
