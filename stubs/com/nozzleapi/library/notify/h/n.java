// Stand-in for the notify library's background runner (com.nozzleapi.library.notify.h.n): runs
// work on one background HandlerThread, at once or after a delay.
package com.nozzleapi.library.notify.h;

import android.os.Handler;
import android.os.HandlerThread;

public final class n {
    private static Handler handler;

    private n() {
    }

    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("notify-worker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void a(Runnable task) {
        handler().post(task);
    }

    public static void a(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }
}
