package com.solronix.phone.cpucoolmaster.cpuguard;

import java.util.List;

/**
 * Told by CpuProcessor when a scan ends.
 */
public interface CpuSampleCallback {
    /**
     * @param abnormal whether the CPU was overheated when the scan ended
     * @param statsCount the average load the scan found
     * @param dataList the running apps and their memory
     */
    void onScanComplete(boolean abnormal, int statsCount, List<CpuDataCollector.AppInfo> dataList);
}
