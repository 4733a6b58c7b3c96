package com.solronix.phone.cpucoolmaster.cpuguard;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Samples the CPU for CpuDataCollector and CpuInfo: usage from /proc/stat, temperature from the
 * thermal zones and, when asked, the running processes with their memory. Each object keeps its
 * own previous /proc/stat reading.
 */
public class CpuGuardState {
    private long lastBusy;
    private long lastTotal;
    private int usagePercent;
    private int temperature;
    private boolean collectAppData;
    private List<CpuDataCollector.AppInfo> appData = new ArrayList<CpuDataCollector.AppInfo>();

    public void setCollectAppData(boolean collect) {
        this.collectAppData = collect;
    }

    /**
     * Takes a new reading and returns the busy share, in percent, of the CPU time since the
     * previous one (since boot on the first reading).
     */
    public int getUsagePercent() {
        refresh(false);
        return usagePercent;
    }

    /**
     * The processes of the last reading taken while app data was asked for.
     */
    public List<CpuDataCollector.AppInfo> getAppData() {
        return appData;
    }

    /**
     * The CPU temperature in degrees Celsius from the last reading that read it, 0 when none
     * could be read.
     */
    public int getTemperature() {
        return temperature;
    }

    /**
     * Takes a new reading: usage, the processes when app data is asked for, and the temperature
     * when readTemperature is true.
     */
    public synchronized void refresh(boolean readTemperature) {
        readUsage();
        if (collectAppData) {
            appData = readAppData();
        }
        if (readTemperature) {
            temperature = readTemperature();
        }
    }

    /**
     * The first line of /proc/stat is "cpu user nice system idle iowait irq softirq steal ...",
     * in clock ticks since boot. Idle and iowait count as not busy.
     */
    private void readUsage() {
        String line = readFirstLine(new File("/proc/stat"));
        if (line == null || !line.startsWith("cpu ")) {
            return;
        }
        String[] fields = line.trim().split("\\s+");
        long total = 0;
        long idle = 0;
        for (int i = 1; i < fields.length && i <= 8; i++) {
            long value = Long.parseLong(fields[i]);
            total += value;
            if (i == 4 || i == 5) {
                idle += value;
            }
        }
        long busy = total - idle;
        long totalDelta = total - lastTotal;
        if (totalDelta > 0) {
            usagePercent = (int) ((busy - lastBusy) * 100 / totalDelta);
        }
        lastBusy = busy;
        lastTotal = total;
    }

    /**
     * One entry per running process with a memory reading: its first package and its total PSS
     * in kB.
     */
    private List<CpuDataCollector.AppInfo> readAppData() {
        List<CpuDataCollector.AppInfo> result = new ArrayList<CpuDataCollector.AppInfo>();
        ActivityManager am = (ActivityManager) CoolerMasterApp.instance
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return result;
        }
        int[] pids = new int[processes.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = processes.get(i).pid;
        }
        Debug.MemoryInfo[] memory = am.getProcessMemoryInfo(pids);
        for (int i = 0; i < pids.length; i++) {
            if (memory == null || i >= memory.length || memory[i] == null) {
                continue;
            }
            int pss = memory[i].getTotalPss();
            if (pss <= 0) {
                continue;
            }
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            CpuDataCollector.AppInfo info = new CpuDataCollector.AppInfo();
            info.packageName = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList[0] : process.processName;
            info.memorySize = pss;
            result.add(info);
        }
        return result;
    }

    /**
     * The first thermal zone whose type names the CPU, else the first readable one; its value is
     * in millidegrees.
     */
    private int readTemperature() {
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones == null) {
            return 0;
        }
        String fallback = null;
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            String temp = readFirstLine(new File(zone, "temp"));
            if (temp == null) {
                continue;
            }
            String type = readFirstLine(new File(zone, "type"));
            if (type != null && type.toLowerCase().contains("cpu")) {
                return parseMillidegrees(temp);
            }
            if (fallback == null) {
                fallback = temp;
            }
        }
        return fallback == null ? 0 : parseMillidegrees(fallback);
    }

    private static int parseMillidegrees(String value) {
        try {
            return (int) (Long.parseLong(value.trim()) / 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String readFirstLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file), 512);
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppLog.error("CpuGuardState", e);
                }
            }
        }
    }
}
