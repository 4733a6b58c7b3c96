/*
 * Tests the result-card engine for the CPU_TEMP page. config() pushes a JSON card config through
 * DataPipe into the CardSequenceParser singleton, and CardPlanner turns it into function, ad and
 * other card lists. load() drives CardDataHelper on the main looper until it hands back the built
 * CardItems. AdCountLimiter's per-page and total counts decide each planned ad's status, which the
 * tests read through adStatus(). Parser and limiter are singletons shared by all tests, so the
 * limit tests read the current count first and set limits relative to it.
 */
package com.solronix.phone.cpucoolmaster.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.card.CardEntry.CardKind;
import com.solronix.phone.cpucoolmaster.card.CardPlanner.PlannedCard;
import com.solronix.phone.cpucoolmaster.card.CardSequenceParser.CardGroup;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.nozzleapi.library.notify.DataPipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The result-card engine and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CardEngineTest {

    /** Hands a card config for the CPU_TEMP page in through the DataPipe stand-in. */
    private static CardSequenceParser config(int totalLimit, String cards) {
        // The singleton is returned to the caller, so assertions read whatever state this delivery
        // left in it.
        CardSequenceParser parser = CardSequenceParser.getInstance();
        DataPipe.deliver(AppPrefs.CARD_CONFIG_KEY, "{total_limit:" + totalLimit
                + ",result_page:[{page_key:ct,cards:{" + cards + "}}]}");
        return parser;
    }

    private static String func(long start, long end, String detail) {
        // start_time and end_time bound the func window; func(0, 1, "") gives a window long past,
        // so the page falls back to the default function cards.
        return "func:{start_time:" + start + ",end_time:" + end + ",detail:[" + detail + "]}";
    }

    private static String openFunc(String detail) {
        // The window opened a minute ago and closes in an hour, so the detail is in force while
        // the test runs.
        long now = System.currentTimeMillis();
        return func(now - 60000, now + 3600000, detail);
    }

    private static List<String> keys(List<?> list) {
        List<String> keys = new ArrayList<>();
        for (Object o : list) {
            // CardItems are keyed by source type and CardEntry objects by their key field, so one
            // helper can compare either kind of list.
            keys.add(o instanceof CardItem ? ((CardItem) o).getSourceType() : ((CardEntry) o).key);
        }
        return keys;
    }

    private static List<CardItem> load() throws InterruptedException {
        final List<List<CardItem>> ready = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CardDataHelper helper = new CardDataHelper(CardPage.CPU_TEMP, activity);
        helper.setDelayMillis(0);
        helper.load(new CardDataHelper.CardDataListener() {
            public void onLoadStart() {
            }

            public void onCardPublished(int position, int total, CardItem item) {
            }

            public void onCardsReady(List<CardItem> cards) {
                ready.add(cards);
            }
        });
        // The load completes through main-looper callbacks, so the loop idles the looper and
        // sleeps for up to 500 rounds, about five seconds; if no cards arrive, ready.get(0)
        // throws.
        for (int i = 0; i < 500 && ready.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ready.get(0);
    }

    private static int adStatus() {
        List<PlannedCard> planned = new ArrayList<>();
        // Only the first planned card's status is read, so each config passed to adStatus has its
        // ad at seq 0.
        CardPlanner.fillPlanned(CardPage.CPU_TEMP, planned);
        return planned.get(0).status;
    }

    @Test
    public void loadGivesDefaultCardsAndReportsTheAdSlotOnce() throws Exception {
        // The past window gives the default function cards, and the single ad sits at seq 0 under
        // a page limit of 30.
        config(30, func(0, 1, "") + ",ad:{page_limit:30,detail:[{seq:0}]}");
        // The rate card needs a store app; the lock-screen card shows while the lock screen is off.
        List<CardItem> cards = load();
        assertEquals(Arrays.asList("common_card", "fun_screen_card", "principle_card", "danger_card"),
                keys(cards));

        // The ad at 0 found no cached ad (status 4); its report rides on the first card's attach.
        ShadowLog.clear();
        cards.get(0).getListener().onCardAttached(CardPage.CPU_TEMP, 0);
        // The second attach must not send a second ad-slot report; the count below checks for
        // exactly one.
        cards.get(0).getListener().onCardAttached(CardPage.CPU_TEMP, 0);
        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatsClient")) {
            if (item.msg.startsWith("acsc")) {
                reports++;
                assertTrue(item.msg, item.msg.contains("\"seq\":0") && item.msg.contains("\"s_st\":4"));
            }
        }
        assertEquals(1, reports);
    }

    @Test
    public void loadMergesInsertCardsAtTheirPositions() throws Exception {
        config(30, openFunc("{seq:0,key:common_card},{seq:1,key:principle_card},{seq:2,key:danger_card}")
                + ",other:{insert:[{seq:1,key:danger_card},{seq:3,key:common_card},{seq:9,key:principle_card}]}");
        // [C,P,D] with inserts at 1 and 3 gives [C,d,P,c,D]; one past the end is appended.
        assertEquals(Arrays.asList("common_card", "danger_card", "principle_card", "common_card",
                "danger_card", "principle_card"), keys(load()));
    }

    @Test
    public void parserReadsTheStoredConfig() {
        // Entries at seq -1 are dropped: rate at 1 and danger_card at 0 come back sorted by seq,
        // and of the two ads only the one at 3 is kept. total_limit becomes the TOTAL limit and
        // page_limit the CPU_TEMP limit.
        CardSequenceParser parser = config(7, openFunc("{seq:1,key:rate},{seq:0,key:danger_card},{seq:-1,key:x}")
                + ",ad:{page_limit:2,detail:[{seq:3,img:false},{seq:-1}]},other:{insert:[{seq:2,key:common_card}]}");
        assertTrue(parser.isParsed());
        // isFromServer needs the window to be open; the ended-window test below parses but is not
        // from the server.
        assertTrue(parser.isFromServer());
        assertEquals(7, (int) parser.getLimits().get(CardPage.TOTAL));
        assertEquals(2, (int) parser.getLimits().get(CardPage.CPU_TEMP));
        List<CardEntry> func = new ArrayList<>();
        CardPlanner.loadFuncCards(CardPage.CPU_TEMP, func);
        assertEquals(Arrays.asList("rate", "danger_card"), keys(func));
        List<CardEntry> ads = parser.getCardsByPage().get(CardPage.CPU_TEMP).get(CardGroup.ad);
        assertEquals(1, ads.size());
        assertEquals(3, ads.get(0).position);
        // img:false in the config reaches the entry as showImage false.
        assertFalse(ads.get(0).showImage);
        List<CardEntry> others = new ArrayList<>();
        CardPlanner.loadOtherCards(CardPage.CPU_TEMP, others);
        assertEquals(CardKind.INSERT, others.get(0).kind);
    }

    @Test
    public void negativeLimitRestoresDefaults() {
        // A negative total_limit discards the whole config: nothing counts as parsed, both limits
        // return to 30, and the five default function cards, rate among them, are used.
        CardSequenceParser parser = config(-1, openFunc("{seq:0,key:rate}"));
        assertFalse(parser.isParsed());
        assertEquals(30, (int) parser.getLimits().get(CardPage.TOTAL));
        assertEquals(30, (int) parser.getLimits().get(CardPage.CPU_TEMP));
        List<CardEntry> func = new ArrayList<>();
        CardPlanner.loadFuncCards(CardPage.CPU_TEMP, func);
        assertEquals(Arrays.asList("common_card", "fun_screen_card", "rate", "principle_card",
                "danger_card"), keys(func));
    }

    @Test
    public void pageWithoutFunctionCardsGivesAnEmptyList() {
        // A page whose only function entry is at seq -1 gets an empty list, not the defaults.
        config(30, openFunc("{seq:-1,key:rate}"));
        List<CardEntry> func = new ArrayList<>();
        CardPlanner.loadFuncCards(CardPage.CPU_TEMP, func);
        assertTrue(func.isEmpty());
    }

    @Test
    public void endedTimeWindowFallsBackToDefaultFunctionCards() {
        long now = System.currentTimeMillis();
        // The window closed an hour ago: the config still parses, but the five defaults replace
        // its one rate card.
        CardSequenceParser parser = config(30, func(now - 7200000, now - 3600000, "{seq:0,key:rate}"));
        assertTrue(parser.isParsed());
        assertFalse(parser.isFromServer());
        List<CardEntry> func = new ArrayList<>();
        CardPlanner.loadFuncCards(CardPage.CPU_TEMP, func);
        assertEquals(5, func.size());
        assertEquals("common_card", func.get(0).key);
    }

    @Test
    public void plannerStopsAtThePageLimitAndElseHasNoCachedAd() {
        AdCountLimiter limiter = AdCountLimiter.getInstance();
        // Counts carry over from earlier tests, so the page limit is set one above whatever has
        // been shown already.
        int shown = limiter.getCount(CardPage.CPU_TEMP);
        config(99, func(0, 1, "") + ",ad:{page_limit:" + (shown + 1) + ",detail:[{seq:0}]}");
        // With room left under the page limit the ad's status is 4; one increment reaches the
        // limit and the status becomes 3.
        assertEquals(4, adStatus());
        limiter.increment(CardPage.CPU_TEMP);
        assertEquals(3, adStatus());
    }

    @Test
    public void plannerStopsAtTheTotalLimit() {
        int shown = AdCountLimiter.getInstance().getCount(CardPage.TOTAL);
        // total_limit equals the shown total while the page has five to spare, so status 2 comes
        // from the total check.
        config(shown, func(0, 1, "") + ",ad:{page_limit:" + (shown + 5) + ",detail:[{seq:0}]}");
        assertEquals(2, adStatus());
    }

    @Test
    public void plannerBlocksEveryAdOffline() {
        config(30, func(0, 1, "") + ",ad:{page_limit:0,detail:[{seq:0},{seq:2}]}");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network both ads get status 1, whatever page_limit 0 would give.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<PlannedCard> planned = new ArrayList<>();
        CardPlanner.fillPlanned(CardPage.CPU_TEMP, planned);
        assertEquals(2, planned.size());
        assertEquals(1, planned.get(0).status);
        assertEquals(1, planned.get(1).status);
    }

    @Test
    public void orderingTiesPutInsertAfterAdAndMoveIt() {
        // Both input orders are run to show the result does not depend on where the ad and the
        // insert start.
        for (int adFirst = 0; adFirst < 2; adFirst++) {
            CardEntry insert = new CardEntry(2, "i", CardKind.INSERT);
            CardEntry ad = new CardEntry(2, "a", CardKind.AD);
            CardEntry func1 = new CardEntry(1, "f1", CardKind.FUNC);
            CardEntry func2 = new CardEntry(1, "f2", CardKind.FUNC);
            List<CardEntry> list = adFirst == 1 ? Arrays.asList(ad, func1, insert, func2)
                    : Arrays.asList(insert, func1, ad, func2);
            Collections.sort(list);
            // Function cards at 1 sort first; in the tie at 2 the ad comes before the insert, and
            // sorting moves the insert to position 3 while the ad keeps 2.
            assertEquals(Arrays.asList("f1", "f2", "a", "i"), keys(list));
            assertEquals(3, insert.position);
            assertEquals(2, ad.position);
        }
    }

    @Test
    public void adCountsResetOnceADayHasPassed() throws Exception {
        AdCountLimiter limiter = AdCountLimiter.getInstance();
        limiter.increment(CardPage.CPU_TEMP);
        // The limiter keeps the prefs of the app that built it (an earlier test's, maybe).
        Field field = AdCountLimiter.class.getDeclaredField("prefs");
        field.setAccessible(true);
        SharedPreferences prefs = (SharedPreferences) field.get(limiter);
        long dayAgo = System.currentTimeMillis() - 86400000L;
        // A reload time less than a day old leaves the counts alone, so the total stays above zero
        // after the increment.
        prefs.edit().putLong("need_reload_time", dayAgo + 60000).commit();
        assertTrue(limiter.getCount(CardPage.TOTAL) > 0);
        // With the reload time a full day back, the counts reset and CPU_TEMP reads 0.
        prefs.edit().putLong("need_reload_time", dayAgo).commit();
        assertEquals(0, limiter.getCount(CardPage.CPU_TEMP));
    }
}
