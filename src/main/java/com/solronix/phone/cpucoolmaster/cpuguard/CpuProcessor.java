/*
 * Turns CPU snapshots from a shared collector into a one-hour history of adjusted temperatures and
 * loads, and into a three-state overheating detector whose third state counts as abnormal. A
 * single CpuProcessor registers a CpuStateTracker with the collector. Each snapshot is posted to
 * the main-looper handler, turned into one over/not-over flag for the current state, and then
 * passed to recordSample, which shapes the temperature around the battery temperature received as
 * a broadcast. While the tracker is in state 2 it merges per-package usage into a map, and that
 * map is cleared whenever state 1 is entered. startScan runs a separate four-sample scan when the
 * state is normal, and listeners hear about every move into or out of state 3.
 */
package com.solronix.phone.cpucoolmaster.cpuguard;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.CpuGuardNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

/**
 * The three history lists are parallel and always the same length; every change to them happens
 * under the lock on timestamps, so index i of each list belongs to the same sample.
 */
public class CpuProcessor extends BroadcastReceiver {

    /**
     * Called from changeState on entering or leaving state 3; normal is true when the new state is
     * not 3.
     */
    public interface StateChangeListener {

        void onAbnormalChange(boolean normal);

    }

    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static CpuProcessor instance;

    /**
     * Oldest entries are first: recordSample appends at the end and trimExpired removes from the
     * front, so timestamps stay in arrival order.
     */
    private final LinkedList<Long> timestamps = new LinkedList<>();
    private final LinkedList<Double> temperatures = new LinkedList<>();
    private final LinkedList<Integer> loads = new LinkedList<>();
    private final Random random = new Random();
    /**
     * Baseline in whole degrees, set by the battery broadcast or setTemperature; it is 34 until
     * either runs.
     */
    private int temperature = 34;
    /**
     * Both listeners post their work here, so snapshot handling and state changes run one at a
     * time on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CpuDataCollector sampler;
    private final CpuStateTracker tracker;

    /**
     * Registers the tracker with the value 5, the same value ObserveState restores on exit. If
     * registration fails, construction throws and getInstance leaves instance null.
     */
    private CpuProcessor() {
        sampler = CpuDataCollector.getInstance();
        tracker = new CpuStateTracker(sampler, mainHandler, this);
        if (!sampler.registerCallback(tracker, 5)) {
            throw new  IllegalStateException("failed registion");
        }
    }

    public static CpuProcessor getInstance() {
        if (instance == null) {
            instance = new CpuProcessor();
        }
        return instance;
    }

    /**
     * Duplicates are ignored by the tracker, so adding the same listener twice still calls it once
     * per change.
     */
    public void addStateListener(StateChangeListener c) {
        tracker.addListener(c);
    }

    /**
     * Normal means any tracker state other than 3.
     */
    public boolean isNormal() {
        return tracker.isNormal();
    }

    /**
     * Acts only while isNormal returns false.
     */
    public void removeProcess(String pkg) {
        if (!isNormal()) {
            tracker.removeProcess(pkg);
        }
    }

    /**
     * Acts only while isNormal returns false; it clears records and returns the tracker to
     * state 1.
     */
    public void reset() {
        if (!isNormal()) {
            tracker.clear();
            resetTracker();
        }
    }

    private void resetTracker() {
        tracker.resetState();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The battery reports tenths of a degree, and integer division drops the fraction, so 356
        // becomes 35. A missing extra gives 0.
        if (intent != null) {
            // 电池当前温度
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        }
    }

