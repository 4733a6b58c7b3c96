/*
 * Each test makes sure the current Robolectric Application has run CoolerMasterApp.onCreate, then
 * sends broadcasts through it and idles the main looper so the receivers run. Effects are checked
 * through a listener added to AppManager, the scheduled alarms, AppSettings, and the log lines
 * ShadowLog captured. logged() searches those lines by tag and substring.
 */
package com.solronix.phone.cpucoolmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.solronix.phone.cpucoolmaster.apps.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The manifest and registered receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private CoolerMasterApp app;

    @Before
    public void startApp() {
        // Each test gets a new Application; start it as the app's own (the first one's statics stay).
        app = (CoolerMasterApp) RuntimeEnvironment.getApplication();
        // The first test's Application has already run onCreate. For a later one, the static
        // instance is cleared and onCreate rerun, so the receivers and the alarm are set up on
        // this Application.
        if (CoolerMasterApp.instance != app) {
            CoolerMasterApp.instance = null;
            app.onCreate();
        }
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void send(Intent intent) {
        if (intent.getData() != null) {
            // Robolectric's manifest filters keep actions only, so a data broadcast names its receiver.
            intent.setClass(app, OnPackageChangeReceiver.class);
        }
        app.sendBroadcast(intent);
        // Runs the queued receiver work, so its effects are in place when send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void packageBroadcastsReachAppManager() throws Exception {
        final List<String> events = new ArrayList<>();
        // Reflection adds a listener to AppManager's private static list; each event is recorded
        // as the event code, the package, and whether an entry came with it.
        Field field = AppManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        ((List<AppManager.AppChangeListener>) field.get(null)).add((what, pkg, entry) ->
                events.add(what + " " + pkg + " " + (entry != null)));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(info);
        Uri data = Uri.parse("package:com.example.game");

        // Five broadcasts for the game package should give exactly four events, in the order
        // listed below.
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, data));
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, data).putExtra(Intent.EXTRA_REPLACING, true));
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, data));
        send(new Intent(Intent.ACTION_PACKAGE_CHANGED, data));
        send(new Intent(Intent.ACTION_PACKAGE_REPLACED, data));
        // A force-stop or cleared data is no change to the package itself.
        Uri other = Uri.parse("package:com.example.other");
        // Neither broadcast for the other package may add an event; the list comparison checks
        // both count and order.
        send(new Intent(Intent.ACTION_PACKAGE_RESTARTED, other));
        send(new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, other));

        List<String> expected = new ArrayList<>();
        expected.add("1 com.example.game true");
        expected.add("2 com.example.game true");
        expected.add("3 com.example.game false");
        expected.add("4 com.example.game false");
        assertEquals(expected, events);
    }

    @Test
    public void aliveAlarmFlushesStatsAndReArms() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        // getNextScheduledAlarm removes the alarm from the shadow's list, and cancel drops it as
        // well. Any alarm found after send must therefore come from the receiver re-arming.
        PendingIntent operation = alarms.getNextScheduledAlarm().operation;
        am.cancel(operation);

        // Fires the alarm's intent by hand, as if the alarm had gone off.
        operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("StatsClient", "flush"));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        long in = next.triggerAtTime - System.currentTimeMillis();
        assertTrue(in > 11 * 3600_000L && in <= 12 * 3600_000L);
        assertEquals("alarm_receiver", shadowOf(next.operation).getSavedIntent().getAction());
    }

    @Test
    public void batteryChangeFeedsMonitorAndReportsStatusOncePer12Hours() throws Exception {
        // Cleared so that no earlier report time stops the first status report.
        AppPrefs.getPrefs().edit().clear().commit();
        // The temperature is in tenths of a degree, so 425 is logged as 42.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 425);
        send(battery);

        assertEquals(45, BatteryMonitor.getInstance().getStatus().level);
        assertTrue(logged("CpuDataCollection", "updateBatteryTemp with temp:42"));
        long reported = AppSettings.getLastStatusReportTime();
        assertTrue(reported > 0);
        // Polls up to 100 times at 50 ms, 5 s in all, because the "setcj" line is logged after
        // send has returned.
        for (int i = 0; i < 100 && !logged("StatsClient", "setcj"); i++) {
            Thread.sleep(50);
        }
        assertTrue(logged("StatsClient", "status b=1"));
        assertTrue(logged("StatsClient", "{\"ssts\":\"c\"}"));

        // The same broadcast again within 12 hours leaves the stored report time unchanged and
        // logs the skip.
        send(battery);
        assertEquals(reported, AppSettings.getLastStatusReportTime());
        assertTrue(logged("StatsReportHelper", "Ignore status report in 12 hours."));
    }

    @Test
    public void installReferrerIsKeptAndReported() {
        // The referrer extra is stored as given, and an install_referrer event is logged.
        send(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"));
        assertEquals("utm_source=store", AppSettings.getReferrer());
        assertTrue(logged("StatsClient", "install_referrer"));
    }

    @Test
    public void screenOnReachesTheReceiverAppInitializerRegistered() {
        // Only reaches ScreenOnReceiver if it was registered on this Application, which startApp
        // ensures.
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(logged("ScreenOnReceiver", "onReceive()"));
    }
}
