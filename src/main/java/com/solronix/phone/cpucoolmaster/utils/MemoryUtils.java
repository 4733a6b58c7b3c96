/*
 * Scans /proc/meminfo once, line by line, for the memory figures in kB.
 */
package com.solronix.phone.cpucoolmaster.utils;

import com.solronix.phone.cpucoolmaster.AppLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtils {
    /**
     * Reads /proc/meminfo and returns {available kB, total kB}. Available is MemAvailable, or
     * MemFree + Buffers + Cached on kernels without it. Values not read stay 0.
     */
    public static int[] getMemoryInfo() {
        int total = 0;
        // -1 marks that no MemAvailable line was seen, so a real reading of 0 is still used.
        int available = -1;
        int free = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 1024);
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines look like "MemTotal:        3866860 kB".
                if (line.startsWith("MemTotal:")) {
                    total = TemperatureUtils.parseLeadingInt(line, 0);
                } else if (line.startsWith("MemAvailable:")) {
                    available = TemperatureUtils.parseLeadingInt(line, 0);
                } else if (line.startsWith("MemFree:") || line.startsWith("Buffers:")
                        || line.startsWith("Cached:")) {
                    // Summed as the fallback: MemFree 100000 + Buffers 20000 + Cached 300000 gives
                    // 420000. SwapCached does not match, since its line starts differently.
                    free += TemperatureUtils.parseLeadingInt(line, 0);
                }
            }
        } catch (IOException e) {
            // On a read error, the figures gathered so far are still returned.
            AppLog.error("MemoryUtils", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return new int[] {available >= 0 ? available : free, total};
    }
}
