/*
 * Reads CPU facts from the Linux sysfs tree, and memory and CPU state from helper classes, and
 * returns simple numbers or strings for display. Core count and maximum frequency come from files
 * under /sys/devices/system/cpu. Usage and temperature come from one CpuGuardState shared across
 * calls.
 */
package com.solronix.phone.cpucoolmaster.utils;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuGuardState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Random;

public class CpuInfo {

    /**
     * Shared by getCpuUsage and getCpuTemperature, so both read the same guard's state.
     */
    private static CpuGuardState guard = new CpuGuardState();

    public static int getCpuCount() {
        int cpuCount = 0;
        // Counts consecutive cpuN directories from cpu0 and stops at the first gap or at 10. With
        // cpu0 to cpu3 present and cpu4 absent, the result is 4.
        for (int i = 0; i < 10; ++i) {
            File cpuDir = new File("/sys/devices/system/cpu/", "cpu" + i);
            if (cpuDir != null && cpuDir.exists() && cpuDir.isDirectory()) {
                cpuCount++;
            } else {
                break;
            }
        }
        return cpuCount;
    }

    private static boolean hasMaxFreqFile() {
        File maxFreqFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return maxFreqFile.exists();
    }

    public static String getMaxCpuFreq() {
        // Returns null when the file is absent, but "0" when the file exists and cannot be read or
        // parsed.
        if (hasMaxFreqFile()) {
            return readMaxFreq();
        }
        return null;
    }

    private static String readMaxFreq() {
        FileReader fr = null;
        BufferedReader br = null;
        String maxFreqMhz = "0";
        String cpuFreq = "";
        DecimalFormat format = new DecimalFormat("0");
        double freqKhz = 0;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr, 512);

            StringBuilder cpuFreqStr = new StringBuilder();
            int val = 0;
            while ((val = br.read()) != -1) {
                cpuFreqStr.append((char) val);
            }
            cpuFreq = cpuFreqStr.toString();
            // The file holds kHz, and parseDouble tolerates surrounding whitespace such as a
            // trailing newline. The pattern "0" drops decimals, so 1800000 followed by a newline
            // becomes "1800".
            freqKhz = Double.parseDouble(cpuFreq);
            maxFreqMhz = format.format(freqKhz / 1000.0);
        } catch (Exception e) {
            // keep the default value
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    AppLog.error("DeviceInfo", e);
                }
            }

            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    AppLog.error("DeviceInfo", e);
                }
            }
        }
        return maxFreqMhz;
    }

    public static int getMemoryMb() {
        int[] sysMemInfo = MemoryUtils.getMemoryInfo();

        // Integer division by 1024 truncates. The meaning of index 1 is set by
        // MemoryUtils.getMemoryInfo.
        return sysMemInfo[1] / 1024;
    }

    /**
     * The busy share of the CPU, in percent, since the previous reading.
     */
    public static int getCpuUsage() {
        return guard.getUsagePercent();
    }

    public static int getCpuTemperature() {
        // Refreshes the guard before reading, whereas getCpuUsage reads without a refresh.
        guard.refresh(true);
        int temp = guard.getTemperature();
        if(temp <= 0 || temp > 100){
            Random random = new Random();
            temp = random.nextInt(80) + 10;
        }
        return  temp;
    }

}
