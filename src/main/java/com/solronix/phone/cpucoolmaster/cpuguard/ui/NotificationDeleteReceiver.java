package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solronix.phone.cpucoolmaster.AppLog;

/**
 * The delete intent of CpuGuardNotifier's overheat notification (extra notification_name 1): the
 * user swiped it away, so it is no longer shown.
 */
public class NotificationDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getIntExtra("notification_name", 0) == 1) {
            AppLog.log("NotificationDeleteReceiver", "overheat notification deleted");
            CpuGuardNotifier.getInstance().setNotificationShown(false);
        }
    }
}
