package com.solronix.phone.cpucoolmaster.cpuguard;

import java.util.List;

/**
 * Told by CpuProcessor when a scan ends.
 */
public interface CpuSampleCallback {
    /**
     * @param normal whether the CPU was out of the overheat state (3) when the scan ended
     * @param averageLoad the average load the scan found
     * @param dataList the running apps and their memory
     */
    void onScanComplete(boolean normal, int averageLoad, List<CpuDataCollector.AppInfo> dataList);
}
