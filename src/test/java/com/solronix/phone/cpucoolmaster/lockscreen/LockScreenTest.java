/*
 * Robolectric tests of the lock-screen switch in LockScreenSettingActivity, of the guide
 * notification that opens that activity, and of LockScreenGuideActivity's two buttons and its
 * reaction to the charger being unplugged. Every test reads and writes the one LockScreenSettings
 * instance held for the application, after reset() has turned it off. Activities are built and
 * resumed with Robolectric.buildActivity(...).setup(). Started activities, posted notifications
 * and toasts are read back through Robolectric shadows.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.CheckBox;

import com.nozzleapi.lockscreen.LockScreenContainer;
import com.nozzleapi.lockscreen.LockScreenSettings;
import com.solronix.phone.cpucoolmaster.BatteryMonitor;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Lock-screen settings and the guide activity. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private LockScreenSettings settings;

    @Before
    public void reset() {
        settings = LockScreenSettings.getInstance(CoolerMasterApp.instance);
        // Starting disabled makes the switch start unchecked, which the first assertion of
        // settingSwitchTurnsLockScreenOnAndOff needs, and lets the guide tests see that only their
        // click turned it on.
        settings.setEnabled(false);
    }

    @Test
    public void settingSwitchTurnsLockScreenOnAndOff() {
        Activity activity = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        CheckBox box = activity.findViewById(R.id.btn_switch);
        assertFalse(box.isChecked());
        // Each click toggles the checkbox, and the setting must follow both ways: off to on, then
        // back to off.
        box.performClick();
        assertTrue(settings.isEnabled());
        box.performClick();
        assertFalse(settings.isEnabled());
    }

    @Test
    public void guideNotificationTapTurnsOnAndCancelsIt() {
        Context app = CoolerMasterApp.instance;
        LockScreenNotifier.show(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by tag "LockScreenNotification" and id 2, the pair the
        // test expects LockScreenNotifier to post under; its PendingIntent's saved Intent is what
        // a tap would deliver.
        Intent tap = shadowOf(shadowOf(manager).getNotification("LockScreenNotification", 2).contentIntent)
                .getSavedIntent();
        // Starting the settings activity with that intent plays the tap: the activity must turn
        // the lock screen on, show the box checked, cancel the notification so none remain, and
        // toast "Lock screen turned on".
        Activity activity = Robolectric.buildActivity(LockScreenSettingActivity.class, tap).setup().get();
        assertTrue(settings.isEnabled());
        assertTrue(((CheckBox) activity.findViewById(R.id.btn_switch)).isChecked());
        assertEquals(0, shadowOf(manager).size());
        assertEquals("Lock screen turned on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideEnableButtonTurnsOnAndOpensLockScreen() {
        Activity guide = Robolectric.buildActivity(LockScreenGuideActivity.class).setup().get();
        guide.findViewById(R.id.lockscreen_enable_bn).performClick();
        assertTrue(settings.isEnabled());
        // One click on the enable button must set the setting, start the library's
        // LockScreenContainer and finish the guide.
        assertEquals(LockScreenContainer.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideCloseButtonOnlyCloses() {
        Activity guide = Robolectric.buildActivity(LockScreenGuideActivity.class).setup().get();
        guide.findViewById(R.id.lockscreen_dialog_cancel).performClick();
        assertTrue(guide.isFinishing());
        // The cancel button finishes the guide but leaves the setting as reset() left it,
        // disabled.
        assertFalse(settings.isEnabled());
    }

    @Test
    public void guideClosesOnUnplug() {
        Activity guide = Robolectric.buildActivity(LockScreenGuideActivity.class).setup().get();
        // An AC-plugged battery change keeps the guide open; the next change carries no
        // EXTRA_PLUGGED extra, which the guide must take as unplugged and close.
        BatteryMonitor.getInstance().dispatch(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        assertFalse(guide.isFinishing());
        BatteryMonitor.getInstance().dispatch(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertTrue(guide.isFinishing());
    }
}
