/*
 * Decides whether to post the CPU temperature alert notification, and builds it.
 * maybeShowNotification passes three gates in order: notifications enabled, then the new-user
 * grace period and minimum interval since the last alert, then a daily count limit over a 24-hour
 * window. Only then does it build a custom RemoteViews notification with the current time, the
 * scaled temperature and a button that opens CpuGuardActivity. The singleton keeps a flag of
 * whether the notification is up, and cancelNotification uses it to report to stats once per shown
 * alert.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuConfig;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuGuard;
import com.solronix.phone.cpucoolmaster.utils.TemperatureUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuGuardNotifier {

    /**
     * These static fields are filled by the private constructor, so they are usable only after
     * getInstance has run once.
     */
    private static CoolerMasterApp app;

    private static NotificationManager notificationManager;

    private static CpuGuardNotifier instance;

    private boolean notificationShown;

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static CpuGuardNotifier getInstance() {
        if(instance == null) {
            instance = new CpuGuardNotifier();

        }
        return instance;
    }

    private CpuGuardNotifier() {
        app = CoolerMasterApp.instance;
        notificationManager = (NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }


    public boolean maybeShowNotification() {
        boolean shown = false;
        if(AppSettings.isNotificationEnabled()) {
            CpuConfig.getInstance();

            // The hour settings are multiplied by HOUR_IN_MILLIS in long math. For example, 24
            // hours gives 86,400,000 ms without int overflow.
            long currentTime = System.currentTimeMillis();

            // Throttle: new-user grace period, minimum interval, and a daily count limit
            if ((currentTime - AppSettings.getFirstLaunchTime()) <= AppPrefs.getNewUserIntervalHours() * DateUtils.HOUR_IN_MILLIS) {
                AppLog.log("CpuGuardNotification", "new user intervalTime return");
            } else if ((currentTime - AppPrefs.getLastNotifyTime()) <= AppPrefs.getNotifyIntervalHours() * DateUtils.HOUR_IN_MILLIS) {
                AppLog.log("CpuGuardNotification", "intervalTime return");
            } else {

                int count = AppPrefs.getShowedCount();
                int limitCount = AppPrefs.getLimitCount();
                AppLog.log("CpuGuardNotification", "showed count == %d limit count = %d", count, limitCount);
                // A limit of zero or less leaves shown false, so no notification is posted at all.
                if (limitCount > 0) {
                    long countStartTime = AppPrefs.getCountStartTime();
                    // Example with a limit of 3, assuming the interval gates pass: shows at 0 h, 5
                    // h and 10 h bring the count to 3. A try at 20 h is refused. A try at 25 h
                    // starts a new window with count 1 and start time 25 h.
                    boolean withinCountWindow = (currentTime - countStartTime) <= (24 * 3600 * 1000L);
                    if (withinCountWindow) {
                        if (count >= limitCount) {
                            AppLog.log("CpuGuardNotification", "count limit return");
                        } else {
                            // The count is saved before the notification is built below.
                            AppPrefs.setShowedCount(count + 1);
                            shown = true;
                        }
                    } else {
                        AppPrefs.setShowedCount(1);
                        AppPrefs.setCountStartTime(currentTime);

                        shown = true;
                    }

                    if (shown) {
                        Spanned title = Html
                                .fromHtml(app.getString(R.string.cpu_guard_notifi_title));

                        // The content line is the current wall-clock time, formatted with English
                        // digits.
                        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        String now = f.format(new Date(System.currentTimeMillis()));
                        Spanned content = Html.fromHtml(now);

                        String button = app
                                .getString(R.string.cpu_guard_dialog_right_btn);

                        RemoteViews contentView = new RemoteViews("com.solronix.phone.cpucoolmaster",
                                R.layout.cpu_guard_notification);

                        PendingIntent pendingIntent = createContentIntent(app);

                        contentView.setOnClickPendingIntent(R.id.cpu_notification_btn, pendingIntent);

                        Notification notification = new Notification();

                        contentView.setTextViewText(R.id.cpu_notification_title_des, title);
                        contentView.setTextViewText(R.id.cpu_notification_content_des, content);
                        contentView.setTextViewText(R.id.cpu_notification_btn, button);


                        CpuGuard guard = CpuGuard.getInstance();
                        int temp = guard.getScaledTemperature(false);
                        String temperature[] = TemperatureUtils.formatTemperature(app, temp);
                        // formatTemperature returns the number as element 0 and the unit as
                        // element 1. The number is parsed and truncated, so 45.8 displays as 45.
                        contentView.setTextViewText(R.id.cpu_notification_temp_num, String.valueOf(Float.valueOf(temperature[0]).intValue()));
                        contentView.setTextViewText(R.id.cpu_notification_temp_unit, temperature[1]);
                        notification.tickerText = title;
                        notification.contentView = contentView;
                        notification.contentIntent = pendingIntent;
                        notification.icon = R.drawable.cpu_notification_small;
                        // Auto-cancel removes the notification when the user taps its content.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;

                        Intent deleteIntent = new Intent(app, NotificationDeleteReceiver.class);
                        // The delete intent fires when the user swipes the notification away.
                        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending
                        // broadcast.
                        deleteIntent.putExtra("notification_name", 1);
                        PendingIntent delPendingIntent = PendingIntent.getBroadcast(app,
                                1, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        notification.deleteIntent = delPendingIntent;
                        // Id 1 is the same id cancelNotification cancels, and posting again
                        // replaces the existing alert rather than adding another.
                        notificationManager.notify(1, notification);
                        notificationShown = true;

                        StatsReportHelper.reportNumber("cgc", "cgnsv", 1);
                        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
                        StatsReportHelper.reportEvent("cpc", pm.isScreenOn() ?
                                "cpaon" : "cpaoff");
                        StatsReportHelper.reportActivity(5, "cpu guard 通知栏展示，上报5级活跃");
                        FirebaseAnalytics.getInstance(app).logEvent("notification_heat_show", null);
                        // The last-notify time is saved only when an alert is posted, so refused
                        // attempts don't push back the interval gate.
                        AppPrefs.setLastNotifyTime(System.currentTimeMillis());
                    }
                }
            }
        }
        return shown;
    }


    /**
     * Cancels id 1 every time, but reports to stats only if this object had marked the alert
     * shown. It then clears the flag, so a second call reports nothing.
     */
    public void cancelNotification() {
        notificationManager.cancel(1);
        if(notificationShown) {
            notificationShown = false;

            JSONObject object = new JSONObject();
            try {
                object.put("cgncb", "cgncbs");
                StatsReportHelper.reportJson("cgnck", object);
            } catch (JSONException e) {

            }
        }
    }

    /**
     * CLEAR_TOP removes activities above an existing CpuGuardActivity in its task.
     * FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and updates its extras.
     */
    private static PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent(context, CpuGuardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("efk", 1);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Setting this to false makes the next cancelNotification skip its stats report.
     */
    public void setNotificationShown(boolean shown) {
        notificationShown = shown;
    }

    public boolean isNotificationShown() {
        return notificationShown;
    }
}
