// Stand-in for the lock-screen library's battery tracker: while it has listeners it reads the
// battery broadcast (ACTION_BATTERY_CHANGED, sticky) and tells each listener the battery level.
package com.nozzleapi.lockscreen.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

public final class BatteryTracker {

    public interface Listener {
        void onBatteryInfoChanged(BatteryInfo info);
    }

    public static class BatteryInfo {
        /** Battery level in percent. */
        public final int level;

        BatteryInfo(Intent intent) {
            int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            level = scale > 0 ? raw * 100 / scale : raw;
        }
    }

    private static BatteryTracker instance;
    private final Context context;
    private final List<Listener> listeners = new ArrayList<>();
    private BatteryInfo last;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            last = new BatteryInfo(intent);
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onBatteryInfoChanged(last);
            }
        }
    };

    private BatteryTracker(Context context) {
        this.context = context;
    }

    public static synchronized BatteryTracker getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            Intent sticky = context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            last = sticky == null ? null : new BatteryInfo(sticky);
        }
        if (last != null) {
            listener.onBatteryInfoChanged(last);
        }
    }

    public void removeListener(Listener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }
}
