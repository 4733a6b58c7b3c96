/*
 * Robolectric tests of SettingsItem rows added to a LinearLayout: a switch row shows its checkbox
 * and hides its arrow, and an arrow row does the reverse. row() passes two callbacks that write to
 * one shared events list, a switch change as "switch <checkable> <value>" and a row tap as
 * "click". Each test checks the exact order of those callbacks by comparing the list's text.
 */
package com.solronix.phone.cpucoolmaster.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A settings row in switch or arrow mode. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private final LinearLayout panel = new LinearLayout(RuntimeEnvironment.getApplication());
    private final List<String> events = new ArrayList<>();

    private SettingsItem row(boolean hasSwitch, int title) {
        // create adds the row's view to panel, and the tests find it by index, so a second row
        // lands at child 1.
        return SettingsItem.create(panel, hasSwitch, title,
                (checkable, value) -> events.add("switch " + checkable + " " + value),
                v -> events.add("click"));
    }

    @Test
    public void switchRowReportsItsChanges() {
        SettingsItem item = row(true, R.string.setting_menu_fahrenheit);
        View root = panel.getChildAt(0);
        assertEquals("Temperature in °F", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_switch).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_arrow).getVisibility());

        // The checkbox click reports true, the row tap reports a click, and setChecked(false)
        // reports false, so setChecked itself fires the switch callback.
        root.findViewById(R.id.btn_switch).performClick();
        root.performClick();
        item.setChecked(false);
        assertFalse(item.isChecked());
        assertEquals("[switch true true, click, switch true false]", events.toString());
    }

    @Test
    public void arrowRowAppendedBelowAnotherOnlyClicks() {
        row(true, R.string.setting_menu_notification);
        SettingsItem item = row(false, R.string.lock_screen_setting_title);
        View root = panel.getChildAt(1);
        assertEquals("Smart lock screen", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals("Overheat notification",
                ((TextView) panel.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_arrow).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_switch).getVisibility());

        // On an arrow row setChecked(true) neither checks the row nor fires the switch callback;
        // only the tap is recorded.
        item.setChecked(true);
        root.performClick();
        assertFalse(item.isChecked());
        assertEquals("[click]", events.toString());
    }
}
