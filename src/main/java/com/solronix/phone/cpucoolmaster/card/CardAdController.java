/*
 * Decides whether the native ad for a card page may be filled, by comparing the limits from
 * CardSequenceParser with today's counts from AdCountLimiter. The page is checked first, then
 * TOTAL. Only when both still have room does it call the loader's b and return 0; otherwise it
 * returns 3 when the page limit is reached or 2 when the total limit is reached. The three
 * collaborators are fetched once, lazily, behind a double-checked lock on loader.
 */
package com.solronix.phone.cpucoolmaster.card;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.utils.AdPlacementConfig;
import com.nozzlead.base.a_2;

import java.util.HashMap;

public class CardAdController {
    private static a_2 loader;
    private static AdCountLimiter limiter;
    private static CardSequenceParser parser;

    /**
     * The limiter, parser and loader are set together on the first call.
     */
    private static void ensureInitialized() {
        // loader is assigned last in the block, so a non-null loader means the other two fields
        // have been set too.
        if (loader == null) {
            synchronized (CardAdController.class) {
                if (loader == null) {
                    limiter = AdCountLimiter.getInstance();
                    parser = CardSequenceParser.getInstance();
                    loader = CoolerMasterApp.getCachedAdInstance(AdPlacementConfig.PID_NATIVE_MAIN);
                }
            }
        }
    }

    public static int checkFillState(CardPage page) {
        ensureInitialized();

        HashMap<CardPage, Integer> limits = parser.getLimits();
        Integer limit = limits.get(page);
        // A page with no configured limit is treated as 0 and returns 3 at once. With a limit of
        // 5, a count of 5 also returns 3, while a count of 4 goes on.
        if (limit == null) {
            limit = 0;
        }
        int used = limiter.getCount(page);
        if (limit - used <= 0) {
            AppLog.debug("CardAdController", "refreshAll: Do not fill results_page datas because of page limit");
            return 3;
        }

        // The same check against the summed count, so TOTAL's limit caps all pages together.
        limit = limits.get(CardPage.TOTAL);
        if (limit == null) {
            limit = 0;
        }
        used = limiter.getCount(CardPage.TOTAL);
        if (limit - used <= 0) {
            AppLog.debug("CardAdController", "refreshAll: Do not fill results_page datas because of total limit");
            return 2;
        }

        loader.b();
        return 0;
    }
}
