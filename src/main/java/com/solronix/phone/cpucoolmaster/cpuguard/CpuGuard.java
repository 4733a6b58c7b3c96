/*
 * Tracks CPU state for the cooler screens: it starts scans, turns per-app memory readings into
 * graded app lists, reports temperature values, and kills chosen apps. startScan has CpuProcessor
 * sample, then builds the list with buildAppList and assignGrades and hands it to the caller on
 * the main looper. The singleton registers itself as a state listener, so onAbnormalChange runs
 * the same list building whenever the processor reports an abnormal state, then reports grade 4
 * and higher apps and keeps a per-day count in AppSettings. The static recentlyKilled set is
 * filled by killProcess and keeps those packages out of buildAppList for 60 seconds.
 */
package com.solronix.phone.cpucoolmaster.cpuguard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;
import com.solronix.phone.cpucoolmaster.apps.AppEntry;
import com.solronix.phone.cpucoolmaster.apps.AppManager;
import com.solronix.phone.cpucoolmaster.utils.DateUtils;
import com.solronix.phone.cpucoolmaster.utils.PackageUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for CPU state changes; onAbnormalChange records high-usage apps whenever the CPU
 * enters the overheat state.
 */
public class CpuGuard implements CpuProcessor.StateChangeListener {
    /**
     * Created lazily by getInstance; the constructor registers it with CpuProcessor.
     */
    private static CpuGuard instance;
    /**
     * Static and shared by every caller; entries are added and removed only by killProcess and its
     * delayed task.
     */
    private static Set<String> recentlyKilled = new HashSet<String>();
    private Context context = CoolerMasterApp.instance.getApplicationContext();

    private final Random random = new Random();
    private final CpuProcessor cpuProcessor = CpuProcessor.getInstance();

    /**
     * Starting point for the cool-down countdown in getCurrentTemperature, updated on every call.
     */
    private double lastTemperature = 32.5;

    /**
     * Holds the timestamp and temperature lists taken from CpuProcessor.getHistory().
     */
    public static class CpuHistory {
        public List<Long> timestamps;
        public List<Double> temperatures;
    }

    /**
     * One app row in a scan result; percent and grade are set by buildAppList and may later be
     * raised by assignGrades.
     */
    public static class AppGrade implements Comparable<Object> {
        public AppEntry app;

        public int percent;
        public boolean checked;
        public int grade;

        /**
         * Casts its argument, so comparing with anything other than an AppGrade throws
         * ClassCastException.
         */
        @Override
        public int compareTo(Object another) {
            return compareByPercent((CpuGuard.AppGrade) another);
        }

        /**
         * Higher percent sorts first, so Collections.sort yields a descending list.
         */
        public int compareByPercent(CpuGuard.AppGrade another) {
            if (this.percent > another.percent)
                return -1;
            else if (this.percent == another.percent)
                return 0;
            else
                return 1;
        }

        @Override
        public String toString() {
            return "appInfo.pkgName:" + this.app.packageName + " percent:" + this.percent
                    + " isCheck:" + this.checked + " grade:" + this.grade;
        }
    }

    /**
     * Returns 4 within 300000 ms (five minutes) of the last cool-down, otherwise 3 when
     * CpuProcessor reports normal and 2 when it does not; a cool-down time in the future gives a
     * negative difference and skips the first case.
     */
    public int getGuardState() {
        long sinceCoolDown = System.currentTimeMillis() - AppSettings.getLastCoolDownTime();
        if (sinceCoolDown > 0 && sinceCoolDown <= 300000) {
            return 4;
        } else {
            return cpuProcessor.isNormal() ? 3 : 2;
        }
    }

    /**
     * Registers this instance for CpuProcessor state changes, which is what triggers
     * onAbnormalChange.
     */
    private CpuGuard() {
        registerListener(this);
    }

    public void registerListener(final CpuProcessor.StateChangeListener listener) {
        cpuProcessor.addStateListener(listener);
    }

