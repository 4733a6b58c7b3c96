/*
 * Produces a CPU temperature value from a sysfs sensor file or, when none can be read, from a
 * smoothed estimate built from the caller's base and temperature. The first path in sensorPaths
 * whose content parses as an integer is found in the constructor and then reused, since
 * sensorIndex only moves forward. The smoothed estimate keeps its state across calls and limits
 * how fast it moves, with random steps. Either result is capped at 90, scaled by 8/10 and raised
 * to at least 10. Instances keep mutable state with no locking, and the read buffer is static, so
 * it is shared by all instances.
 */
package com.solronix.phone.cpucoolmaster.cpuguard;

import android.os.SystemClock;

import com.solronix.phone.cpucoolmaster.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class CpuTemperatureEstimator {
    /**
     * Candidate sensor files, tried in index order.
     */
    private String[] sensorPaths = new String[14];
    /**
     * Offset added to base by smoothTemperature; set to 6.0 in the constructor and replaced on the
     * first reading.
     */
    private float smoothedTemperature;
    private boolean firstReading;
    /**
     * Last smoothed result and its elapsed-realtime time, used to limit jumps between close calls.
     */
    private int lastReading;
    private long lastReadingTime;
    private boolean sensorAvailable = true;
    /**
     * Index of the path in use; never reset, so once every path has failed, reads return -1.
     */
    private int sensorIndex = 0;

    private final Random random = new Random();

    public CpuTemperatureEstimator() {
        sensorPaths[0] = "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp";
        sensorPaths[1] = "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp";
        sensorPaths[2] = "/sys/class/thermal/thermal_zone1/temp";
        sensorPaths[3] = "/sys/class/i2c-adapter/i2c-4/4-004c/temperature";
        sensorPaths[4] = "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature";
        sensorPaths[5] = "/sys/devices/platform/omap/omap_temp_sensor.0/temperature";
        sensorPaths[6] = "/sys/devices/platform/tegra_tmon/temp1_input";
        sensorPaths[7] = "/sys/kernel/debug/tegra_thermal/temp_tj";
        sensorPaths[8] = "/sys/devices/platform/s5p-tmu/temperature";
        sensorPaths[9] = "/sys/class/thermal/thermal_zone0/temp";
        sensorPaths[10] = "/sys/devices/virtual/thermal/thermal_zone0/temp";
        sensorPaths[11] = "/sys/class/hwmon/hwmon0/device/temp1_input";
        sensorPaths[12] = "/sys/devices/virtual/thermal/thermal_zone1/temp";
        sensorPaths[13] = "/sys/devices/platform/s5p-tmu/curr_temp";
        // This call runs before the fields below are set, and it moves sensorIndex to the first
        // path that parses; 0 or a negative result turns sensor reading off for good.
        sensorAvailable = readSensorTemperature() > 0;

        smoothedTemperature = 6.0f;
        firstReading = true;
    }

    /**
     * A sensor value from 1 to 999 is used as is; -1 or a value of 1000 or more falls back to
     * smoothing. Worked: 45 gives 36; 100 is capped at 90 and gives 72; 5 gives 4 and is raised to
     * 10.
     */
    public int computeTemperature(int base, int temperature) {
        if (sensorAvailable) {
            int sensorTemp = readSensorTemperature();
            if (sensorTemp < 1000 && sensorTemp > 0) {
                temperature = sensorTemp;
            } else {
                temperature = smoothTemperature(base, temperature);
            }
        } else {
            temperature = smoothTemperature(base, temperature);
        }

        if (temperature > 90)
            temperature = 90;
        temperature = 8 * temperature / 10;
        if (temperature < 10)
            temperature = 10;
        return temperature;
    }

    /**
     * A negative temperature is returned unchanged and leaves the state alone; computeTemperature
     * then turns it into 10.
     */
    private int smoothTemperature(int base, int temperature) {
        if (temperature >= 0) {
            // First reading 48 gives (48-30)/1.8 = 10.0, which with base 0 (treated as 25) returns
            // 35.
            if (firstReading) {
                if (temperature > 30) {
                    smoothedTemperature = (float) ((temperature - 30) / 1.8);
                } else {
                    smoothedTemperature = temperature / 4;
                }
                firstReading = false;
            } else {
                // Later readings move the offset toward temperature/1.8: by 0.1 to 0.6 per call
                // when at least 2 away, and by a random step from -0.1 to 0.4 toward it when
                // closer.
                float calcedTemperature = (float) (temperature / 1.8);
                if (smoothedTemperature > calcedTemperature) {
                    if (smoothedTemperature - calcedTemperature < 2.0f) {
                        smoothedTemperature -= Math.random() / 2 - 0.4;
                    } else {
                        smoothedTemperature -= Math.random() / 2 + 0.1;
                    }
                } else {
                    if (calcedTemperature - smoothedTemperature < 2.0f) {
                        smoothedTemperature += Math.random() / 2 - 0.4;
                    } else {
                        smoothedTemperature += Math.random() / 2 + 0.1;
                    }
                }
            }

            base = base == 0 ? 25 : base;
            temperature = (int) (base + smoothedTemperature);

            long now = SystemClock.elapsedRealtime();
            long diffTime = now - lastReadingTime;
            // Within 1.5 s, a jump of more than 2 becomes last-1 or last-2 going down, and last+1
            // or last+2 going up. Within 5.5 s, a jump of more than 5 is limited to 3 to 5 degrees.
            // The first call has lastReadingTime 0, so it is never limited.
            if (diffTime < 1500) {
                if (temperature < lastReading - 2) {
                    temperature = lastReading - random.nextInt(2) - 1;
                } else if (temperature > lastReading + 2) {
                    temperature = lastReading + random.nextInt(2) + 1;
                }
            } else if (diffTime < 5500) {
                if (temperature < lastReading - 5) {
                    temperature = lastReading - random.nextInt(3) - 3;
                } else if (temperature > lastReading + 5) {
                    temperature = lastReading + random.nextInt(3) + 3;
                }
            }
            lastReading = temperature;
            lastReadingTime = now;
        }

        return temperature;
    }

    /**
     * A missing file, a read error or text that is not an integer moves on to the next path.
     */
    private int readSensorTemperature() {
        int temperature = -1;

        if (sensorAvailable) {
            while (sensorIndex <= sensorPaths.length - 1) {
                String value = readFileContent(sensorPaths[sensorIndex]);
                if (value != null) {
                    try {
                        temperature = Integer.parseInt(value);
                        break;
                    } catch (NumberFormatException e) {
                        AppLog.error("CpuTemp",e);
                    }
                }

                ++sensorIndex;
            }
        }

        return temperature;
    }

    private static byte[] buffer = new byte[128];

    /**
     * Reads up to 128 bytes into the shared buffer and trims them; returns null when the file is
     * missing or reading throws.
     */
    private static String readFileContent(String path) {
        String value = null;
        File file = new File(path);
        if (file.exists()) {
            InputStream input = null;
            try {
                input = new FileInputStream(file);
                int readSize = 0;
                int size = 128;
                int bytesRead;
                while ((bytesRead = input.read(buffer, readSize, size)) > 0) {
                    readSize += bytesRead;
                    size -= bytesRead;

                    if (readSize >= size) {
                        break;
                    }
                }
                value = new String(buffer, 0, readSize).trim();
            } catch (Exception e) {
                AppLog.error("CpuTemp", e);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        AppLog.error("CpuTemp", e);
                    }
                }
            }
        }
        return value;
    }
}
