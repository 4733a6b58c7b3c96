/*
 * Drives CpuProcessor's state tracker with fed samples, high or normal, and checks its moves
 * between states, the overheat notification and its intents, CpuDataCollector's flag rules and
 * CpuTemperatureEstimator's output. feed() pushes a number of samples with or without an app map;
 * observing() feeds one high sample with APPS and reports whether usage records appeared. setUp
 * resets shared state, calls CpuGuard.getInstance() so the guard exists before samples arrive, and
 * installs the two apps that APPS names.
 */
package com.solronix.phone.cpucoolmaster.cpuguard;

import static com.solronix.phone.cpucoolmaster.cpuguard.CpuTestSupport.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.CpuGuardActivity;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.CpuGuardNotifier;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.NotificationDeleteReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CpuProcessorTest {

    private final CpuProcessor processor = CpuProcessor.getInstance();
    /**
     * The two installed apps and their counts, fed with a sample whenever a test wants usage
     * recorded.
     */
    private static final Map<String, Integer> APPS = Map.of("com.example.game", 6000, "com.example.chat", 4000);

    @Before
    public void setUp() {
        CpuTestSupport.reset();
        CpuGuard.getInstance();
        CpuTestSupport.install("com.example.game", "Game");
        CpuTestSupport.install("com.example.chat", "Chat");
    }

    private static ShadowNotificationManager notifications() {
        // CoolerMasterApp.instance is the application the processor posts through, so its
        // notification manager holds notification 1.
        return shadowOf((NotificationManager) CoolerMasterApp.instance
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** True while the tracker is in state 2: only then do the samples' apps get recorded. */
    private boolean observing() {
        feed(1, true, APPS);
        return !processor.getUsageRecords().isEmpty();
    }

    @Test
    public void warmupMovesOnAtSevenHighOfTheLastTen() {
        // Four normal, six high, then one normal: the last ten samples hold six high.
        feed(4, false, null);
        feed(6, true, null);
        feed(1, false, null);
        assertFalse(observing()); // 6 of the last 10 high; this high sample makes 7 and moves on
        // The tracker has moved on, so this sample's apps are recorded.
        assertTrue(observing());
    }

    @Test
    public void observeFallsBackOnceSevenOfTenCanNoLongerBeReached() {
        // Eleven high samples are enough to reach the observing state.
        feed(11, true, null);
        assertTrue(observing());
        // After four normal samples the last ten hold at most six high, so seven is out of reach;
        // the tracker drops its records and is normal again.
        feed(4, false, null);
        assertTrue(processor.getUsageRecords().isEmpty());
        assertTrue(processor.isNormal());
    }

    @Test
    public void overheatPostsNotificationThatOpensTheScan() {
        // Eleven high reach observing; then three normal and seven high leave seven of the last
        // ten high, which moves into state 3.
        feed(11, true, null);
        feed(3, false, APPS);
        feed(7, true, APPS);
        assertFalse(processor.isNormal()); // state 3

        Notification notification = notifications().getNotification(1);
        assertNotNull(notification);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CpuGuardActivity.class.getName(), open.getComponent().getClassName());
        // The open intent carries efk set to 1.
        assertEquals(1, open.getIntExtra("efk", 0));
        Intent delete = shadowOf(notification.deleteIntent).getSavedIntent();
        assertEquals(NotificationDeleteReceiver.class.getName(), delete.getComponent().getClassName());
        // Entering state 3 recorded the high-grade apps of the day (CpuGuard.onAbnormalChange).
        assertEquals(1, AppSettings.getRecordCount("com.example.game"));
        assertEquals(1, AppSettings.getAbnormalCount());

        // Creating CpuGuardActivity from the open intent removes notification 1.
        Robolectric.buildActivity(CpuGuardActivity.class, open).create();
        assertNull(notifications().getNotification(1));
    }

    @Test
    public void swipingTheNotificationAwayReachesTheReceiver() throws Exception {
        CpuTestSupport.overheat(null);
        assertTrue(CpuGuardNotifier.getInstance().isNotificationShown());
        // Sending the delete intent and idling delivers it to NotificationDeleteReceiver, after
        // which the notifier no longer counts it as shown.
        notifications().getNotification(1).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CpuGuardNotifier.getInstance().isNotificationShown());
    }

    @Test
    public void leavingOverheatCancelsNotificationAfterCancelTime() {
        CpuTestSupport.overheat(null);
        feed(8, true, null);
        feed(16, false, null);
        assertFalse(processor.isNormal()); // 8 high of 24 is above 30 %
        feed(1, false, null);
        assertTrue(processor.isNormal()); // 7 of 24: back to state 1

        // Idling 110 seconds and then 10 more places the cancel time between the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
        assertNotNull(notifications().getNotification(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // 2 minutes by default
        assertNull(notifications().getNotification(1));
    }

    @Test
    public void collectorTakesExactlyOnePeriodicFlag() {
        CpuDataCollector collector = CpuDataCollector.getInstance();
        CpuDataCollector.DataListener listener = data -> { };
        // 1 | 2 has no periodic flag and 4 | 8 has two, so both are refused, as is a null
        // listener; 8 | 2 pairs one periodic flag, 8, with the plain flag 2.
        assertFalse(collector.registerCallback(listener, 1 | 2));
        assertFalse(collector.registerCallback(listener, 4 | 8));
        assertFalse(collector.registerCallback(null, 4));
        assertTrue(collector.updateCallback(listener, 8 | 2));
    }

    @Test
    public void estimatorKeepsTemperatureBetweenTenAndSeventyTwo() {
        // Each estimate reads the system clock, so the clock is moved forward before and between
        // calls.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        CpuTemperatureEstimator estimator = new CpuTemperatureEstimator();
        assertEquals(72, estimator.computeTemperature(200, 40)); // capped at 90, then 80 %
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertEquals(10, estimator.computeTemperature(20, -50)); // floor of 10
    }

    @Test
    public void estimatorStepsUpTowardARiseWithinOneAndAHalfSeconds() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        CpuTemperatureEstimator estimator = new CpuTemperatureEstimator();
        int first = estimator.computeTemperature(25, 40);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        estimator.computeTemperature(60, 40);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The reading a second after the input rose to 60 must be above the first reading at 25;
        // the test asks only for a rise, not for 60.
        assertTrue(estimator.computeTemperature(60, 40) > first);
    }
}
