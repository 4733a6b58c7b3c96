package com.solronix.phone.cpucoolmaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nozzleapi.library.notify.DataPipe;

/**
 * The app's preferences file and the remote config keys. It also holds the rules of the overheat
 * notification (CpuGuardNotifier) and its counters.
 */
public class AppPrefs {
    /**
     * The app key given to the result card SDK.
     */
    public static final String appKey = "YOUR_RESULT_CARD_APP_KEY";

    /**
     * DataPipe keys: CpuConfig's protect list and thresholds, RecommendPrefs' lock screen guide
     * rules and CardSequenceParser's card config.
     */
    public static final String CPU_PROTECT_LIST_KEY = "cpu_protect_list";
    public static final String RECOMMEND_CONFIG_KEY = "lock_screen_recommend";
    public static final String CARD_CONFIG_KEY = "result_card_config";

    // Rule defaults: no notification in the first 24 hours after the first launch, at least 4
    // hours between two, at most 2 in 24 hours, and a shown one is cancelled 2 minutes after the
    // overheat ends.
    private static final int DEFAULT_NEW_USER_INTERVAL_HOURS = 24;
    private static final int DEFAULT_NOTIFY_INTERVAL_HOURS = 4;
    private static final int DEFAULT_LIMIT_COUNT = 2;
    private static final int DEFAULT_CANCEL_TIME = 2;

    public static SharedPreferences getPrefs() {
        return CoolerMasterApp.instance.getSharedPreferences("cooler_master", Context.MODE_PRIVATE);
    }

    /**
     * The card config JSON, or null when none has arrived.
     */
    public static String getCardConfig() {
        String config = DataPipe.getData(CARD_CONFIG_KEY);
        return TextUtils.isEmpty(config) ? null : config;
    }

    /**
     * Minutes after the overheat ends before a shown notification is cancelled; 0 or less keeps it.
     */
    public static int getCancelTime() {
        return getPrefs().getInt("notify_cancel_time", DEFAULT_CANCEL_TIME);
    }

    public static int getNewUserIntervalHours() {
        return getPrefs().getInt("notify_new_user_hours", DEFAULT_NEW_USER_INTERVAL_HOURS);
    }

    public static int getNotifyIntervalHours() {
        return getPrefs().getInt("notify_interval_hours", DEFAULT_NOTIFY_INTERVAL_HOURS);
    }

    public static int getLimitCount() {
        return getPrefs().getInt("notify_limit_count", DEFAULT_LIMIT_COUNT);
    }

    public static int getShowedCount() {
        return getPrefs().getInt("notify_showed_count", 0);
    }

    public static void setShowedCount(int count) {
        getPrefs().edit().putInt("notify_showed_count", count).apply();
    }

    /**
     * Start of the current 24 hour counting window.
     */
    public static long getCountStartTime() {
        return getPrefs().getLong("notify_count_start_time", 0L);
    }

    public static void setCountStartTime(long time) {
        getPrefs().edit().putLong("notify_count_start_time", time).apply();
    }

    public static long getLastNotifyTime() {
        return getPrefs().getLong("notify_last_time", 0L);
    }

    public static void setLastNotifyTime(long time) {
        getPrefs().edit().putLong("notify_last_time", time).apply();
    }

    /**
     * Runs at every start: stores each notification rule that has no stored value yet, so a value
     * once stored is kept.
     */
    public static void initDefaults() {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("notify_cancel_time")) {
            editor.putInt("notify_cancel_time", DEFAULT_CANCEL_TIME);
        }
        if (!prefs.contains("notify_new_user_hours")) {
            editor.putInt("notify_new_user_hours", DEFAULT_NEW_USER_INTERVAL_HOURS);
        }
        if (!prefs.contains("notify_interval_hours")) {
            editor.putInt("notify_interval_hours", DEFAULT_NOTIFY_INTERVAL_HOURS);
        }
        if (!prefs.contains("notify_limit_count")) {
            editor.putInt("notify_limit_count", DEFAULT_LIMIT_COUNT);
        }
        editor.apply();
    }

    /**
     * Runs at the first start only: the new user's first activity report is still to come (see
     * StatsReportHelper.reportActivity).
     */
    public static void applyFirstRunDefaults() {
        AppSettings.setActivityPending(true);
    }
}
