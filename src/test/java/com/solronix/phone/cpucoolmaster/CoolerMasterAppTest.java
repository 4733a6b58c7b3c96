/*
 * One test checks what the first CoolerMasterApp.onCreate leaves behind: the static instance, a
 * keep-alive alarm aimed at AliveBroadcastReceiver, a started DuSaveLiteService and a battery
 * receiver. It also checks the default preferences, three lock-screen cards in order, and that the
 * launcher intent builds MainActivity. It then changes stored values and runs onCreate again, to
 * check that they survive and that the alarm is not doubled.
 */
package com.solronix.phone.cpucoolmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.solronix.phone.cpucoolmaster.lockscreen.BatteryInfoCard;
import com.solronix.phone.cpucoolmaster.lockscreen.CpuLoadCard;
import com.solronix.phone.cpucoolmaster.lockscreen.CpuStateCard;
import com.nozzleapi.lockscreen.LockScreenSettings;
import com.nozzleapi.lockscreen.card.LockScreenCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/** What CoolerMasterApp.onCreate leaves behind, and the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CoolerMasterAppTest {

    @Test
    public void startSetsUpTheAppAndMainActivityLaunches() {
        CoolerMasterApp app = (CoolerMasterApp) RuntimeEnvironment.getApplication();
        assertTrue(CoolerMasterApp.instance == app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // Measured after scheduling, so the bound is inclusive at 12 hours: a trigger set 12 hours
        // out reads slightly less here.
        long in = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(in > 11 * 3600_000L && in <= 12 * 3600_000L);
        // The broadcast intent inside the alarm's PendingIntent, checked for its receiver class
        // and action.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AliveBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("alarm_receiver", fired.getAction());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DuSaveLiteService.class.getName(), service.getComponent().getClassName());

        boolean battery = false;
        // Any registered receiver whose filter has ACTION_BATTERY_CHANGED makes this true.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            battery |= w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED);
        }
        assertTrue(battery);

        assertTrue(AppSettings.getFirstLaunchTime() > 0);
        assertTrue(AppSettings.isActivityPending());
        // The -1 default makes a missing key fail rather than pass.
        assertEquals(2, AppPrefs.getPrefs().getInt("notify_cancel_time", -1));
        assertEquals(24, AppPrefs.getPrefs().getInt("notify_new_user_hours", -1));
        assertEquals(4, AppPrefs.getPrefs().getInt("notify_interval_hours", -1));
        assertEquals(2, AppPrefs.getPrefs().getInt("notify_limit_count", -1));
        assertEquals(3, AppSettings.getFbRetryCount()); // no deferred link: three attempts, then none

        List<LockScreenCard> cards = LockScreenSettings.getInstance(app).getCards();
        // Order is checked, not only the count.
        assertEquals(3, cards.size());
        assertTrue(cards.get(0) instanceof CpuStateCard);
        assertTrue(cards.get(1) instanceof BatteryInfoCard);
        assertTrue(cards.get(2) instanceof CpuLoadCard);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertFalse(main.isFinishing());

        // A later start keeps what the first stored, and the pending alarm.
        AppPrefs.getPrefs().edit().putInt("notify_limit_count", 5).putBoolean("activity_pending", false).commit();
        long first = AppSettings.getFirstLaunchTime();
        // The values written just above differ from the defaults (5 instead of 2, false instead of
        // true), and commit stores them at once. instance is cleared before onCreate reruns, as
        // ReceiversTest.startApp also does.
        CoolerMasterApp.instance = null;
        app.onCreate();
        assertEquals(first, AppSettings.getFirstLaunchTime());
        assertEquals(5, AppPrefs.getLimitCount());
        assertFalse(AppSettings.isActivityPending());
        // Still one alarm after the rerun.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
