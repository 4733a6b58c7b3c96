/*
 * Robolectric tests of the rules RecommendPrefs reads from a remote JSON config, and of when
 * LockScreenTrigger shows the lock-screen guide on a battery change. Before each test the trigger
 * is registered, app prefs are cleared, the lock screen is turned off, and a config is applied
 * that lets a guide show at once: switch on, no new-user wait, a one-hour interval and at most two
 * shows. charge() sends a battery broadcast through BatteryMonitor and returns RecommendPrefs'
 * show count. A test sees that a guide was shown by that count rising, for example from 0 to 1.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import com.nozzleapi.lockscreen.LockScreenSettings;
import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.BatteryMonitor;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RecommendConfig and LockScreenTrigger's rules; a guide shown raises the show count. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTriggerTest {
    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
    /**
     * The config gives times in hours; HOUR, 3,600,000 ms, turns them into the milliseconds
     * RecommendPrefs returns.
     */
    private static final long HOUR = 3600000L;

    @Before
    public void reset() {
        // Each test's end calls CoolerMasterApp.onTerminate, which unregisters the trigger.
        LockScreenTrigger.getInstance().register();
        // Prefs are cleared before the config is applied, so each test starts from the rules below
        // and not from an earlier test's count or times.
        AppPrefs.getPrefs().edit().clear().commit();
        LockScreenSettings.getInstance(CoolerMasterApp.instance).setEnabled(false);
        // show_interval 1 comes back as one HOUR, and protect_time 0 means no new-user wait, as
        // remoteConfigIsReadInHours checks.
        RecommendPrefs.applyRemoteConfig(
                "{\"switch\":true,\"protect_time\":0,\"show_interval\":1,\"show_times\":2}");
    }

    /** The battery change as CoolerMasterApp hands it on; answers the show count after it. */
    private static int charge(int level, int plugged) {
        BatteryMonitor.getInstance().dispatch(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        return RecommendPrefs.getHasShowTimes();
    }

    @Test
    public void remoteConfigIsReadInHours() {
        assertTrue(RecommendPrefs.getRecommendSwitch());
        assertEquals(0, RecommendPrefs.getNewProTime());
        assertEquals(HOUR, RecommendPrefs.getIntervalTime());
        assertEquals(2, RecommendPrefs.getShowTimes());
    }

    @Test
    public void malformedConfigFallsBackToDefaults() {
        // One non-numeric field rejects the whole config: every rule, the switch included, falls
        // to its default (off, 8 h, 36 h, 3 shows), not just protect_time.
        RecommendPrefs.applyRemoteConfig("{\"switch\":true,\"protect_time\":\"x\"}");
        assertFalse(RecommendPrefs.getRecommendSwitch());
        assertEquals(8 * HOUR, RecommendPrefs.getNewProTime());
        assertEquals(36 * HOUR, RecommendPrefs.getIntervalTime());
        assertEquals(3, RecommendPrefs.getShowTimes());
    }

    @Test
    public void emptyConfigKeepsStoredRules() {
        // An empty string changes nothing, so the rules applied in reset() stay in force.
        RecommendPrefs.applyRemoteConfig("");
        assertTrue(RecommendPrefs.getRecommendSwitch());
        assertEquals(HOUR, RecommendPrefs.getIntervalTime());
    }

    @Test
    public void showsWhileChargingBelow90() {
        // At 89 % and on AC every rule passes, so exactly one guide is shown.
        assertEquals(1, charge(89, AC));
    }

    @Test
    public void noGuideAt90OrUnplugged() {
        // At 90 % the battery counts as too full, and plugged 0 means not charging; neither raises
        // the count.
        assertEquals(0, charge(90, AC));
        assertEquals(0, charge(50, 0));
    }

    @Test
    public void noGuideWithSwitchOff() {
        RecommendPrefs.applyRemoteConfig("{\"switch\":false}");
        assertEquals(0, charge(50, AC));
    }

    @Test
    public void newUserIsProtected() {
        RecommendPrefs.applyRemoteConfig("{\"switch\":true,\"protect_time\":8}");
        // With protect_time 8 and the first launch marked just now, the user is still inside the
        // 8-hour window.
        AppSettings.markFirstLaunch();
        assertEquals(0, charge(50, AC));
    }

    @Test
    public void stopsAtShowCount() {
        // With the count already at show_times (2), no further guide is shown and the count stays
        // 2.
        RecommendPrefs.setHasShowTimes(2);
        assertEquals(2, charge(50, AC));
    }

    @Test
    public void waitsForInterval() {
        // The first charge shows a guide and stores its time; the second, within the hour, is
        // refused.
        assertEquals(1, charge(50, AC));
        assertEquals(1, charge(50, AC));
        // Moving the last show back one full HOUR meets the interval, so the third charge shows
        // again.
        RecommendPrefs.setShowNowTime(System.currentTimeMillis() - HOUR);
        assertEquals(2, charge(50, AC));
    }

    @Test
    public void lastShowInFutureCountsAsExpired() {
        // A last show time one hour ahead of now is treated as expired, not as a wait until that
        // time.
        RecommendPrefs.setShowNowTime(System.currentTimeMillis() + HOUR);
        assertEquals(1, charge(50, AC));
    }

    @Test
    public void noGuideWhileLockScreenOn() {
        // While the lock screen is already on, no guide is shown and the count stays 0.
        LockScreenSettings.getInstance(CoolerMasterApp.instance).setEnabled(true);
        assertEquals(0, charge(50, AC));
    }
}
