package com.solronix.phone.cpucoolmaster.cpuguard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseIntArray;

import com.solronix.phone.cpucoolmaster.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton that collects CPU data periodically on a background thread.
 * Callers register a {@link DataListener} along with flags for the data they want.
 */
public class CpuDataCollector {
    private static CpuDataCollector instance;

    /**
     * Lazily creates the single instance on first call; creating it schedules the worker-thread
     * init on the main looper 10 s later. Not synchronized.
     */
    public static CpuDataCollector getInstance() {
        if (instance == null) {
            instance = new CpuDataCollector();
        }
        return instance;
    }

    // reduce the delay.
    public void startWorkNow() {
        AppLog.debug("CpuDataCollection","startWorkRightNow called");
        // Acts only before init has run: initStarted becomes null once init finishes, and
        // mainHandler is nulled here, so later calls do nothing. Posting initTask again is
        // harmless because initTask checks initStarted with compareAndSet.
        if (initStarted != null && !initStarted.get() && mainHandler != null) {
            mainHandler.removeCallbacks(initTask);
            mainHandler.post(initTask);
            mainHandler = null;
            AppLog.debug("CpuDataCollection", "startWorkRightNow: cancel last init msg and post it right now");
        }
    }

    /**
     * Interface to be implemented by users who wish to receive the CPU data
     */
    public interface DataListener {
        void onDataCollected(CpuSnapshot data);
    }

    /**
     * Self-rescheduling task on the work thread, one per periodic style (4 or 8). It keeps running
     * only while at least one registered callback still requests its style.
     */
    private class PeriodicTask implements Runnable {
        private final CpuGuardState sampler;
        private long intervalMs;
        private final int style;

        /**
         * Create a new task.
         *
         * @param sampler the object that samples usage data
         * @param intervalMs the number of ms between callbacks
         * @param style either 4 or 8
         */
        PeriodicTask(CpuGuardState sampler, long intervalMs, int style) {
            if (style != 4 && style != 8) {
                throw new IllegalArgumentException("Invalid style arg");
            }
            this.sampler = sampler;
            this.intervalMs = intervalMs;
            this.style = style;
        }

        @Override
        public void run() {
            // The listener list is rebuilt on every run, so callbacks added or removed since the
            // last run are reflected at once.
            notifyListeners(batteryTemp, callbacks.getCallbacksWithFlag(style), sampler);

            // don't reschedule if the flags have been unset
            if (callbacks.hasFlag(style)) {
                workHandler.postDelayed(this, intervalMs);
            }
        }
    }

    // exactly one of the periodic flags 4 and 8 must be requested
    private static boolean isValidFlag(DataListener cb, int flags) {
        // Only bits 4 and 8 are checked; other bits pass through unchanged. E.g. 4|2 is valid, 1
        // alone is invalid (no periodic bit), 4|8|1 is invalid (both periodic bits).
        flags &= 4 | 8;
        return cb != null && flags != 0 &&
                flags != (8 | 4);
    }

    /**
     * Class that handles adding and removing callbacks from our collection thread
     * (All methods should be invoked through the owner CpuDataCollector on the collection thread)
     *
     * The collector registers/unregisters PeriodicTasks when the first/last callbacks which
     * request the corresponding data type are added or removed
     */
    private class CallbackController {
        /**
         * flags currently set
         */
        private int flags;
        private boolean slowPolling;
        private HashMap<DataListener, Integer> callbackFlags = new HashMap<>();
        /**
         * Number of registered callbacks requesting each data bit (4, 8, 1, 2). A bit stays set in
         * 'flags' exactly while its count is above zero.
         */
        private SparseIntArray flagCounts = new SparseIntArray();
        private PeriodicTask pollTask;
        private PeriodicTask autoLiveTask;

        CallbackController() {
            flagCounts.put(4, 0);
            flagCounts.put(8, 0);
            flagCounts.put(1, 0);
            flagCounts.put(2, 0);
        }

