/*
 * Robolectric tests of CpuGuardActivity's scan page, driven through CpuTestSupport. setUp clears
 * the shared state first: prefs, the shadow's memory and kill records, the CpuProcessor tracker
 * and the notifier's shown flag. It then installs two labelled apps. Each test sets up its input
 * before building the activity, because the scan runs once the activity is set up. That input is
 * either running processes via run or an overheated tracker via overheat. The test then waits on
 * the main looper for the list, dialogs or the finish-page intent. The intent's
 * cpu_guard_temp_status tells the outcomes apart: 33 for a recent cool-down, 34 for an empty scan,
 * 35 after cooling.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import static com.solronix.phone.cpucoolmaster.cpuguard.CpuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * MemoryShadow supplies per-pid PSS and records kills in place of ActivityManager. The tall screen
 * lets the ListView lay out every row, since it only creates child views for rows that fit, and
 * the tests count and index those children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CpuTestSupport.MemoryShadow.class, qualifiers = "w360dp-h1000dp")
public class CpuGuardActivityTest {

    @Before
    public void setUp() {
        // Prefs, the static shadow maps and the CpuProcessor and CpuGuardNotifier singletons
        // outlive a single test, so each test starts from the normal tracker state with nothing
        // recorded.
        CpuTestSupport.reset();
        CpuTestSupport.install("com.example.game", "Game");
        CpuTestSupport.install("com.example.chat", "Chat");
    }

    /**
     * Throws if the id is missing under root or is not a TextView, which fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsRunningAppsThatAreNotProtected() {
        // Four processes run, but only the two installed apps, Game and Chat, are expected as
        // rows.
        CpuTestSupport.run(Map.of("com.example.game", 6000, "com.example.chat", 3000,
                "com.nozzle.code.browser.inter", 5000, "com.example.gone", 2000));
        CpuGuardActivity activity = Robolectric.buildActivity(CpuGuardActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.cpu_list);
        // The scan fills the list through the main looper. waitFor idles it in 500 ms simulated
        // steps, up to 120 times, and then asserts the count.
        waitFor(() -> list.getChildCount() == 2);

        // Not overheated: shares of the listed apps' memory, scaled by 15/100 above 15 %.
        assertEquals("Game", text(list.getChildAt(0), R.id.cpu_name));
        assertEquals("3", text(list.getChildAt(0), R.id.percent_title));
        assertEquals("Chat", text(list.getChildAt(1), R.id.cpu_name));
        assertEquals("2", text(list.getChildAt(1), R.id.percent_title));
        // Rows start ticked.
        assertTrue(box(activity, 0).isChecked());
        // Runs two simulated seconds of delayed main-looper work before the temperature header is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        assertEquals("CPU temperature is normal", text(root, R.id.cpu_temp_des));
        double temperature = Double.parseDouble(text(root, R.id.cpu_temp));
        // With the tracker in its normal state, the header shows a reading between 0 and 40 °C,
        // exclusive.
        assertTrue(temperature > 0 && temperature < 40);
        assertEquals("°C", text(root, R.id.cpu_temp_unit));
    }

    /** Scan while overheated (tracker state 3): Game 60 % grade 5, Chat 25 % 4, Mail 10 % 3, Notes 5 % 2. */
    private CpuGuardActivity scanOverheated() {
        // Without installed labels, Mail and Notes would not be expected as rows.
        CpuTestSupport.install("com.example.mail", "Mail");
        CpuTestSupport.install("com.example.notes", "Notes");
        // The records sum to 10000 kB, so Game's 6000 kB gives the 60 % the detail dialog shows,
        // Chat's 2500 gives 25 %, and so on.
        CpuTestSupport.overheat(Map.of("com.example.game", 6000, "com.example.chat", 2500,
                "com.example.mail", 1000, "com.example.notes", 500));
        CpuGuardActivity activity = Robolectric.buildActivity(CpuGuardActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.cpu_list);
        waitFor(() -> list.getChildCount() == 4);
        return activity;
    }

    /**
     * Returns null for a position that is not laid out.
     */
    private static View row(Activity activity, int position) {
        return ((ListView) activity.findViewById(R.id.cpu_list)).getChildAt(position);
    }

    private static CheckBox box(Activity activity, int position) {
        return row(activity, position).findViewById(R.id.cpu_checkbox);
    }

    /**
     * Peeking does not consume the pending start, so waitFor can poll it. getNextStartedActivity
     * then takes the intent off the queue.
     */
    private static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CPUGuardFinishActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void recentCoolDownGoesStraightToFinishPage() {
        // A cool-down one minute ago makes the activity skip the scan.
        AppSettings.setLastCoolDownTime(System.currentTimeMillis() - 60000);
        // finish() in onCreate: Android goes on to onDestroy, with no onResume and no scan.
        CpuGuardActivity activity = Robolectric.buildActivity(CpuGuardActivity.class).create().get();
        assertEquals(33, nextStarted(activity).getIntExtra("cpu_guard_temp_status", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyScanGoesToFinishPage() {
        // The tracker reaches state 3 with null app records, so the scan has nothing to list.
        CpuTestSupport.overheat(null);
        CpuGuardActivity activity = Robolectric.buildActivity(CpuGuardActivity.class).setup().get();
        assertEquals(34, nextStarted(activity).getIntExtra("cpu_guard_temp_status", 0));
    }

    @Test
    public void tappingARowShowsItsDetail() {
        CpuGuardActivity activity = scanOverheated();
        assertEquals("CPU temperature is too high", text(activity.getWindow().getDecorView(), R.id.cpu_temp_des));
        // Row 0 is Game, the largest share.
        row(activity, 0).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CpuCleanDialog && dialog.isShowing());
        View body = dialog.getWindow().getDecorView();
        assertEquals("Game", text(body, R.id.cpu_app_title));
        assertEquals("Uses 60% of the CPU", text(body, R.id.cpu_app_summary));
        assertEquals("Uses very much CPU and heats the device up.", text(body, R.id.cpu_content_summary));
        // Entering the overheat recorded the high-grade apps of the day (CpuGuard.onAbnormalChange).
        assertEquals("Overheated the CPU 1 times today", text(body, R.id.cpu_content_title));
        // The close icon dismisses the detail dialog.
        body.findViewById(R.id.ic_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void untickingAHighGradeAppAsksFirst() {
        CpuGuardActivity activity = scanOverheated();
        View coolButton = activity.findViewById(R.id.btn_cool_down);
        // Row 1 is Chat, grade 4. Unticking it opens the confirm dialog and leaves the box ticked
        // until confirmed.
        box(activity, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CpuUnselectDialog && dialog.isShowing());
        assertTrue(box(activity, 1).isChecked());

        // The "don't ask again" check is persisted on confirm through AppSettings.
        dialog.findViewById(R.id.cpu_guard_unselect_check).performClick();
        dialog.findViewById(R.id.cpu_unselect_dialog_confirm_btn).performClick();
        assertTrue(AppSettings.isUnselectDialogSkipped());
        // The untick is applied by posted main-looper work.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box(activity, 1).isChecked());

        // Asked no more; the cool button is enabled only while a row is ticked.
        for (int i : new int[]{0, 2, 3}) {
            // With the skip flag set, these clicks untick rows 0, 2 and 3 with no dialog, leaving
            // all four unticked.
            box(activity, i).performClick();
        }
        // The latest dialog is still the dismissed confirm dialog, so no new one appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(box(activity, 0).isChecked());
        assertFalse(coolButton.isEnabled());
        // Ticking any single row enables the cool button again.
        box(activity, 3).performClick();
        assertTrue(coolButton.isEnabled());
    }

    @Test
    public void coolDownKillsTickedAppsAndOpensFinishPage() {
        CpuGuardActivity activity = scanOverheated();
        // Unticks Notes, so only the other three are killed.
        box(activity, 3).performClick();
        activity.findViewById(R.id.btn_cool_down).performClick();

        Intent next = nextStarted(activity);
        assertEquals(35, next.getIntExtra("cpu_guard_temp_status", 0));
        assertEquals(3, next.getIntExtra("cpu_guard_kill_apps_cnt", 0));
        // Kills arrive after the finish page starts, so this waits for them.
        waitFor(() -> CpuTestSupport.MemoryShadow.killed.size() == 3);
        // Compared as a set because the kill order is not asserted.
        assertEquals(Set.of("com.example.game", "com.example.chat", "com.example.mail"),
                new HashSet<>(CpuTestSupport.MemoryShadow.killed));
        assertTrue(AppSettings.getLastCoolDownTime() > 0);
    }
}
