/*
 * Pushes JSON through DataPipe.deliver under AppPrefs keys and checks that the listeners set up at
 * app start update PackageUtils, CpuConfig, RecommendPrefs and CardSequenceParser.
 */
package com.solronix.phone.cpucoolmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.CardSequenceParser;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuConfig;
import com.solronix.phone.cpucoolmaster.lockscreen.RecommendPrefs;
import com.solronix.phone.cpucoolmaster.utils.PackageUtils;
import com.nozzleapi.library.notify.DataPipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The config channel AppInitializer listens on at app start. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    private static String cards(int totalLimit) {
        // A card config with only a total limit and an empty result page; e.g. cards(5) gives
        // {"total_limit":5,"result_page":[]}.
        return "{\"total_limit\":" + totalLimit + ",\"result_page\":[]}";
    }

    @Test
    public void remoteConfigIsReadAndFollowed() {
        DataPipe.deliver(AppPrefs.CPU_PROTECT_LIST_KEY, "{\"cpl\":\"com.example.keep\",\"hight_cpu_temp\":45}");
        assertTrue(PackageUtils.isProtected("com.example.keep"));
        assertEquals(45, CpuConfig.getInstance().getHighCpuTemp());

        DataPipe.deliver(AppPrefs.RECOMMEND_CONFIG_KEY,
                "{\"switch\":true,\"protect_time\":2,\"show_interval\":1,\"show_times\":5}");
        assertTrue(RecommendPrefs.getRecommendSwitch());
        // Hours in the config become milliseconds: protect_time 2 is 7,200,000 and show_interval 1
        // is 3,600,000.
        assertEquals(2 * 3600_000L, RecommendPrefs.getNewProTime());
        assertEquals(3600_000L, RecommendPrefs.getIntervalTime());
        assertEquals(5, RecommendPrefs.getShowTimes());

        // Before the parser exists it reads the stored config; afterwards it follows each change.
        DataPipe.deliver(AppPrefs.CARD_CONFIG_KEY, cards(5));
        assertEquals(5, (int) CardSequenceParser.getInstance().getLimits().get(CardPage.TOTAL));
        // A second delivery with another limit checks that the existing parser picks up later
        // changes instead of keeping the first value.
        DataPipe.deliver(AppPrefs.CARD_CONFIG_KEY, cards(7));
        assertEquals(7, (int) CardSequenceParser.getInstance().getLimits().get(CardPage.TOTAL));
    }
}
