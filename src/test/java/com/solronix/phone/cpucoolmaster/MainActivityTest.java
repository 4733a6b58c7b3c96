/*
 * Each test clears the stored preferences and turns the lock screen off, then builds MainActivity
 * through start(). start() and text() are also used by MainActivityOverheatTest. The tests read
 * view texts to check the temperature readout, the status and button wording, and the usage bars.
 * They also check the status after a recent cool-down, the double-back exit, and the tip that
 * depends on lock-screen and charging state.
 */
package com.solronix.phone.cpucoolmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nozzleapi.lockscreen.LockScreenSettings;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuGuardState;
import com.solronix.phone.cpucoolmaster.utils.CpuInfo;
import com.solronix.phone.cpucoolmaster.lockscreen.LockScreenSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Main screen and main tip. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void reset() {
        // commit writes at once, so values such as the cool-down time set by
        // cooledInLast45sShowsProtectStatus do not carry into the next test.
        AppPrefs.getPrefs().edit().clear().commit();
        LockScreenSettings.getInstance(CoolerMasterApp.instance).setEnabled(false);
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One simulated second on the paused main looper lets work posted during setup run before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    public static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is not found.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTemperatureUnitStatusAndUsage() {
        MainActivity activity = start();
        // One or more digits, a dot, then one or more digits, e.g. "42.5"; with preferences
        // cleared, the unit is °C.
        assertTrue(text(activity, R.id.cpu_temp_value).matches("\\d+\\.\\d+"));
        assertEquals("°C", text(activity, R.id.cpu_temp_unit_value));
        assertEquals("CPU temperature is normal", text(activity, R.id.cpu_status_des));
        assertEquals("Detect overheating", text(activity, R.id.btn_detect_overheating));
        for (int id : new int[] {R.id.cpu_usage_npv, R.id.ram_usage_npv}) {
            // The first child of each usage view is a row whose second child holds the percentage.
            ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
            assertNotEquals("0%", ((TextView) row.getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void cpuUsageBarShowsTheLoadNotTheTemperature() throws Exception {
        // Swaps CpuInfo's private static guard for a fake whose usage (7) differs from its
        // temperature (55), so "7%" shows which one the bar draws. The finally block puts the real
        // guard back for later tests.
        Field guard = CpuInfo.class.getDeclaredField("guard");
        guard.setAccessible(true);
        Object real = guard.get(null);
        guard.set(null, new CpuGuardState() {
            @Override
            public int getUsagePercent() {
                return 7;
            }

            @Override
            public int getTemperature() {
                return 55;
            }
        });
        try {
            ViewGroup row = (ViewGroup) ((ViewGroup) start().findViewById(R.id.cpu_usage_npv)).getChildAt(0);
            assertEquals("7%", ((TextView) row.getChildAt(1)).getText().toString());
        } finally {
            guard.set(null, real);
        }
    }

    @Test
    public void cooledInLast45sShowsProtectStatus() {
        // One second ago, well inside the 45 s window the test name gives.
        AppSettings.setLastCoolDownTime(System.currentTimeMillis() - 1000);
        assertEquals("CPU was cooled down just now", text(start(), R.id.cpu_status_des));
    }

    @Test
    public void backOnceToastsTwiceWithin2sExits() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press comes at once, within the 2 s the test name gives.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipOffersLockScreenSettingsWhileOff() {
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.main_tip_lock_screen_off), text(activity, R.id.main_page_tip));
        activity.findViewById(R.id.main_page_tip).performClick();
        assertEquals(LockScreenSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tipFollowsChargingWhileLockScreenOn() {
        LockScreenSettings.getInstance(CoolerMasterApp.instance).setEnabled(true);
        MainActivity activity = start();
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(activity.getString(R.string.main_tip_charging), text(activity, R.id.main_page_tip));
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(activity.getString(R.string.main_tip_not_charging), text(activity, R.id.main_page_tip));
    }

    private static void battery(int state) {
        // Fed straight to BatteryMonitor.dispatch instead of being broadcast, with only the status
        // and a level of 50.
        BatteryMonitor.getInstance().dispatch(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, state).putExtra(BatteryManager.EXTRA_LEVEL, 50));
    }
}
