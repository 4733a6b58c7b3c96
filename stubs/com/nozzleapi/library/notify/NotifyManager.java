// Stand-in for the notify library's entry point: it keeps the config it is given; there is no
// notify server here, so nothing is ever pushed (see DataPipe).
package com.nozzleapi.library.notify;

import android.content.Context;
import android.util.Log;

public final class NotifyManager {
    private static NotifyConfig config;

    private NotifyManager() {
    }

    public static class NotifyConfig {
        public Context context;
        public boolean debug;
        public String channel;
        public String environment;
    }

    public static void init(NotifyConfig value) {
        config = value;
        Log.d("NotifyManager", "init " + value.channel + "/" + value.environment + ", no notify server");
    }
}
