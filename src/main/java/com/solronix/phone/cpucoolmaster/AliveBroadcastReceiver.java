/*
 * Keeps a recurring half-day wake-up alarm going. Each time the "alarm_receiver" broadcast
 * arrives, it flushes pending stats and schedules the same broadcast again, so one armed alarm
 * sustains the chain.
 */
package com.solronix.phone.cpucoolmaster;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AliveBroadcastReceiver extends BroadcastReceiver {

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        if( intent == null ) return;
        // Other actions are ignored, so only the self-scheduled alarm re-arms the chain.
        if( !"alarm_receiver".equals(intent.getAction()) ) return;
        StatsReportHelper.flush();
        Intent sender = new Intent(context, AliveBroadcastReceiver.class);
        sender.setAction("alarm_receiver");
        // Request code 0 and the same action match the PendingIntent built in
        // CoolerMasterApp.registerAliveAlarm, so AlarmManager replaces that alarm rather than
        // adding a second one.
        PendingIntent sendIntent = PendingIntent.getBroadcast(context,0, sender, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Re-arms the chain 12 hours ahead.
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, sendIntent);
        } else {
            // Before KITKAT, set() already fires at the given time.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, sendIntent);
        }
    }
}
