package com.solronix.phone.cpucoolmaster;

import android.content.Intent;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last battery status and passes each ACTION_BATTERY_CHANGED broadcast, fed in by
 * CoolerMasterApp, to the registered listeners.
 */
public class BatteryMonitor {
    private static BatteryMonitor instance;

    private final List<BatteryListener> listeners = new ArrayList<BatteryListener>();
    private BatteryStatus status = new BatteryStatus();

    public static BatteryMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor();
        }
        return instance;
    }

    private BatteryMonitor() {
    }

    public interface BatteryListener {
        void onBatteryStateChanged(BatteryStatus status);
    }

    public static class BatteryStatus {
        /**
         * One of BatteryManager.BATTERY_STATUS_*.
         */
        public int state = BatteryManager.BATTERY_STATUS_UNKNOWN;
        /**
         * Charge in percent, -1 before the first broadcast.
         */
        public int level = -1;
        /**
         * BatteryManager.BATTERY_PLUGGED_* flags, 0 when on battery.
         */
        public int plugged;
    }

    /**
     * The last status read, never null.
     */
    public BatteryStatus getStatus() {
        return status;
    }

    public void register(BatteryListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregister(BatteryListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void dispatch(Intent intent) {
        BatteryStatus newStatus = new BatteryStatus();
        newStatus.state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        newStatus.level = level >= 0 && scale > 0 ? level * 100 / scale : level;
        newStatus.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        status = newStatus;

        // A listener may unregister itself while being told, so a copy is walked.
        List<BatteryListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<BatteryListener>(listeners);
        }
        for (BatteryListener listener : copy) {
            listener.onBatteryStateChanged(newStatus);
        }
    }
}
