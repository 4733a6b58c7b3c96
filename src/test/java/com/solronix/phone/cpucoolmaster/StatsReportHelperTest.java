/*
 * Checks what StatsReportHelper logs under the StatsClient tag: the prefix and JSON fields of card
 * action and position reports, which tags and values are dropped, and how activity reports are
 * limited per level and day and clear the pending flag. Each test starts from cleared app prefs
 * and an empty log, so a report time stored by one test cannot hold back a report in the next.
 * reports() then reads the log back in order.
 */
package com.solronix.phone.cpucoolmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solronix.phone.cpucoolmaster.card.CardPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What StatsReportHelper hands the reporter, its filters and activity levels. */
@RunWith(RobolectricTestRunner.class)
public class StatsReportHelperTest {

    @Before
    public void reset() {
        // Clearing the prefs also removes the stored per-level activity report times, such as
        // activity_report_time_1.
        AppPrefs.getPrefs().edit().clear().commit();
        ShadowLog.clear();
    }

    /** The reports sent since the last reset, flushes left out. */
    private static List<String> reports() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatsClient")) {
            // Messages starting with flush are skipped, so the indexes and sizes in the tests
            // count only real reports.
            if (!item.msg.startsWith("flush")) {
                list.add(item.msg);
            }
        }
        return list;
    }

    @Test
    public void cardActionAndPositionCarryThePage() {
        StatsReportHelper.reportCardAction(CardPage.CPU_TEMP, "show");
        StatsReportHelper.reportCardPosition(CardPage.CPU_TEMP, 3);
        List<String> sent = reports();
        assertTrue(sent.get(0).startsWith("cichrk "));
        assertTrue(sent.get(0).contains("\"card\":\"cardheader\""));
        assertTrue(sent.get(0).contains("\"page\":\"ct\""));
        assertTrue(sent.get(0).contains("\"act\":\"show\""));
        assertTrue(sent.get(1).startsWith("rppk "));
        assertTrue(sent.get(1).contains("\"pos\":3"));
    }

    @Test
    public void tagsAndValuesAreFiltered() {
        StatsReportHelper.reportTag("");
        // An empty tag, the tag nnr, a value under nnr and a value of 0 are all dropped, so only
        // two of these six calls reach the log.
        StatsReportHelper.reportTag("nnr");
        StatsReportHelper.reportTag("main");
        StatsReportHelper.reportValue("nnr", 5);
        StatsReportHelper.reportValue("scan", 0);
        StatsReportHelper.reportValue("scan", 42);
        List<String> sent = reports();
        assertEquals(2, sent.size());
        // A tag report is logged as its prefix, the tag and =1.
        assertEquals("rassck main=1", sent.get(0));
        assertTrue(sent.get(1).startsWith("rasstk ") && sent.get(1).endsWith("{\"scan\":\"42\"}"));
    }

    @Test
    public void activityLevelsReportOnceADayAndOnlyLevelsOneAndTwoClearThePending() {
        AppSettings.setActivityPending(true);
        // Level 5 is reported but leaves the pending flag set.
        StatsReportHelper.reportActivity(5, "notification shown");
        assertTrue(AppSettings.isActivityPending());
        StatsReportHelper.reportActivity(1, "icon");
        assertFalse(AppSettings.isActivityPending());
        // A second level-1 call on the same day is not logged, so the count stays at two.
        StatsReportHelper.reportActivity(1, "icon");
        assertEquals(2, reports().size());
        assertEquals("class act5=1", reports().get(0));
        assertEquals("class act1=1", reports().get(1));

        long yesterday = System.currentTimeMillis() - 24 * 3600_000L;
        // Moving the stored level-1 time back a full day lets the next level-1 call report again,
        // making three.
        AppPrefs.getPrefs().edit().putLong("activity_report_time_1", yesterday).commit();
        StatsReportHelper.reportActivity(1, "icon");
        assertEquals(3, reports().size());
    }
}
