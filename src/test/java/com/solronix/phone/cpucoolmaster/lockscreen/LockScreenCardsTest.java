/*
 * Tests the charging lock screen. Lock-screen settings are enabled and a sticky charging broadcast
 * is sent, then a screen-off broadcast, which should start LockScreenContainer. The test builds
 * that activity from the started intent, checks the three cards' titles, values and progress, and
 * taps a card to return to MainActivity.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nozzleapi.lockscreen.LockScreenContainer;
import com.nozzleapi.lockscreen.LockScreenSettings;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Lock-screen cards, in a JVM of its own: the lock screen listens for screen-off on the
 * application it was created with, the first one of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenCardsTest {

    @Test
    public void screenOffWhileChargingShowsCardsAndTapOpensMain() {
        LockScreenSettings.getInstance(CoolerMasterApp.instance).setEnabled(true);
        // Sent sticky so that a receiver registered later still reads 80 % on AC power.
        CoolerMasterApp.instance.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        CoolerMasterApp.instance.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The screen-off handling runs on the main looper before the start is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(CoolerMasterApp.instance).getNextStartedActivity();
        assertEquals(LockScreenContainer.class.getName(), lock.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(LockScreenContainer.class, lock).setup().get();
        // The content view's first child holds a view whose children are the cards.
        ViewGroup list = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        // Each card's children are ordered title, value, progress bar.
        String[] titles = {"CPU temperature", "Battery", "CPU load"};
        String[] values = {"\\d+", "80", "\\d+°C"};
        int[] progress = {0, 80, 100};
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            ViewGroup card = (ViewGroup) list.getChildAt(i);
            assertEquals(titles[i], ((TextView) card.getChildAt(0)).getText().toString());
            assertTrue(((TextView) card.getChildAt(1)).getText().toString().matches(values[i]));
            int shown = ((ProgressBar) card.getChildAt(2)).getProgress();
            // The first card's progress varies with the device, so only a positive value is
            // required.
            assertTrue(i == 0 ? shown > 0 : shown == progress[i]);
        }
        // Tapping the Battery card closes the lock screen and opens MainActivity with "fls" under
        // "mfk".
        list.getChildAt(1).performClick();
        assertTrue(host.isFinishing());
        Intent main = shadowOf(CoolerMasterApp.instance).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("fls", main.getStringExtra("mfk"));
    }
}