        /**
         * Returns a new list, so listeners are iterated over a copy of the map's keys.
         */
        List<DataListener> getCallbacksWithFlag(int flag) {
            List<DataListener> out = new ArrayList<>();

            for (Map.Entry<DataListener, Integer> cursor : callbackFlags.entrySet()) {
                if ((cursor.getValue() & flag) != 0) {
                    out.add(cursor.getKey());
                }
            }

            return out;
        }

        boolean hasFlag(int flag) {
            return (flags & flag) != 0;
        }

        boolean isFlagSet(int flag) {
            return (flags & flag) != 0;
        }

        private void updateFlags(int oldVal, int newVal, boolean addOp) {
            int changedFlags;
            // addOp is true when 'newVal' is being added
            if (addOp) {
                // Bits requested now that were not set globally before. E.g. old 4|2 (6) and new
                // 8|1 (9) give (6|9)^6 = 9, so only the style-8 task is started.
                changedFlags = oldVal | newVal;
                changedFlags ^= oldVal;
            } else {
                // removeOp is true when 'newVal' is being removed
                changedFlags = oldVal & newVal;
            }

            if ((newVal & 4) != 0) {
                adjustFlagCount(4, addOp);
            }

            // if the flag was not set earlier, but is being set now alloc a new polling task
            if (addOp && (changedFlags & 4) != 0) {
                // Posted rather than run directly. addCallback runs on the work thread, so the
                // first run comes after callbackFlags.put and the new callback receives the first
                // snapshot. A pending run of the style's earlier task is dropped, so one task polls.
                workHandler.removeCallbacks(pollTask);
                pollTask = new PeriodicTask(new CpuGuardState(), slowPolling ? 30000 : 5000, 4);
                workHandler.post(pollTask);
            }

            if ((newVal & 8) != 0) {
                adjustFlagCount(8, addOp);
            }

            // if the flag was not set earlier, but is being set now alloc a new polling task
            if (addOp && (changedFlags & 8) != 0) {
                // Style 8 polls every AUTOLIVE_ITEM_INTERVAL_MS (1 s).
                workHandler.removeCallbacks(autoLiveTask);
                autoLiveTask = new PeriodicTask(
                        new CpuGuardState(), AUTOLIVE_ITEM_INTERVAL_MS, 8);
                workHandler.post(autoLiveTask);
            }

            if ((newVal & 1) != 0) {
                adjustFlagCount(1, addOp);
            }

            if ((newVal & 2) != 0) {
                adjustFlagCount(2, addOp);
            }
        }

        /**
         * Update flags and counts according to operation(add or remove).
         *
         * @param bitFlag the data type bit to adjust
         * @param isAdd whether to add or remove this type of data
         */
        private void adjustFlagCount(final int bitFlag, boolean isAdd) {
            // A negative count is only logged, and the update goes ahead.
            int count = flagCounts.get(bitFlag);
            AppLog.debug("CallbackController", "adjustFlagAndCount: bitFlag:%d add:%b count:%d", bitFlag, isAdd, count);
            if (count < 0) {
                AppLog.warn("CallbackController", "invalid count found");
            }

            if (isAdd) {
                if (count == 0) {
                    // we are the first to add this data type, indicate we need this data type
                    flags |= bitFlag;
                    AppLog.debug("CallbackController", "add flag :" + bitFlag);
                }
                ++count;
                // get old count and increment
                flagCounts.put(bitFlag, count); // save the new count
            } else {
                // Clearing the bit stops the matching PeriodicTask at its next run, because run()
                // checks hasFlag before reposting.
                flagCounts.put(bitFlag, --count);
                if (count == 0) {
                    flags &= ~bitFlag;
                    AppLog.debug("CallbackController", "remove flag :" + bitFlag);
                }
            }
        }

        /**
         * Add a callback to the list. A user can add different callbacks each requesting one or
         * more types of data.
         *
         * @param cb the callback to be added
         * @param newFlags The types of data requested by this callback
         */
        void addCallback(DataListener cb, int newFlags) {
            AppLog.debug("CallbackController", "addCallback: cb:%s flag:%d", cb, newFlags);

            // Repeated adds for one callback replace its flags instead of counting it twice.
            if (callbackFlags.containsKey(cb)) {
                // if an entry for this callback is present, only flags need to be updated. We support
                // multiple add requests to let the user simply set the flags they want
                updateCallbackFlags(cb, newFlags);
            } else {
                updateFlags(flags, newFlags, true);
                // cache the updated flags
                callbackFlags.put(cb, newFlags);
            }
        }