    /**
     * computeTemperature starts at the baseline and ends as the value stored. Both listeners call
     * this on the handler thread.
     */
    private void recordSample(final int temperature, final int loadRatio) {
        double calibrated;
        double computeTemperature = this.temperature;
        if (temperature <= computeTemperature) {
            // When the reading is not above the baseline, the value is the baseline plus a random
            // part in [0,1), then moved into [37,40) or [40,43) depending on isNormal.
            calibrated = computeTemperature + this.random.nextDouble();
            if (isNormal()) {
                if (calibrated >= 40) {
                    computeTemperature = 37 + this.random.nextDouble() * 3;
                } else {
                    computeTemperature = calibrated;
                }
            } else if (calibrated < 40) {
                computeTemperature = 40 + this.random.nextDouble() * 3;
            } else {
                computeTemperature = calibrated;
            }
        } else {
            // Above the baseline, the result moves part of the way from the baseline toward the
            // reading, with a share and limits that depend on the tracker state. Example in state
            // 1 with baseline 34: reading 40 gives 34 + 6 × 0.6 = 37.6, which is kept; reading 44
            // gives 40.0, which is replaced by a value in [37,40).
            int state = tracker.getStateId();
            switch (state) {
                case 1:
                {
                    calibrated = computeTemperature + (temperature - computeTemperature) * 6.0 / 10.0;
                    if (calibrated >= 40) {
                        computeTemperature = 37 + this.random.nextDouble() * 3;
                    } else {
                        computeTemperature = calibrated;
                    }
                }
                break;
                case 2:
                {
                    // State 2 uses a 70 percent share with the same cap. With baseline 34, reading
                    // 42 gives 39.6 and is kept, while reading 43 gives 40.3 and is replaced by a
                    // value in [37,40).
                    calibrated = computeTemperature + (temperature - computeTemperature) * 7.0 / 10.0;
                    if (calibrated >= 40) {
                        computeTemperature = 37 + this.random.nextDouble() * 3;
                    } else {
                        computeTemperature = calibrated;
                    }
                }
                break;
                case 3:
                {
                    // State 3 also uses 70 percent but keeps the result in the abnormal band. With
                    // baseline 34, reading 50 gives 45.2 and is kept; a result over 48 becomes a
                    // value in [45,48).
                    calibrated = computeTemperature + (temperature - computeTemperature) * 7.0 / 10.0;

                    if (calibrated < 40) {
                        calibrated = 40 + this.random.nextDouble() * 3;
                    }
                    if (calibrated > 48) {
                        calibrated = 45 + this.random.nextDouble() * 3;
                    }
                    computeTemperature = calibrated;
                }
                break;
                // Any other state id stores nothing.
                default:
                    return;

            }
        }

        // The value is compared with the last stored value, not with the raw reading. For example,
        // last 38.4 and new 48.5 differ by 10.1, so the sample is dropped and the lists are left
        // as they are. The first sample is always accepted.
        if (!this.temperatures.isEmpty()) {
            double last = this.temperatures.getLast();
            if (Math.abs(last - computeTemperature) >= 10) {
                return; // 如果和上一次相差10度，认为是跳点
            }
        }

        // Trimming must happen before the append, because trimExpired compares now with the
        // previous newest timestamp to detect a clock that went backwards.
        synchronized (this.timestamps) {
            long nowMillis = System.currentTimeMillis();
            trimExpired(nowMillis);
            this.timestamps.add(nowMillis);
            // Stored to one decimal: 37.64 becomes 376.4, rounds to 376, and is stored as 37.6.
            this.temperatures.add(Math.round(computeTemperature * 10d) / 10d);
            this.loads.add(loadRatio);
        }
    }

    /**
     * 去除1小时以前的数据
     */
    private void trimExpired(long nowMillis) {
        // This is the newest stored time. If now is earlier than it, the clock went backwards and
        // the history can't be ordered, so all three lists are emptied.
        Long lastMillis = this.timestamps.peekLast();
        if (lastMillis == null) {
            return;
        }
        if (nowMillis < lastMillis) {
            timestamps.clear();
            temperatures.clear();
            loads.clear();
            return;
        }

        long lastHourMillis = nowMillis - AlarmManager.INTERVAL_HOUR; // 保留1小时的数据;
        Iterator<Long> iterator = this.timestamps.iterator();
        // Walks from the oldest entry; the first entry not older than one hour stops the loop,
        // because later entries are never older. Each removal also drops the head of the other two
        // lists so they stay aligned.
        while (iterator.hasNext() && iterator.next() < lastHourMillis) {
            iterator.remove();
            this.temperatures.removeFirst();
            this.loads.removeFirst();
        }
    }

    /**
     * 获取某时间之后的CPU平均负载
     */
    private int averageLoadSince(long timestamp) {
        // Walks both lists backward from the newest entry, summing loads stamped strictly after
        // timestamp, and stops at the first entry at or before it. The integer average truncates:
        // loads 30, 45 and 40 give 115 / 3 = 38. No matching entries give 0.
        int total = 0;
        int count = 0;
        synchronized (this.timestamps) {
            final ListIterator<Long> timeIterator = this.timestamps.listIterator(this.timestamps.size());
            final ListIterator<Integer> loadIterator = this.loads.listIterator(this.loads.size());
            while (timeIterator.hasPrevious()) {
                long time = timeIterator.previous();
                int load = loadIterator.previous();
                if (time <= timestamp) {
                    break;
                } else {
                    total += load;
                    ++count;
                }
            }
        }

        return count == 0 ? 0 : total / count;
    }

