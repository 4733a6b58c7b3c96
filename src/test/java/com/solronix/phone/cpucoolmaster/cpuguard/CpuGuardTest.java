/*
 * Checks how CpuGuard grades the apps behind an overheat, how the day's overheat records are
 * counted, and how CpuConfig merges delivered settings. scanOverheated() records the apps through
 * CpuTestSupport.overheat, starts a scan, runs five seconds of main-looper time and turns each
 * listed app into a row of package, grade and percent. CpuTestSupport.reset() runs before each
 * test.
 */
package com.solronix.phone.cpucoolmaster.cpuguard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.AppSettings;
import com.nozzleapi.library.notify.DataPipe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CpuGuardTest {

    /**
     * One guard singleton serves every test in the class.
     */
    private final CpuGuard guard = CpuGuard.getInstance();

    @Before
    public void setUp() {
        CpuTestSupport.reset();
    }

    /** Overheats with the apps recorded, then scans: "pkg grade percent" per listed app. */
    private List<String> scanOverheated(Map<String, Integer> apps) {
        CpuTestSupport.overheat(apps);
        List<String> rows = new ArrayList<>();
        guard.startScan((normal, list) -> {
            for (CpuGuard.AppGrade app : list) {
                rows.add(app.app.packageName + " " + app.grade + " " + app.percent);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return rows;
    }

    @Test
    public void sharesCountOnlyListedAppsAndDropZeroPercent() {
        for (String pkg : new String[]{"game", "chat", "tiny", "safe"}) {
            CpuTestSupport.install("com.example." + pkg, pkg);
        }
        // com.example.safe is on the protect list delivered here, so the scan leaves it out.
        DataPipe.deliver(AppPrefs.CPU_PROTECT_LIST_KEY, "{\"cpl\":\"com.example.safe\"}");
        // Only game, chat and tiny count: safe is protected, gone is not installed and the browser
        // package is left out. Their total is 10000, so game gets 70 and chat 2950 / 100 = 29.5,
        // cut to 29; tiny's 0.5 becomes 0 and is dropped.
        List<String> rows = scanOverheated(Map.of("com.example.game", 7000, "com.example.chat", 2950,
                "com.example.tiny", 50, "com.example.safe", 5000, "com.example.gone", 3000,
                "com.nozzle.code.browser.inter", 3000));
        assertEquals(List.of("com.example.game 5 70", "com.example.chat 4 29"), rows);
    }

    @Test
    public void appsWithNoMemoryCountedListNothing() {
        CpuTestSupport.install("com.example.game", "game");
        // With every app at 0 there are no shares, and the scan lists nothing.
        assertEquals(List.of(), scanOverheated(Map.of("com.example.game", 0)));
    }

    @Test
    public void closeTopAppsBelowGradeFourArePromotedTogether() {
        // The total is 1200 + 900 + 20 × 395 = 10000, so a has 12 %, b 9 % and each s app 3 %.
        Map<String, Integer> apps = new HashMap<>(Map.of("com.example.a", 1200, "com.example.b", 900));
        for (int i = 0; i < 20; i++) {
            apps.put("com.example.s" + i, 395);
        }
        for (String pkg : apps.keySet()) {
            CpuTestSupport.install(pkg, pkg);
        }
        List<String> rows = scanOverheated(apps);
        // 12 % and 9 % are less than 5 apart: both become grade 4 with 14 added; 3 % is not.
        assertEquals(List.of("com.example.a 4 26", "com.example.b 4 23"), rows.subList(0, 2));
        // Only the grade and percent of the third row are compared, since the twenty s apps tie
        // and which one comes first is not fixed.
        assertEquals("1 3", rows.get(2).substring(rows.get(2).indexOf(' ') + 1));
    }

    @Test
    public void overheatRecordsCountOnlyForTheirDay() {
        CpuTestSupport.install("com.example.game", "Game");
        // A record time two days old makes the stored packages and count stale, so the next
        // overheat counts from one.
        AppSettings.setAbnormalRecordTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        AppSettings.setAbnormalPackages(List.of("com.example.game", "com.example.game"));
        AppSettings.setAbnormalCount(5);

        CpuTestSupport.overheat(Map.of("com.example.game", 1000));
        assertEquals(1, AppSettings.getRecordCount("com.example.game"));
        assertEquals(1, AppSettings.getAbnormalCount());
        // Twenty-four normal samples end the overheat, so the next call starts another on the same
        // day and both counts reach 2.
        CpuTestSupport.feed(24, false, null);
        CpuTestSupport.overheat(Map.of("com.example.game", 1000));
        assertEquals(2, AppSettings.getRecordCount("com.example.game"));
        assertEquals(2, AppSettings.getAbnormalCount());
    }

    @Test
    public void configKeepsStoredValuesThatANewConfigLacks() {
        CpuConfig config = CpuConfig.getInstance();
        // The second delivery keeps hight_cpu_temp 45 from the first, and its empty cpl does not
        // replace a,b; the third is cut-off JSON and changes nothing. A low_cpu_usage of -1 is not
        // kept, so the getter gives 70.
        DataPipe.deliver(AppPrefs.CPU_PROTECT_LIST_KEY, "{\"cpl\":\"a,b\",\"hight_cpu_temp\":45,\"low_cpu_usage\":-1}");
        DataPipe.deliver(AppPrefs.CPU_PROTECT_LIST_KEY, "{\"cpl\":\"\",\"hight_cpu_usage\":60}");
        DataPipe.deliver(AppPrefs.CPU_PROTECT_LIST_KEY, "{\"hight_cpu_temp\":");

        assertEquals(Set.of("a", "b"), config.getProtectList());
        assertEquals(45, config.getHighCpuTemp());
        assertEquals(60, config.getHighCpuUsage());
        assertEquals(70, config.getLowCpuUsage());
    }
}
