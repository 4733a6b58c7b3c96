/*
 * Posts the notification inviting the user to enable the lock screen. It uses a custom RemoteViews
 * layout in which the confirm button and the notification body fire the same PendingIntent to
 * LockScreenSettingActivity. That activity reads the efk extra and turns the lock screen on. The
 * tag and id used here are the ones LockScreenSettingActivity cancels. Each showing is reported to
 * StatsReportHelper and Firebase Analytics.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LockScreenNotifier {
    public static void show(Context context) {
        PendingIntent pendingIntent = buildContentIntent(context);
        RemoteViews layout = buildRemoteViews(context);
        layout.setOnClickPendingIntent(R.id.confirm, pendingIntent);
        // Auto-cancel removes the notification when its content is tapped. setDefaults(0) requests
        // no default sound, vibration or lights. Html.fromHtml lets the string resource carry
        // markup for both the ticker and the message.
        Notification notification = new NotificationCompat.Builder(context).setAutoCancel(true).setSmallIcon(R.drawable.lock_screen_noti_samll).setTicker(Html.fromHtml(context.getString(R.string.lock_screen_setting_content))).setDefaults(0).setContentIntent(pendingIntent).setContent(layout).getNotification();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify("LockScreenNotification", 2, notification);
        StatsReportHelper.reportNumber("lsc", "lsns", 1);
        StatsReportHelper.reportActivity(5, "屏保引导通知展示5级活跃");
        FirebaseAnalytics.getInstance(context).logEvent("scrsaver_notify_show", null);
    }

    /**
     * With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent and
     * replaces its extras. CLEAR_TOP removes activities that sit above an existing
     * LockScreenSettingActivity in its task.
     */
    private static PendingIntent buildContentIntent(Context context) {
        Intent intent = new Intent(context, LockScreenSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // LockScreenSettingActivity.onCreate checks for exactly this value before enabling the
        // lock screen.
        intent.putExtra("efk", "flsn");
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static RemoteViews buildRemoteViews(Context context) {
        RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.screensaver_notification);
        layout.setTextViewText(R.id.message, Html.fromHtml(context.getString(R.string.lock_screen_setting_content)));
        return layout;
    }
}
