/*
 * Static accessors over the app's SharedPreferences for the lock-screen recommendation.
 * applyRemoteConfig stores the remote switch, limits and durations. LockScreenTrigger reads these
 * values and updates the local show count and last-shown time. The class also reads a
 * lock_screen_guide flag from two other installed packages' preferences, and the enabled state
 * from LockScreenSettings. The getter defaults equal RecommendConfig's, so before any config
 * arrives the behavior matches a config with every key missing.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.utils.PackageUtils;
import com.nozzleapi.lockscreen.LockScreenSettings;

public class RecommendPrefs {
    public static void applyRemoteConfig(String jsonString) {
        // Null or empty input, or a null result from parse, leaves the stored values alone.
        // Malformed JSON yields a default config, which turns the switch off and resets the three
        // limits.
        if (!TextUtils.isEmpty(jsonString)) {
            RecommendConfig config = RecommendConfig.parse(jsonString);
            if (config != null) {
                setRecommendSwitch(config.enabled);
                setNewProTime(config.protectTime);
                setShowTimes(config.showTimes);
                setIntervalTime(config.showInterval);
            }
        }
    }

    private static void setRecommendSwitch(boolean recommend) {
        // Each setter commits through its own apply(), so the four remote values are written
        // asynchronously, one by one.
        SharedPreferences.Editor editor = getAppPrefs().edit();
        editor.putBoolean("recommend_switch", recommend);
        editor.apply();
    }

    public static boolean getRecommendSwitch() {
        return getAppPrefs().getBoolean("recommend_switch", false);
    }

    private static void setNewProTime(long proTime) {
        SharedPreferences.Editor editor = getAppPrefs().edit();
        editor.putLong("recommend_new_pro_time", proTime);
        editor.apply();
    }

    public static long getNewProTime() {
        return getAppPrefs().getLong("recommend_new_pro_time", 28800000L);
    }

    private static void setIntervalTime(long showInterval) {
        SharedPreferences.Editor editor = getAppPrefs().edit();
        editor.putLong("recommend_int_time", showInterval);
        editor.apply();
    }

    public static long getIntervalTime() {
        return getAppPrefs().getLong("recommend_int_time", 129600000L);
    }

    private static void setShowTimes(int showTimes) {
        SharedPreferences.Editor editor = getAppPrefs().edit();
        editor.putInt("recommend_show_times", showTimes);
        editor.apply();
    }

    public static int getShowTimes() {
        return getAppPrefs().getInt("recommend_show_times", 3);
    }

    /**
     * Written by LockScreenTrigger after each guide it shows; applying a remote config never
     * resets this count.
     */
    public static void setHasShowTimes(int showTimes) {
        SharedPreferences.Editor editor = getAppPrefs().edit();
        editor.putInt("recommend_has_show_times", showTimes);
        editor.apply();
    }

    public static int getHasShowTimes() {
        return getAppPrefs().getInt("recommend_has_show_times", 0);
    }

    /**
     * Wall-clock milliseconds of the last guide shown; the default 0 means none has been shown
     * yet.
     */
    public static void setShowNowTime(long nowTime) {
        SharedPreferences.Editor editor = getAppPrefs().edit();
        editor.putLong("recommend_show_nowtime", nowTime);
        editor.apply();
    }

    public static long getShowNowTime() {
        return getAppPrefs().getLong("recommend_show_nowtime", 0L);
    }

    public static boolean isBatteryGuideEnabled() {
        // Returns false when the package is not installed, when its preferences cannot be opened,
        // or when the key is absent.
        SharedPreferences prefs = getRemotePrefs("com.nozzleapi.dxbs", "battery_global_configs_sp");
        if (prefs != null) {
            return prefs.getBoolean("lock_screen_guide", false);
        }
        return false;
    }

    public static boolean isChargingGuideEnabled() {
        SharedPreferences prefs = getRemotePrefs("com.nozzleapi.optimizer.duplay", "charging_global_configs_sp");
        if (prefs != null) {
            return prefs.getBoolean("lock_screen_guide", false);
        }
        return false;
    }

    public static boolean isLockScreenOpened() {
        return LockScreenSettings.getInstance(CoolerMasterApp.instance).isEnabled();
    }

    // Reads the shared preferences of another installed package, or returns null.
    @SuppressLint({"WorldReadableFiles"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static SharedPreferences getRemotePrefs(String packageName, String prefsName) {
        SharedPreferences prefs = null;
        // Checking installation first skips the package-context attempt for absent packages.
        // MODE_MULTI_PROCESS makes a changed file be re-read, so values the other package writes
        // later are seen.
        if (PackageUtils.isInstalled(packageName)) {
            try {
                // Any failure is swallowed and yields null.
                prefs = CoolerMasterApp.instance.createPackageContext(packageName,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY)
                        .getSharedPreferences(prefsName, Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
            } catch (Throwable th) {
            }
        }
        return prefs;
    }

    private static SharedPreferences getAppPrefs() {
        // AppPrefs.getPrefs() is the single store for every key this class reads and writes, apart
        // from the two other packages' preferences.
        return AppPrefs.getPrefs();
    }
}
