// Stand-in for the stats server client (com.nozzleapi.dxservice.core.b): there is no stats server
// here, so each report goes to logcat; a flush logs how many reports came since the last one.
package com.nozzleapi.dxservice.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class b {
    private static final String TAG = "StatsClient";
    private static b instance;
    private int pending;

    private b() {
    }

    public static synchronized b a(Context context) {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /** Reports the counter value. */
    public void a(int count) {
        log("counter " + count);
    }

    /** Flushes the reports made so far. */
    public void a() {
        flush();
    }

    /** Flushes the reports made so far. */
    public void b() {
        flush();
    }

    public void a(String event, int type, int priority, int channel, String content) {
        log(event + " [" + type + "," + priority + "," + channel + "] " + content);
    }

    public void a(String event, String desc, Number number) {
        log(event + " " + desc + "=" + number);
    }

    public void a(String event, int type, int priority, int channel, JSONObject content) {
        log(event + " [" + type + "," + priority + "," + channel + "] " + content);
    }

    private synchronized void log(String text) {
        pending++;
        Log.d(TAG, text);
    }

    private synchronized void flush() {
        Log.d(TAG, "flush: " + pending + " reports, no server to send them to");
        pending = 0;
    }
}