        /**
         * Remove this DataListener callback from our list. This cancels updates to
         * it immediately.
         *
         * @param cb the callback to be removed
         */
        void removeCallback(DataListener cb) {
            AppLog.debug("CallbackController", "removeCallback: cb:%s", cb);

            // Removing an unknown callback does nothing. Counts are decremented for every bit the
            // callback held.
            Integer oldFlags = callbackFlags.remove(cb);
            if (oldFlags != null) {
                updateFlags(flags, oldFlags, false);
            }
        }

        /**
         * Update an existing entry for a DataListener callback. Changes the types of data
         * collected for this callback.
         *
         * @param cb the callback to be updated
         * @param newFlags flags which represent the types of data desired
         */
        void updateCallbackFlags(DataListener cb, int newFlags) {
            Integer oldFlags = callbackFlags.get(cb);
            if (oldFlags == null || oldFlags == newFlags) {
                return;
            }

            // Only bits that differ are counted up or down. E.g. old 4|1 (5) and new 4|2 (6): XOR
            // is 3, so bit 1 is decremented, bit 2 incremented, and bit 4 left alone. The periodic
            // bits go through updateFlags, which posts a style's PeriodicTask when no callback
            // requested that style before.
            int changedFlags = oldFlags ^ newFlags;
            if ((changedFlags & 4) != 0) {
                updateFlags(flags, 4,
                        (newFlags & 4) != 0);
            }

            if ((changedFlags & 8) != 0) {
                updateFlags(flags, 8,
                        (newFlags & 8) != 0);
            }

            if ((changedFlags & 1) != 0) {
                adjustFlagCount(1,
                        (newFlags & 1) != 0);
            }

            if ((changedFlags & 2) != 0) {
                adjustFlagCount(2,
                        (newFlags & 2) != 0);
            }

            // cache the updated flags
            callbackFlags.put(cb, newFlags);
        }
    }

    /**
     * The information for an entire collection.
     */
    public static class CpuSnapshot {
        /**
         * The estimated temperature.
         */
        public final int temperature;
        /**
         * The cpu usage at this time.
         */
        public final int usagePercent;
        /**
         * The app data collected in the last interval, or null if not requested.
         */
        public final List<AppInfo> appData;

        /**
         * The object to hold the collected information.
         */
        public CpuSnapshot(int temperature,
                           int usagePercent,
                           List<AppInfo> appData) {
            this.temperature = temperature;
            this.usagePercent = usagePercent;
            // The same snapshot object goes to every listener, so the list is exposed read-only.
            // It is a view over the sampler's list, not a copy.
            this.appData = appData == null ? null : Collections.unmodifiableList(appData);
        }

        public String toString() {
            return "temp:" + temperature
                    + " percent:" + usagePercent
                    + " appData size:" + (appData == null ? 0 : appData.size());
        }
    }

    /**
     * Information for an app and its usage
     */
    public static class AppInfo {
        public String packageName;
        public long memorySize;

        /**
         * Field-by-field copy; both fields are immutable values.
         */
        public AppInfo copy() {
            AppInfo info = new AppInfo();
            info.packageName = this.packageName;
            info.memorySize = this.memorySize;
            return info;
        }
    }

