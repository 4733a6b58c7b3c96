/*
 * Tests CPUGuardFinishActivity when started with the extras CpuGuardActivity passes: a temperature
 * status, a kill count of 3 and the source keys. Before each test, a card config is delivered
 * through DataPipe, so the result cards are loaded from it. The status picks the header title and
 * summary. Status 35 adds a 30-second countdown that ends in the cooled temperature. Further
 * checks cover the rate button, the back route to MainActivity and the no-content button.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.MainActivity;
import com.solronix.phone.cpucoolmaster.R;
import com.nozzleapi.library.notify.DataPipe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The finish page as CpuGuardActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {

    @Before
    public void defaultCards() {
        // A config whose time window has ended: the default cards.
        DataPipe.deliver(AppPrefs.CARD_CONFIG_KEY, "{total_limit:30,result_page:[{page_key:ct,cards:"
                + "{func:{start_time:0,end_time:1,detail:[]}}}]}");
    }

    /**
     * Status 35 takes the countdown path. The kill count of 3 feeds the "Closed 3 apps" summary.
     */
    private static CPUGuardFinishActivity start(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CPUGuardFinishActivity.class)
                .putExtra("cpu_guard_temp_status", status).putExtra("cpu_guard_is_normal", false)
                .putExtra("finish_activity_from", 1).putExtra("fr", "fm")
                .putExtra("cpu_guard_kill_apps_cnt", 3);
        return Robolectric.buildActivity(CPUGuardFinishActivity.class, intent).setup().get();
    }

    private static String text(CPUGuardFinishActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the looper (and the card load's worker) until the view with this id shows. */
    private static View waitShown(CPUGuardFinishActivity a, int id) throws InterruptedException {
        // Up to 300 tries of 100 simulated ms each. The short real sleep gives the card loader's
        // worker thread time to post its result.
        for (int i = 0; i < 300; i++) {
            View v = a.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        throw new AssertionError("not shown: " + id);
    }

    @Test
    public void cooledPageCountsDownRatesAndGoesBackToMain() throws Exception {
        // Status 35 with three apps killed.
        CPUGuardFinishActivity a = start(35);
        assertEquals("Closed 3 apps that heated the CPU", text(a, R.id.optimize_summary_text));
        assertEquals("CPU cooled down", text(a, R.id.header_title_one));

        // The countdown starts at 30 s (the simulated clock may pass the first ticks while the
        // list animates in) and drops once a second, then gives way to the cooled temperature.
        TextView number = (TextView) waitShown(a, R.id.header_number_tv_one);
        // The countdown text is the number of seconds followed by "s".
        int left = Integer.parseInt(number.getText().toString().replace("s", ""));
        assertTrue(left <= 30 && left > 20);
        // One simulated second lowers the count by exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals((left - 1) + "s", number.getText().toString());
        // Thirty more seconds run the countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The drop is shown with one digit on each side of the decimal point.
        assertTrue(text(a, R.id.header_title_one).matches("Temperature dropped by \\d\\.\\d°C"));
        assertEquals(View.GONE, a.findViewById(R.id.header_number_tv_one).getVisibility());

        // The action button of the rating card opens the Play Store page for this package.
        waitShown(a, R.id.diagnostic_item_action_btn).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(),
                store.getDataString());

        // Back leads to MainActivity rather than to the previous activity, and closes the page.
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void titleAndSummaryPerStatus() {
        // Status 32 keeps the cooled title but uses a different summary.
        CPUGuardFinishActivity a = start(32);
        assertEquals("The apps that heated the CPU are closed", text(a, R.id.optimize_summary_text));
        assertEquals("CPU cooled down", text(a, R.id.header_title_one));
        a = start(33);
        assertEquals("The CPU is cooling down", text(a, R.id.optimize_summary_text));
        assertEquals("The CPU is cooling down", text(a, R.id.header_title_one));
        a = start(34);
        assertEquals("No app is heating the CPU", text(a, R.id.optimize_summary_text));
        assertEquals("No app is heating the CPU", text(a, R.id.header_title_one));
        // 33 and 34 have no countdown; on 34 the cards follow the CPU-perfect animation's end.
        assertEquals(View.GONE, a.findViewById(R.id.header_number_tv_one).getVisibility());
        // One simulated second lets the CPU-perfect animation end and the cards appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.result_card_layout).getVisibility());
    }

    @Test
    public void noCardsShowTheNoContentButtonWhichCloses() throws Exception {
        // Offline (no ad allowed) with a config that lists no function card: no cards.
        long now = System.currentTimeMillis();
        // This window is open now and lists no function card, with a total limit of 5.
        DataPipe.deliver(AppPrefs.CARD_CONFIG_KEY, "{total_limit:5,result_page:[{page_key:ct,cards:{func:"
                + "{start_time:" + (now - 60000) + ",end_time:" + (now + 3600000) + ",detail:[]}}}]}");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so no ad card can fill the page.
        shadowOf(cm).setActiveNetworkInfo(null);
        CPUGuardFinishActivity a = start(35);
        waitShown(a, R.id.cpu_guard_no_content_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
