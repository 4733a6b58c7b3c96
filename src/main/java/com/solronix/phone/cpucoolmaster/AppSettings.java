package com.solronix.phone.cpucoolmaster;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solronix.phone.cpucoolmaster.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's settings and the app's own records, kept in AppPrefs' preferences.
 */
public class AppSettings {

    private static SharedPreferences getPrefs() {
        return AppPrefs.getPrefs();
    }

    // First launch: 0 until CoolerMasterApp marks it at the end of the first start.
    public static boolean isFirstLaunch() {
        return getFirstLaunchTime() <= 0;
    }

    public static long getFirstLaunchTime() {
        return getPrefs().getLong("first_launch_time", 0L);
    }

    public static void markFirstLaunch() {
        getPrefs().edit().putLong("first_launch_time", System.currentTimeMillis()).apply();
    }

    // Temperature unit: Celsius unless the user switches to Fahrenheit in the settings menu.
    public static boolean isCelsius() {
        return !isFahrenheit();
    }

    public static boolean isFahrenheit() {
        return getPrefs().getBoolean("temp_unit_fahrenheit", false);
    }

    public static void setFahrenheit(boolean fahrenheit) {
        getPrefs().edit().putBoolean("temp_unit_fahrenheit", fahrenheit).apply();
    }

    // Overheat notification switch, on by default.
    public static boolean isNotificationEnabled() {
        return getPrefs().getBoolean("overheat_notification", true);
    }

    public static void setNotificationEnabled(boolean enabled) {
        getPrefs().edit().putBoolean("overheat_notification", enabled).apply();
    }

    /**
     * Gates the Facebook token request at start-up; nothing turns it off.
     */
    public static boolean isPromoEnabled() {
        return getPrefs().getBoolean("promo_enabled", true);
    }

    public static long getLastCoolDownTime() {
        return getPrefs().getLong("last_cool_down_time", 0L);
    }

    public static void setLastCoolDownTime(long time) {
        getPrefs().edit().putLong("last_cool_down_time", time).apply();
    }

    // Abnormal records: the packages recorded on one day (a package once per record, so it may
    // appear several times), the day's first record time and the day's record count.
    public static long getAbnormalRecordTime() {
        return getPrefs().getLong("abnormal_record_time", 0L);
    }

    public static void setAbnormalRecordTime(long time) {
        getPrefs().edit().putLong("abnormal_record_time", time).apply();
    }

    /**
     * Replaces the recorded packages; null clears them.
     */
    public static void setAbnormalPackages(List<String> packages) {
        String value = packages == null ? "" : TextUtils.join(",", packages);
        getPrefs().edit().putString("abnormal_packages", value).apply();
    }

    public static void addAbnormalPackages(List<String> packages) {
        List<String> all = getAbnormalPackages();
        all.addAll(packages);
        setAbnormalPackages(all);
    }

    private static List<String> getAbnormalPackages() {
        String value = getPrefs().getString("abnormal_packages", "");
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(value)) {
            list.addAll(Arrays.asList(value.split(",")));
        }
        return list;
    }

    /**
     * How often the package was recorded on the record day.
     */
    public static int getRecordCount(String pkg) {
        int count = 0;
        for (String name : getAbnormalPackages()) {
            if (name.equals(pkg)) {
                count++;
            }
        }
        return count;
    }

    public static int getAbnormalCount() {
        return getPrefs().getInt("abnormal_count", 0);
    }

    public static void setAbnormalCount(int count) {
        getPrefs().edit().putInt("abnormal_count", count).apply();
    }

    // The result page's slide tip shows until the first real drag turns it off.
    public static boolean isSlideButtonTipEnabled() {
        return getPrefs().getBoolean("slide_button_tip", true);
    }

    public static void setSlideButtonTipEnabled(boolean enabled) {
        getPrefs().edit().putBoolean("slide_button_tip", enabled).apply();
    }

    public static boolean isUnselectDialogSkipped() {
        return getPrefs().getBoolean("unselect_dialog_skipped", false);
    }

    public static void setUnselectDialogSkipped(boolean skipped) {
        getPrefs().edit().putBoolean("unselect_dialog_skipped", skipped).apply();
    }

    // Status report.
    public static long getLastStatusReportTime() {
        return getPrefs().getLong("last_status_report_time", 0L);
    }

    public static void setLastStatusReportTime(long time) {
        getPrefs().edit().putLong("last_status_report_time", time).apply();
    }

    /**
     * The last status report is the last report.
     */
    public static long getLastReportTime() {
        return getLastStatusReportTime();
    }

    /**
     * The install referrer; empty when none is stored.
     */
    public static String getReferrer() {
        return getPrefs().getString("referrer", "");
    }

    public static void setReferrer(String referrer) {
        getPrefs().edit().putString("referrer", referrer).apply();
    }

    // Activity levels. The pending flag is set at the first start and cleared by the first
    // level 1 or 2 activity.
    public static boolean isActivityPending() {
        return getPrefs().getBoolean("activity_pending", false);
    }

    static void setActivityPending(boolean pending) {
        getPrefs().edit().putBoolean("activity_pending", pending).apply();
    }

    public static void clearActivityPending() {
        setActivityPending(false);
    }

    /**
     * True at most once a day per level; a true answer stores the day.
     */
    public static boolean shouldReportActivity(int level) {
        String key = "activity_report_time_" + level;
        long now = System.currentTimeMillis();
        if (DateUtils.isSameDay(now, getPrefs().getLong(key, 0L))) {
            return false;
        }
        getPrefs().edit().putLong(key, now).apply();
        return true;
    }

    // Facebook token.
    public static String getFbToken() {
        return getPrefs().getString("fb_token", "");
    }

    public static void setFbToken(String token) {
        getPrefs().edit().putString("fb_token", token).apply();
    }

    public static int getFbRetryCount() {
        return getPrefs().getInt("fb_retry_count", 0);
    }

    public static void setFbRetryCount(int count) {
        getPrefs().edit().putInt("fb_retry_count", count).apply();
    }

    public static void markFbTokenSaved() {
        getPrefs().edit().putLong("fb_token_saved_time", System.currentTimeMillis()).apply();
    }
}
