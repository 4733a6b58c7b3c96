// Stand-in for the promotion-card SDK's entry point: it keeps the key and config it is given;
// there is no promotion server here, so no card is ever made.
package com.nozzle.code.resultcard;

import android.content.Context;
import android.util.Log;

public final class ResultCardSdk {
    private static String appKey;
    private static ResultCardConfig config;

    private ResultCardSdk() {
    }

    public static class ResultCardConfig {
        public String environment;
        public int pid;
        final Context context;
        final boolean debug;

        public ResultCardConfig(Context context, boolean debug) {
            this.context = context;
            this.debug = debug;
        }
    }

    public static void init(Context context, String key) {
        appKey = key;
        Log.d("ResultCardSdk", "init, no promotion server: no cards");
    }

    public static void setConfig(ResultCardConfig value) {
        config = value;
    }
}