    private void notifyListeners(int batteryTemp, List<CpuDataCollector.DataListener> listeners,
                                 CpuGuardState sampler) {
        // Bits 2 and 1 are checked across all callbacks, so a listener that did not ask for app
        // data or temperature still gets them if any other callback did. Otherwise apps is null
        // and temperature is 0.
        boolean needTopItem = callbacks.isFlagSet(2);
        sampler.setCollectAppData(needTopItem);
        int percent = sampler.getUsagePercent();
        List<CpuDataCollector.AppInfo> apps = needTopItem
                ? sampler.getAppData()
                : null;

        // get the estimated temperature from the calculator
        int temp = callbacks.isFlagSet(1)
                ? estimateTemperature(batteryTemp, percent)
                : 0;

        CpuDataCollector.CpuSnapshot snapshot =
                new CpuDataCollector.CpuSnapshot(temp, percent, apps);
        for (CpuDataCollector.DataListener listener : listeners) {
            listener.onDataCollected(snapshot);
        }
    }

    /**
     * Register, update and unregister requests made before the work thread exists are queued here.
     * Guarded by its own monitor.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private Handler workHandler;
    private CallbackController callbacks = new CallbackController();
    private CpuTemperatureEstimator calculator = new CpuTemperatureEstimator();
    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            // Ensures the thread is created once, even if both the delayed post and startWorkNow's
            // post run.
            if(initStarted.compareAndSet(false, true)){
                AppLog.debug("CpuDataCollection", "initing...");
                HandlerThread thread = new HandlerThread("Cpu Collection");
                thread.start();

                synchronized (pendingTasks) {
                    // Set under the queue's lock, so each request is either queued before this
                    // drain or posted after it.
                    workHandler = new Handler(thread.getLooper());
                    // Drained in FIFO order, so queued add/update/remove requests keep their call
                    // order.
                    while (!pendingTasks.isEmpty()) {
                        workHandler.post(pendingTasks.poll());
                    }
                }
                // Nulling initStarted and mainHandler makes later startWorkNow calls no-ops.
                initTask = null;
                mainHandler = null;
                initStarted = null;
            }
        }
    };
    /**
     * Written by callers on any thread and read on the work thread inside notifyListeners.
     */
    private volatile int batteryTemp;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AtomicBoolean initStarted = new AtomicBoolean(false);

    private CpuDataCollector() {
        // Thread start is deferred 10 s unless startWorkNow runs it earlier.
        mainHandler.postDelayed(initTask, 10000);
    }

    private static final long AUTOLIVE_ITEM_INTERVAL_MS = 1000;

    public void updateBatteryTemp(int temp){
        this.batteryTemp = temp;
        AppLog.debug("CpuDataCollection", "updateBatteryTemp with temp:" + temp);
    }

    /**
     * Returns true as soon as the request is queued or posted; the callback is added later on the
     * work thread.
     */
    public boolean registerCallback(final DataListener cb, final int flags) {
        if (isValidFlag(cb, flags)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    callbacks.addCallback(cb, flags);
                }
            };
            // if the work thread is not ready yet, queue the runnable until
            // the init task hands it over to the work thread
            // Checked under the queue's lock, so a request never lands after the init task's drain.
            synchronized (pendingTasks) {
                if(workHandler == null) {
                    pendingTasks.add(runnable);
                }else {
                    workHandler.post(runnable);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Null is ignored. Removal takes effect when the posted runnable runs on the work thread.
     */
    public void unregisterCallback(final DataListener cb) {
        if (cb != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    callbacks.removeCallback(cb);
                }
            };

            // Checked under the queue's lock, so a request never lands after the init task's drain.
            synchronized (pendingTasks) {
                if(workHandler == null) {
                    pendingTasks.add(runnable);
                }else {
                    workHandler.post(runnable);
                }
            }
        }
    }

    /**
     * Same flag rule as registering. An unregistered callback is ignored on the work thread, but
     * true is still returned.
     */
    public boolean updateCallback(final DataListener cb, final int newFlags) {
        if (isValidFlag(cb, newFlags)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    callbacks.updateCallbackFlags(cb, newFlags);
                }
            };

            // Checked under the queue's lock, so a request never lands after the init task's drain.
            synchronized (pendingTasks) {
                if(workHandler == null) {
                    pendingTasks.add(runnable);
                }else {
                    workHandler.post(runnable);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Returns the estimator's temperature for the given battery temperature and usage percent.
     */
    private int estimateTemperature(int temp, int percent) {
        return calculator.computeTemperature(temp, percent);
    }
}
