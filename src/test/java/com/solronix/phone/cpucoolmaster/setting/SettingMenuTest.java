/*
 * Robolectric tests of the settings menu opened from MainActivity's title bar. openMenu clears
 * prefs, starts the activity through MainActivityTest.start, taps the title bar's third child and
 * takes the menu's first child as the row container. The tests rely on rows 0, 1 and 2 being the
 * Fahrenheit switch, the notification switch and the lock-screen arrow.
 */
package com.solronix.phone.cpucoolmaster.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.MainActivity;
import com.solronix.phone.cpucoolmaster.MainActivityTest;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.lockscreen.LockScreenSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The settings menu behind the main screen's info button. */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuTest {
    private MainActivity activity;
    private View menu;
    private ViewGroup rows;

    @Before
    public void openMenu() {
        // With cleared prefs the defaults are Celsius and notifications on, which the first test
        // flips with one tap each.
        AppPrefs.getPrefs().edit().clear().commit();
        activity = MainActivityTest.start();
        ((ViewGroup) activity.findViewById(R.id.main_title)).getChildAt(2).performClick();
        menu = activity.findViewById(R.id.setting_menu);
        rows = (ViewGroup) ((ViewGroup) menu).getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void switchesChangeUnitAndNotification() {
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        assertTrue(AppSettings.isFahrenheit());
        assertFalse(AppSettings.isNotificationEnabled());
        // The temperature unit label only changes after the main looper runs two seconds of queued
        // work, so it is not checked before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("°F", MainActivityTest.text(activity, R.id.cpu_temp_unit_value));
    }

    @Test
    public void arrowOpensLockScreenSettings() {
        rows.getChildAt(2).performClick();
        // Tapping the arrow hides the menu as well as starting the lock-screen settings.
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(LockScreenSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesMenuFirst() {
        // While the menu is open, back only hides it: the activity does not finish and no toast is
        // shown.
        activity.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