    /**
     * 获取（最近1小时内）CPU温度历史数据
     */
    public CpuGuard.CpuHistory getHistory() {
        // The copies are taken under the lock, so the returned lists don't change when later
        // samples arrive.
        CpuGuard.CpuHistory h = new CpuGuard.CpuHistory();
        List<Long> timestamps = new ArrayList<>();
        List<Double> temperatures = new ArrayList<>();
        synchronized (this.timestamps) {
            timestamps.addAll(this.timestamps);
            temperatures.addAll(this.temperatures);
        }

        // With fewer than two stored points, two fixed points are appended: 34 five seconds ago
        // and 35.5 now. The result therefore always has at least two entries, and a single real
        // point stays ahead of them.
        if (temperatures.size() < 2) {
            timestamps.add(System.currentTimeMillis() - DateUtils.SECOND_IN_MILLIS * 5);
            temperatures.add(34d);

            timestamps.add(System.currentTimeMillis());
            temperatures.add(35.5);
        }

        h.timestamps = timestamps;
        h.temperatures = temperatures;
        return h;
    }

    /**
     * 获取CPU过热(A->B)时的使用记录
     */
    public List<CpuDataCollector.AppInfo> getUsageRecords() {
        // Returns the per-record copies made by getRecords; these are the records merged during
        // state 2 since state 1 was last entered.
        return tracker.getRecords();
    }

