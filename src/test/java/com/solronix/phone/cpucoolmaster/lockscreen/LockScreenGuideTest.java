package com.solronix.phone.cpucoolmaster.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A battery broadcast to the app posts the lock-screen guide. Its own class, since the app's
 * battery receiver is registered only in the first test of a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenGuideTest {

    @Test
    public void chargingBelow90PostsGuideAndCountsIt() {
        RecommendPrefs.applyRemoteConfig("{\"switch\":true,\"protect_time\":0}");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(manager).getNotification("LockScreenNotification", 2));
        assertEquals(1, RecommendPrefs.getHasShowTimes());
    }
}