    public interface CpuGuardListener {
        public void onAppsReady(boolean isNormal, List<AppGrade> appList);
    }

    /**
     * The listener is called on the main looper, not on the thread that finishes the scan.
     */
    public void startScan(final CpuGuardListener listener) {
        CpuDataCollector.getInstance().startWorkNow();

        long current = System.currentTimeMillis();
        // Abnormal packages recorded on an earlier day are cleared before the new scan starts.
        if (!DateUtils.isSameDay(current, AppSettings.getAbnormalRecordTime()))
            AppSettings.setAbnormalPackages(null);

        cpuProcessor.startScan(new CpuSampleCallback() {
            @Override
            public void onScanComplete(final boolean normal,
                    final int averageLoad,
                    final List<CpuDataCollector.AppInfo> dataList) {

                // buildAppList also runs on the main thread, since it is inside this posted
                // Runnable.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        List<AppGrade> list = buildAppList(dataList, normal);
                        listener.onAppsReady(normal, list);
                    }
                });
            }
        });
    }

    /**
     * Percent is each app's share of the memory used by the listed apps. For example, 300 of 1000
     * gives 30, and when normal it drops to 30*15/100 = 4. Protected, recently killed and
     * unknown packages are left out.
     */
    private List<AppGrade> buildAppList(final List<CpuDataCollector.AppInfo> usageInfo, boolean normal) {
        // Keyed by the collector's AppInfo objects, so iteration order is arbitrary until the
        // later sort.
        HashMap<CpuDataCollector.AppInfo, AppEntry> memUsedMap = new HashMap<CpuDataCollector.AppInfo, AppEntry>();
        long usedMemTotal = 0;

        for (CpuDataCollector.AppInfo item : usageInfo) {
            String pkgName = item.packageName;
            if (!PackageUtils.isProtected(pkgName)  &&
                    !recentlyKilled.contains(pkgName)) {
                AppEntry app = AppManager.getEntry(pkgName);
                if (app != null) {
                    usedMemTotal += item.memorySize;
                    memUsedMap.put(item, app);
                }
            }
        }

        List<AppGrade> appList = new ArrayList<AppGrade>();
        Iterator<Map.Entry<CpuDataCollector.AppInfo, AppEntry>> entries = memUsedMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<CpuDataCollector.AppInfo, AppEntry> entry = entries.next();
            // With no memory counted at all, every share is 0.
            int memPercent = usedMemTotal > 0
                    ? (int) (entry.getKey().memorySize * 100 / usedMemTotal) : 0;
            // Integer division drops tiny apps: 4 of 1000 gives 0, so that app gets no row.
            if (memPercent > 0) {
                // In normal state every share ends at 15 or less, for example 100 becomes 15, so
                // normal results never pass grade 3.
                if (normal && memPercent > 15) {
                    memPercent = memPercent * 15 / 100;
                }

                AppGrade appGrade = new AppGrade();
                appGrade.app = entry.getValue();
                appGrade.percent = memPercent;
                appGrade.grade = gradeForPercent(memPercent);
                appGrade.checked = true;
                appList.add(appGrade);
            }
        }

        // Sorted before assignGrades, which relies on the largest percent being at index 0.
        Collections.sort(appList);
        assignGrades(normal, appList);
        return appList;
    }

    /**
     * Works on copies of the history lists; only the last temperature may be replaced, with 37.0
     * when recovered and the reading is 40 or more, or with 41.0 when not recovered and it is
     * below 40.
     */
    public CpuHistory getCpuHistory(boolean recovered) {
        CpuHistory history = new CpuHistory();

        LinkedList<Long> timestamps = new LinkedList<>();
        LinkedList<Double> temperatures = new LinkedList<>();
        CpuHistory source = cpuProcessor.getHistory();
        timestamps.addAll(source.timestamps);
        temperatures.addAll(source.temperatures);

        // getLast throws NoSuchElementException if the history holds no temperatures; the value is
        // truncated, so 39.9 counts as 39.
        int latestTemp = temperatures.getLast().intValue();
        if (recovered) {
            if (latestTemp >= 40) {
                temperatures.set(temperatures.size() - 1, 37.0);
            }
        } else {
            if (latestTemp < 40) {
                temperatures.set(temperatures.size() - 1, 41.0);
            }
        }

        history.timestamps = timestamps;
        history.temperatures = temperatures;
        return history;
    }

    /**
     * Returns a copy, so callers can change it without touching the processor's history.
     */
    public LinkedList<Double> getTemperatureList() {
        CpuHistory history = cpuProcessor.getHistory();
        LinkedList<Double> temperatures = new LinkedList<>();
        temperatures.addAll(history.temperatures);
        return temperatures;
    }

    public double getCurrentTemperature() {
        CpuHistory history = cpuProcessor.getHistory();
        LinkedList<Double> temperatures = new LinkedList<>();
        temperatures.addAll(history.temperatures);
        double temperature = temperatures.getLast();

        // Right after a cool-down, the shown temperature drops a little on each call.
        long sinceCoolDown = System.currentTimeMillis() - AppSettings.getLastCoolDownTime();
        if (sinceCoolDown > 0 && sinceCoolDown <= 45000) {
            // rndNum is 2 to 4, so each call inside the 45 s window returns the previous value
            // minus 0.2 to 0.4 and ignores the history reading; from 32.5 it could go to 32.2.
            int rndNum = 2 + random.nextInt(3);
            temperature = lastTemperature - rndNum / 10.0;
        }
        lastTemperature = temperature;

        return temperature;
    }

    /**
     * Returns ten times the whole-degree value after the same 40-degree adjustment as
     * getCpuHistory; 38.7 gives 410 when not recovered and 380 when recovered. An empty history
     * gives -10 when recovered and 410 otherwise.
     */
    public int getScaledTemperature(boolean recovered) {
        CpuHistory history = cpuProcessor.getHistory();
        LinkedList<Double> temperatures = new LinkedList<>();
        temperatures.addAll(history.temperatures);
        int currentTemp = -1;
        if (temperatures.isEmpty() == false)
            currentTemp = temperatures.getLast().intValue();

        if (recovered) {
            if (currentTemp >= 40) {
                currentTemp = 37;
            }
        } else {
            if (currentTemp < 40) {
                currentTemp = 41;
            }
        }

        return 10 * currentTemp;
    }

    /**
     * Called by CpuProcessor on state changes; only the switch to abnormal does any work.
     */
    @Override
    public void onAbnormalChange(boolean normal) {
        if (normal == true)
            return;

        // Passing false makes assignGrades promote at least the top app, so any non-empty list has
        // at least one grade 4 or higher entry.
        List<AppGrade> appList = buildAppList(cpuProcessor.getUsageRecords(), false);
        if (appList == null)
            return;

        final long now = System.currentTimeMillis();
        List<String> pkgNames = new ArrayList<String>();
        JSONObject json = new JSONObject();
        for (AppGrade item : appList) {
            // Only grade 4 and 5 apps are reported and recorded.
            if (item.grade < 4) {
                continue;
            }

            AppEntry app = item.app;
            // A missing entry or package info stops the loop, so later rows are neither reported
            // nor recorded.
            if (app == null)
                break;
            PackageInfo pkg = app.getPackageInfo();
            if (pkg == null)
                break;

            // Report these high grade apps.
            try {
                // The same JSONObject is reused; each put replaces the previous app's values
                // before reporting.
                json.put("skap", pkg.packageName);
                json.put("skvn", pkg.versionName);
                json.put("skvc", pkg.versionCode);

                StatsReportHelper.reportJson("skcgc", json);
            } catch (JSONException e) {
            }

            pkgNames.add(pkg.packageName);
        }

        FirebaseAnalytics.getInstance(context).logEvent("abnormal_state", null);

        // On the same day packages are appended and the count goes up; on a new day the list, time
        // and count start over with count 1.
        if (DateUtils.isSameDay(now, AppSettings.getAbnormalRecordTime())) {
            AppSettings.addAbnormalPackages(pkgNames);
            int count = AppSettings.getAbnormalCount();
            AppSettings.setAbnormalCount(count + 1);
        } else {
            AppSettings.setAbnormalPackages(pkgNames);
            AppSettings.setAbnormalRecordTime(now);
            AppSettings.setAbnormalCount(1);
        }
    }

    /**
     * Lazy creation with no locking.
     */
    public static CpuGuard getInstance() {
        if (instance == null) {
            instance = new CpuGuard();
        }
        return instance;
    }

    /**
     * Does nothing for normal state, null or empty lists. The top app and each next app whose
     * percent is less than 5 below the one before it get grade 4 and 14 added to percent. For
     * percents 12, 9, 3: 12-9 is 3, so index 1 joins; 9-3 is 6, so the walk stops, and the result
     * is 26 and 23. Adding to the leading rows keeps the list sorted. Returns true when the top
     * app was already grade 4 or higher or was the only one promoted.
     */
    private boolean assignGrades(boolean normal, final List<AppGrade> appList) {
        if (normal || appList == null || appList.isEmpty()) {
            return false;
        }

        int count = appList.size();
        int lastPromoted = 0;
        AppGrade cur = appList.get(0);
        // A top share above 15 already has grade 4 or 5, so nothing is changed.
        if (cur.grade >= 4)
            return true;

        for (int i = 1; i < count; ++i) {
            AppGrade next = appList.get(i);
            if (cur.percent - next.percent >= 5) {
                break;
            } else {
                lastPromoted = i;
                cur = next;
            }
        }

        if (lastPromoted <= count) {
            for (int i = 0; i <= lastPromoted; ++i) {
                appList.get(i).grade = 4;
                appList.get(i).percent += 14;
            }
        }

        return lastPromoted == 0;
    }

    /**
     * Ranges are 0 to 3 giving 1, 4 to 7 giving 2, 8 to 15 giving 3, 16 to 50 giving 4, and above
     * 50 giving 5; for example, 30 gives 4.
     */
    private int gradeForPercent(int percent) {
        int grade = 1;
        if (percent <= 3) {
            grade = 1;
        } else if (percent <= 7) {
            grade = 2;
        } else if (percent <= 15) {
            grade = 3;
        } else if (percent <= 50) {
            grade = 4;
        } else {
            grade = 5;
        }

        return grade;
    }

    /**
     * When hotSelected, the package is hidden from buildAppList for 60000 ms, then the delayed
     * task takes it out of recentlyKilled.
     */
    private void killProcess(ActivityManager activityManager, final String pkgName, boolean hotSelected) {
        activityManager.killBackgroundProcesses(pkgName);
        cpuProcessor.removeProcess(pkgName);

        if (hotSelected) {
            recentlyKilled.add(pkgName);
            CoolerMasterApp.instance.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recentlyKilled.remove(pkgName);
                }
            }, 60000);
        }
    }

    public void stopMonitoring() {
        cpuProcessor.reset();
    }

    /**
     * Runs on a new background thread and passes false, so these kills are not added to
     * recentlyKilled.
     */
    public void killApps(final List<AppGrade> list) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);

                if (list != null && !list.isEmpty()) {
                    for (AppGrade item : list) {
                        killProcess(am, item.app.packageName, false);
                    }
                }
            }
        }).start();
    }

    public int getSummaryResId(int grade) {
        int resId;
        // Grades 1 and below share one summary; anything above 4 uses summary5.
        if (grade <= 1) {
            resId = R.string.cpu_guard_dialog_summary1;
        } else if (grade == 2) {
            resId = R.string.cpu_guard_dialog_summary2;
        } else if (grade == 3) {
            resId = R.string.cpu_guard_dialog_summary3;
        } else if (grade == 4) {
            resId = R.string.cpu_guard_dialog_summary4;
        } else {
            resId = R.string.cpu_guard_dialog_summary5;
        }

        return resId;
    }
}
