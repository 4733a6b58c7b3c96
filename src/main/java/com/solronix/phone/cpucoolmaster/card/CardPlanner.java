/*
 * Reads the parser's per-page groups for CardDataHelper: function cards, insert cards sorted by
 * position, and ad slots each tagged with a status. Each loader needs an empty list from the
 * caller and adds to it. The ad plan weighs the page and total ad limits against counts from
 * AdCountLimiter, the cached native ad supply and network state.
 */
package com.solronix.phone.cpucoolmaster.card;

import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.card.CardSequenceParser.CardGroup;
import com.solronix.phone.cpucoolmaster.utils.AdPlacementConfig;
import com.solronix.phone.cpucoolmaster.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CardPlanner {

    /**
     * Ad slot together with the planning outcome: status 0 allows a request, other values give the
     * reason not to; it orders as its entry does.
     */
    public static class PlannedCard implements Comparable {
        public final CardEntry card;

        public int compareTo(Object other) {
            return this.compareCard((PlannedCard) other);
        }

        public final int status;

        public PlannedCard(CardEntry card, int status) {
            this.card = card;
            this.status = status;
        }

        public int compareCard(PlannedCard item) {
            return card.compareOrder(item.card);
        }
    }

    /**
     * Gives one status per ad entry in list order and uses up budget only for status 0. Checks run
     * page limit, then total limit, then ad supply, so the first exhausted one decides. Example:
     * page limit 30 with 28 used leaves 2, total 30 with 29 used leaves 1, 5 ads cached: the first
     * entry gets 0, the second and third get 2. A missing page limit counts as 0, so each entry
     * gets 3.
     */
    private static List<PlannedCard> buildPlan(CardPage page, List<CardEntry> adCards) {
        List<PlannedCard> planned = new ArrayList<PlannedCard>();
        HashMap<CardPage, Integer> limits = CardSequenceParser.getInstance().getLimits();
        Integer pageLimit = limits.get(page);
        if (pageLimit == null) {
            pageLimit = 0;
        }
        Integer totalLimit = limits.get(CardPage.TOTAL);
        if (totalLimit == null) {
            totalLimit = 0;
        }
        AdCountLimiter limiter = AdCountLimiter.getInstance();
        int totalUsed = 0;
        int pageCount = 0;
        // Sums the counts of all real pages for the total budget and keeps this page's own count.
        for (CardPage p : CardPage.values()) {
            if (p == CardPage.TOTAL) {
                continue;
            }
            int pc = limiter.getCount(p);
            if (p == page) {
                pageCount = pc;
            }
            totalUsed += pc;
        }
        // 该页面还能显示多少卡片
        pageCount = pageLimit - pageCount;
        // 总共还能显示多少卡片
        totalUsed = totalLimit - totalUsed;
        int adCount = CoolerMasterApp.getCachedAdInstance(AdPlacementConfig.PID_NATIVE_MAIN)
                .getAvailableCount();
        // Without a network each entry gets status 1 and no budget is used.
        if (NetworkUtils.isNetworkAvailable(CoolerMasterApp.instance)) {
            for (CardEntry item : adCards) {
                // 0 允许请求
                // 1 无网络不可请求
                // 2 无法和总数限制
                // 3 与页面限制冲突
                int status = 0;
                if (pageCount <= 0) {
                    status = 3;
                } else if (totalUsed <= 0) {
                    status = 2;
                } else if (adCount <= 0) {
                    // Status 4: no cached native ad is left to fill the slot.
                    status = 4;
                } else {
                    pageCount--;
                    totalUsed--;
                    adCount--;
                }
                planned.add(new PlannedCard(item, status));
            }
        } else {
            for (CardEntry item : adCards) {
                planned.add(new PlannedCard(item, 1));
            }
        }
        // Guards that each ad entry received exactly one plan entry.
        if (planned.size() != adCards.size()) {
            throw new RuntimeException();
        }
        return planned;
    }

    /**
     * 获取即将显示的广告卡片，并设定标签
     * 
     * @param planned
     */
    public static boolean fillPlanned(CardPage page, List<PlannedCard> planned) {
        // Requires a non-null, empty list.
        if (planned == null || !planned.isEmpty()) {
            throw new IllegalArgumentException();
        }
        CardSequenceParser parser = CardSequenceParser.getInstance();
        HashMap<CardPage, HashMap<CardGroup, ArrayList<CardEntry>>> cardsbypage = parser
                .getCardsByPage();
        ArrayList<CardEntry> adCards = null;
        HashMap<CardGroup, ArrayList<CardEntry>> map = cardsbypage.get(page);
        if (map != null) {
            adCards = map.get(CardGroup.ad);
        }
        if (adCards == null) {
            // A page without an ad group throws.
            throw new IllegalStateException();
        }
        // Sorts the parser's own list in place, so later reads see it ordered.
        Collections.sort(adCards);
        planned.addAll(buildPlan(page, adCards));
        // The result tells whether the stored config parsed, not whether any ad is allowed.
        return parser.isParsed();
    }

    public static void loadOtherCards(CardPage page, List<CardEntry> otherCards) {
        if (otherCards == null || !otherCards.isEmpty()) {
            throw new IllegalArgumentException();
        }
        CardSequenceParser parser = CardSequenceParser.getInstance();
        HashMap<CardPage, HashMap<CardGroup, ArrayList<CardEntry>>> cardsbypage = parser
                .getCardsByPage();
        ArrayList<CardEntry> others = null;
        HashMap<CardGroup, ArrayList<CardEntry>> map = cardsbypage.get(page);
        if (map != null) {
            others = map.get(CardGroup.other);
        }
        // No other group leaves the list empty; otherwise the parser's list is sorted in place and
        // its entries are copied in.
        if (others != null) {
            Collections.sort(others);
            otherCards.addAll(others);
        }
    }

    /**
     * 获取功能卡片
     * 
     * @param functionCards
     * @return true 拉取服务器数据成功
     */
    public static boolean loadFuncCards(CardPage page, List<CardEntry> functionCards) {
        // Same empty-list rule. The parser's list is copied so that removals by the caller do not
        // change it. A page with no func group (a config listing none) leaves the list empty. The
        // return value is the static fromServer flag.
        if (functionCards == null || !functionCards.isEmpty()) {
            throw new IllegalArgumentException();
        }
        CardSequenceParser parser = CardSequenceParser.getInstance();
        HashMap<CardPage, HashMap<CardGroup, ArrayList<CardEntry>>> cardsbypage = parser
                .getCardsByPage();

        HashMap<CardGroup, ArrayList<CardEntry>> map = cardsbypage.get(page);
        List<CardEntry> cards = null;
        if (map != null && (cards = map.get(CardGroup.func)) != null) {
            functionCards.addAll(cards);
        }
        return parser.isFromServer();
    }
}