    public void startScan(final CpuSampleCallback sc) {
        // When normal, a new ScanProcessor is registered with the value 11 and reports after four
        // snapshots. When abnormal, no scan runs; after 4 seconds the callback gets false, the
        // load average stored on entering state 3, and the records merged during state 2.
        if (isNormal()) {
            if (!sampler.registerCallback(new ScanProcessor(sc, sampler, mainHandler, this), 11)) {
                throw new IllegalStateException("failed registion");
            }
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sc.onScanComplete(false, tracker.getAverageLoad(), tracker.getRecords());
                }
            }, 4000);
        }
    }

    @SuppressLint("NewApi")
    private void showCoolingPanel() {
        CpuGuardNotifier.getInstance().maybeShowNotification();
    }

    /**
     * Replaces the baseline in the same whole-degree units that onReceive produces.
     */
    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * A per-package usage map shared by the scan and tracker subclasses; every access locks the
     * map itself.
     */
    private static class UsageCache {

        private HashMap<String, CpuDataCollector.AppInfo> usageByProcess = new HashMap<>();
        protected final CpuDataCollector sampler;
        protected final Handler handler;
        protected final CpuProcessor processor;

        UsageCache(CpuDataCollector s, Handler h, CpuProcessor p) {
            sampler = s;
            handler = h;
            processor = p;
        }

        /**
         * Null lists and null entries are skipped. The first entry for a package is stored as
         * given, and later entries for that package add their memorySize to that same object;
         * entries of 100 and 50 for one package leave one record of 150.
         */
        void mergeRecords(List<CpuDataCollector.AppInfo> usages) {
            if (usages != null) {
                synchronized (usageByProcess) {
                    for (CpuDataCollector.AppInfo usage : usages) {
                        if (usage == null) {
                            continue;
                        }
                        CpuDataCollector.AppInfo exists = usageByProcess.get(usage.packageName);
                        if (exists == null) {
                            usageByProcess.put(usage.packageName, usage);
                        } else {
                            exists.memorySize += usage.memorySize; // 合并每一个子进程的内存
                        }
                    }
                }
            }
        }

        void clear() {
            synchronized (usageByProcess) {
                usageByProcess.clear();
            }
        }

        void removeProcess(String pkg) {
            synchronized (usageByProcess) {
                usageByProcess.remove(pkg);
            }
        }

        /**
         * Returns copy() of each stored record, taken under the lock; the order follows the
         * HashMap and is not fixed.
         */
        List<CpuDataCollector.AppInfo> getRecords() {
            List<CpuDataCollector.AppInfo> usages = new ArrayList<>();
            synchronized (usageByProcess) {
                for (CpuDataCollector.AppInfo record : usageByProcess.values()) {
                    usages.add(record.copy());
                }
            }
            return usages;
        }
    }

    /**
     * A one-shot scan that collects four snapshots, reports once, and then detaches itself from
     * the collector.
     */
    private static class ScanProcessor extends UsageCache implements CpuDataCollector.DataListener {

        /**
         * Counts the snapshots handled since registration and is reset by finish.
         */
        private int sampleCount;
        private CpuSampleCallback callback;

        public ScanProcessor(CpuSampleCallback sc, CpuDataCollector s, Handler h, CpuProcessor p) {
            super(s, h, p);
            callback = sc;
        }

        /**
         * Nulling callback makes any runnables still queued on the handler return without work,
         * because run checks callback first. Unregistering is done last.
         */
        private void finish() {
            sampleCount = 0;
            callback = null;
            clear();
            sampler.unregisterCallback(this);
        }

        @Override
        public void onDataCollected(final CpuDataCollector.CpuSnapshot snapshot) {
            // Moves the work onto the main thread, where it is serialized with the tracker's own
            // handling.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppLog.log("ScanProcessor", snapshot.toString());
                    if (callback != null) {
                        processor.recordSample(snapshot.temperature, snapshot.usagePercent);
                        mergeRecords(snapshot.appData);
                        sampleCount++;
                        // On the fourth handled snapshot, the average covers all loads stored in
                        // the last 5 seconds, including samples the tracker added, since both
                        // write to the same history.
                        if (sampleCount >= 4) {
                            callback.onScanComplete(true, processor.averageLoadSince(System.currentTimeMillis() - 5000L), getRecords());
                            finish();
                        }
                    }
                }
            });
        }
    }


    /**
     * The main detector: each snapshot becomes one flag, true when both temperature and load reach
     * the configured minimums, and the current TrackState uses that flag to move among states 1, 2
     * and 3.
     */
    private static class CpuStateTracker extends UsageCache implements CpuDataCollector.DataListener {

    /*
     * 三种状态：
     *
     * A: 预热状态
     *		判定：最近10个数据中cpu占比和温度都很高的达到70%时，切换到B
     * B：开始记录进程使用情况
     *  	判定：10个数据中cpu占比和温度都很高的达到70%时切换到C，否则回到A
     * C：过热状态
     * 		判定：持续记录最近24个数据，cpu占比和温度都很高的不超过30%时回到A
     */

    private abstract class TrackState {

        protected final LinkedList<Boolean> window; // true表示数值很大，false表示较低
        protected int overCount; // window中true的数目
        protected int windowSize; // 样本数量
        protected int thresholdPercent; // 跳转阈值

        /**
         * The window list is handed from state to state, but the onEnter of each subclass clears
         * it and zeroes overCount, so counts passed in are reset on entry. The initial state is
         * built directly and never runs onEnter.
         */
        TrackState(LinkedList<Boolean> window, int overCount, int windowSize, int thresholdPercent) {
            this.window = window;
            this.overCount = overCount;
            this.windowSize = windowSize;
            this.thresholdPercent = thresholdPercent;
        }

        void onEnter(int preState) {
        }

        void onExit() {
        }

        abstract int getId();

        abstract void addSample(boolean overCPU);
    }

    private class WarmupState extends TrackState {

        WarmupState(LinkedList<Boolean> window, int overCount, int windowSize, int thresholdPercent) {
            super(window, overCount, windowSize, thresholdPercent);
        }

        @Override
        void onEnter(int preState) {
            super.onEnter(preState);
            window.clear();
            overCount = 0;
        }

        @Override
        void addSample(boolean overCPU) {
            // This check is not reached through addSample alone, because the window is trimmed
            // back to windowSize each time it reaches windowSize + 1.
            if (window.size() > windowSize) {
                throw new IllegalStateException("Data max count at state A is " + windowSize);
            }

            window.add(overCPU);
            if (overCPU) {
                ++overCount;
            }

            // Nothing is decided until the eleventh sample; from then on each sample slides the
            // window and re-checks the newest 10. Example: 7 of 10 true flags gives 70, which
            // meets 70 and moves to state 2.
            if (window.size() == windowSize + 1) {
                if (window.removeFirst()) {
                    --overCount;
                }

                int percent = overCount * 100 / windowSize;
                if (percent >= thresholdPercent) {
                    // 达到阈值，开始记录进程信息
                    changeState(this, new ObserveState(window, overCount, 10, 70));
                }
            }
        }

        @Override
        final int getId() {
            return 1;
        }
    }

    private class ObserveState extends TrackState {

        ObserveState(LinkedList<Boolean> window, int overCount, int windowSize, int thresholdPercent) {
            super(window, overCount, windowSize, thresholdPercent);
        }

        @Override
        final int getId() {
            return 2;
        }

        @Override
        void addSample(boolean overCPU) {
            if (window.size() > windowSize) {
                throw new IllegalStateException("Data max count at state B is " + windowSize);
            }
            window.add(overCPU);
            if (overCPU) {
                ++overCount;
            }

            int size = window.size();
            if (size < windowSize) {
                // Before the window is full, the state leaves early once even all remaining
                // samples being true couldn't reach the threshold. With no true flags: after 3
                // samples (10 − 3 + 0) × 100 / 10 = 70 and it stays; after 4 the result is 60 and
                // it returns to state 1.
                int percent = (windowSize - size + overCount) * 100 / windowSize;
                if (percent < thresholdPercent) {
                    changeState(this, new WarmupState(window, overCount, 10, 70));
                }
            } else if (size == windowSize) {
                // At exactly 10 samples the decision is final either way, so the window never
                // grows past 10 here.
                int percent = overCount * 100 / windowSize;

                if (percent >= thresholdPercent) {
                    // 达到阈值，进入C状态
                    changeState(this, new CooldownState(window, overCount, 24, 30));
                } else {
                    // 未达到阈值，回到A
                    changeState(this, new WarmupState(window, overCount, 10, 70));
                }
            }
        }

        @Override
        void onEnter(int preState) {
            super.onEnter(preState);
            // 切换到B状态时，开始记录进程信息
            if (preState != 1) {
                throw new IllegalStateException("B state must be switched from A");
            }

            // Switches the tracker's registration to the value 7 while usage is recorded. Because
            // changeState runs onExit before the next onEnter, the value 5 is restored before any
            // following state starts.
            if (!sampler.updateCallback(CpuStateTracker.this, 7)) {
                throw new RuntimeException("updateCollectType failed");
            }

            window.clear();
            overCount = 0;
        }

        @Override
        void onExit() {
            super.onExit();
            // 离开B状态时，恢复采集类型
            if (!sampler.updateCallback(CpuStateTracker.this, 5)) {
                throw new RuntimeException("updateCollectType failed");
            }
        }
    }

    private class CooldownState extends TrackState {

        CooldownState(LinkedList<Boolean> window, int overCount, int windowSize, int thresholdPercent) {
            super(window, overCount, windowSize, thresholdPercent);
        }

        /**
         * Drops the oldest flags until windowSize remain, decrementing overCount for each true
         * flag removed.
         */
        private void trimWindow() {
            while (window.size() > windowSize) {
                if (window.removeFirst()) {
                    --overCount;
                }
            }
        }

        @Override
        void onEnter(int preState) {
            super.onEnter(preState);
            if (preState != 2) {
                throw new IllegalStateException("C state must be switched from B");
            }

            window.clear();
            overCount = 0;
        }

        @Override
        int getId() {
            return 3;
        }

        @Override
        void addSample(boolean overCPU) {
            window.add(overCPU);
            if (overCPU) {
                ++overCount;
            }

            // The check runs only once 24 flags exist; after that, each sample keeps the newest
            // 24. At most 30 percent true leaves the state: 7 of 24 gives 700 / 24 = 29 and
            // returns to state 1, while 8 gives 33 and stays.
            if (window.size() >= windowSize) {
                trimWindow();
                int percent = overCount * 100 / window.size();
                if (percent <= thresholdPercent) {
                    // 离开C状态到达A
                    changeState(this, new WarmupState(window, overCount, 10, 70));
                }
            }
        }
    }

        /**
         * Records are cleared first when the target is state 1. The old state then exits before
         * the new one enters, and onEnter receives the old id so it can reject moves from the
         * wrong state.
         */
        private void changeState(TrackState from, TrackState to) {
            if (to.getId() == 1) {
                clear();
            }

            from.onExit();
            state = to;
            state.onEnter(from.getId());

            int stateId = to.getId();
            int lastId = from.getId();

            long now = System.currentTimeMillis();
            // The start of state 2 is recorded. On entering state 3, the average load since then
            // is stored and later returned by getAverageLoad().
            if (stateId == 2) {
                stateStartTime = now;
            } else if (stateId == 3) {
                averageLoad = processor.averageLoadSince(stateStartTime);
                processor.showCoolingPanel();
            }

            final CpuGuardNotifier notifier = CpuGuardNotifier.getInstance();
            //如果弹出提醒框之后；
            // 然后 经过配置时间没有检测到过热
            //关闭弹出框
            if (3 == lastId && notifier.isNotificationShown()) {
                final int cancelTime = AppPrefs.getCancelTime() ;
                AppLog.log("CpuProcessor","cancelTime = "+ cancelTime);
                if (cancelTime > 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifier.cancelNotification();
                        }
                    }, cancelTime * DateUtils.MINUTE_IN_MILLIS);
                }
            }
            
            // Only moves into or out of state 3 reach listeners. The list is copied under the lock
            // and the listeners are called outside it.
            if (3 == lastId || 3 == stateId) {
                AppLog.log(TAG_S, "onAbusualStateChange");
                if (listeners != null && !listeners.isEmpty()) {
                    List<StateChangeListener> cs;
                    synchronized (listeners) {
                        cs = new LinkedList<>(listeners);
                    }
                    for (StateChangeListener c : cs) {
                        // 发送状态通知
                        c.onAbnormalChange((3 != to.getId()));
                    }
                }
            }
        }

        /**
         * Both a snapshot's temperature and its load must reach these values for a true flag. They
         * are static and set by loadThresholds.
         */
        private static int minTemperature;
        private static int minLoad;
        /**
         * The tracker starts in state 1 with an empty window.
         */
        private TrackState state = new WarmupState(new LinkedList<Boolean>(), 0, 10, 70);
        /**
         * Set on entering state 2 and read on entering state 3 to average the loads in between.
         */
        private long stateStartTime = 0;
        private final static String TAG_S = "CpuProcessor";

        private final List<StateChangeListener> listeners = new LinkedList<>();
        private final CpuConfig thermalPolicy;
        private boolean cpuSupported;
        /**
         * The average load over the last state 2 period, stored on entering state 3; it keeps that
         * value until state 3 is entered again.
         */
        private int averageLoad;

        /**
         * Thresholds are read once here and read again each time the config listener reports a
         * change.
         */
        public CpuStateTracker(CpuDataCollector s, Handler h, CpuProcessor p) {
            super(s, h, p);
            thermalPolicy = CpuConfig.getInstance();
            loadThresholds();
            thermalPolicy.setListener(
                new CpuConfig.ConfigListener() {
                    @Override
                    public void onConfigChanged() {
                        CpuStateTracker.this.loadThresholds();
                    }
                });
        }

        /**
         * When cpuSupported is true, the low temperature and usage values are used; otherwise the
         * high ones are.
         */
        private void loadThresholds() {
            CpuConfig config = CpuConfig.getInstance();
            cpuSupported = config.isCpuSupported();
            minTemperature = cpuSupported ? config.getLowCpuTemp() : config.getHighCpuTemp();
            minLoad =  cpuSupported ? config.getLowCpuUsage() : config.getHighCpuUsage();
        }

        /**
         * contains uses equals, so an equal listener already present is not added again.
         */
        public void addListener(StateChangeListener c) {
            synchronized (listeners) {
                if (!listeners.contains(c)) {
                    listeners.add(c);
                }
            }
            AppLog.log(TAG_S, "setCpuStateCallBack");
        }

        int getAverageLoad() {
            return averageLoad;
        }

        boolean isNormal() {
            return state.getId() != 3;
        }

        /**
         * Goes through changeState, so from state 3 the listeners are told normal is true and the
         * usage records are cleared.
         */
        void resetState() {
            // 重置到A状态
            changeState(state, new WarmupState(new LinkedList<Boolean>(), 0, 10, 70));
        }

        int getStateId() {
            return state.getId();
        }

        @Override
        public void onDataCollected(final CpuDataCollector.CpuSnapshot snapshot) {
            // The order is merge, then flag, then recordSample. Usage is merged only if the state
            // was 2 before this flag, and recordSample then shapes the temperature using the state
            // the flag has just produced.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (2 == state.getId()) {
                        mergeRecords(snapshot.appData); // 只在B状态记录采样数据
                    }

                    // 采样
                    state.addSample((snapshot.temperature >= minTemperature)
                            && (snapshot.usagePercent >= minLoad));

                    processor.recordSample(snapshot.temperature, snapshot.usagePercent);
                }

            });
        }
    }

}
