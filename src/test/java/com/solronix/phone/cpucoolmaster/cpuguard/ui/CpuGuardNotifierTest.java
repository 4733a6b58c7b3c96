/*
 * Tests the gates inside CpuGuardNotifier.maybeShowNotification. After reset, each test sets one
 * pref, calls it, and checks the returned flag, the pref counters or whether notification id 1 was
 * posted.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overheat notification's gates; with fresh prefs all of them let it through. */
@RunWith(RobolectricTestRunner.class)
public class CpuGuardNotifierTest {

    private static final long HOUR = 3600 * 1000L;
    private final CpuGuardNotifier notifier = CpuGuardNotifier.getInstance();
    /**
     * Taken per test, since JUnit builds a new instance for each test.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        CpuTestSupport.reset();
    }

    private boolean posted() {
        return shadowOf((NotificationManager) CoolerMasterApp.instance
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1) != null;
    }

    @Test
    public void settingOffBlocks() {
        AppSettings.setNotificationEnabled(false);
        assertFalse(notifier.maybeShowNotification());
        assertFalse(posted());
    }

    @Test
    public void newUserHoursBlock() {
        AppSettings.markFirstLaunch();
        assertFalse(notifier.maybeShowNotification());
    }

    @Test
    public void intervalBlocks() {
        // A notification three hours ago is still inside the interval gate.
        AppPrefs.setLastNotifyTime(now - 3 * HOUR);
        assertFalse(notifier.maybeShowNotification());
    }

    @Test
    public void dailyLimitBlocksWithinItsWindow() {
        // The count window opened an hour ago with one notification shown. Showing one more raises
        // the count to 2.
        AppPrefs.setCountStartTime(now - HOUR);
        AppPrefs.setShowedCount(1);
        assertTrue(notifier.maybeShowNotification());
        assertEquals(2, AppPrefs.getShowedCount());
        // Clearing the last-notify time lifts the interval gate, so the second refusal comes from
        // the daily count.
        AppPrefs.setLastNotifyTime(0);
        assertFalse(notifier.maybeShowNotification());
    }

    @Test
    public void expiredWindowStartsCountingAgain() {
        // A window opened 25 hours ago has expired. The next notification restarts it at the
        // current time with a count of 1.
        AppPrefs.setCountStartTime(now - 25 * HOUR);
        AppPrefs.setShowedCount(2);
        assertTrue(notifier.maybeShowNotification());
        assertTrue(posted());
        assertEquals(1, AppPrefs.getShowedCount());
        assertTrue(AppPrefs.getCountStartTime() >= now);
    }
}
