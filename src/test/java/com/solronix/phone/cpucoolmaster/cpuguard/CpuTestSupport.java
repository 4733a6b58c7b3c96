package com.solronix.phone.cpucoolmaster.cpuguard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;

import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.CpuGuardNotifier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Input the host can't make for the CPU tests: per-process memory, recorded kills, installed apps,
 * and samples handed to CpuProcessor's state tracker as the collector would hand them.
 */
public final class CpuTestSupport {

    /** getProcessMemoryInfo answers null under Robolectric; this one answers PSS per pid. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        static final Map<Integer, Integer> pss = new HashMap<>();
        public static final List<String> killed = new CopyOnWriteArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] out = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                out[i] = new Debug.MemoryInfo();
                Integer kb = pss.get(pids[i]);
                out[i].dalvikPss = kb == null ? 0 : kb;
            }
            return out;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    /** Fresh prefs, tracker back in state 1 with no records, no notification marked shown. */
    public static void reset() {
        AppPrefs.getPrefs().edit().clear().commit();
        MemoryShadow.pss.clear();
        MemoryShadow.killed.clear();
        CpuProcessor processor = CpuProcessor.getInstance();
        if (!processor.isNormal()) {
            feed(24, false, null);
        }
        processor.reset();
        CpuGuardNotifier.getInstance().setNotificationShown(false);
    }

    /** Installs an app with the given label. */
    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Running processes, one per package, each with the given PSS in kB. */
    public static void run(Map<String, Integer> apps) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        int pid = 100;
        for (Map.Entry<String, Integer> app : apps.entrySet()) {
            pid++;
            processes.add(new ActivityManager.RunningAppProcessInfo(app.getKey(), pid,
                    new String[]{app.getKey()}));
            MemoryShadow.pss.put(pid, app.getValue());
        }
        ActivityManager am = (ActivityManager) CoolerMasterApp.instance
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
    }

    /** Hands n samples to the tracker, high (60 °C, 80 %) or low, each with fresh app records. */
    public static void feed(int n, boolean high, Map<String, Integer> apps) {
        try {
            Field field = CpuProcessor.class.getDeclaredField("tracker");
            field.setAccessible(true);
            CpuDataCollector.DataListener tracker =
                    (CpuDataCollector.DataListener) field.get(CpuProcessor.getInstance());
            for (int i = 0; i < n; i++) {
                List<CpuDataCollector.AppInfo> records = null;
                if (apps != null) {
                    records = new ArrayList<>();
                    for (Map.Entry<String, Integer> app : apps.entrySet()) {
                        CpuDataCollector.AppInfo info = new CpuDataCollector.AppInfo();
                        info.packageName = app.getKey();
                        info.memorySize = app.getValue();
                        records.add(info);
                    }
                }
                tracker.onDataCollected(new CpuDataCollector.CpuSnapshot(
                        high ? 60 : 30, high ? 80 : 10, records));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the tracker 1 -> 2 -> 3; the apps are recorded while in state 2. */
    public static void overheat(Map<String, Integer> apps) {
        feed(11, true, null);
        feed(10, true, apps);
    }

    /** Runs the main looper in steps of simulated time until the condition holds (bounded). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 120 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
