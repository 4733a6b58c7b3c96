/*
 * Builds the ordered list of card items for one page. The constructor turns the page's function
 * entries from CardPlanner into items and keeps only those that createCard knows. load then starts
 * a LoadTask that, on a worker thread, asks each function item whether it can show, publishes
 * labelled items to the listener, and adds insert cards and allowed ad cards. On the UI thread,
 * applyCards sorts the function entries by position, splices the other entries in at their
 * positions, fills cardList, and hangs every planned ad on the item at its slot through an
 * AdCardReportWrapper. cardList and publishTotal belong to the helper and are reset by each task's
 * onPreExecute.
 */
package com.solronix.phone.cpucoolmaster.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;
import com.solronix.phone.cpucoolmaster.card.CardEntry.CardKind;
import com.solronix.phone.cpucoolmaster.card.CardPlanner.PlannedCard;
import com.solronix.phone.cpucoolmaster.card.ads.AdCardItem;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.solronix.phone.cpucoolmaster.card.ads.CommonCardItem;
import com.solronix.phone.cpucoolmaster.card.ads.DangerCardItem;
import com.solronix.phone.cpucoolmaster.card.ads.LockScreenCard;
import com.solronix.phone.cpucoolmaster.card.ads.PrincipleCardItem;
import com.solronix.phone.cpucoolmaster.card.ads.RateCardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CardDataHelper {
    /**
     * Pause in milliseconds before each function card is checked on the worker thread;
     * setDelayMillis changes it for later loads.
     */
    private int delayMillis = 50;
    private Activity activity;
    /**
     * Total passed with each published card; set from visibleCount when a load starts.
     */
    private int publishTotal;
    /**
     * Function entries mapped to their items, built once in the constructor; removeByKey deletes
     * from it, so later loads skip removed cards.
     */
    private final HashMap<CardEntry, CardItem> cards = new HashMap<CardEntry, CardItem>();
    private LoadTask loadTask;
    private CardPage page;
    private CardDataListener listener;
    /**
     * Ordered result of the last applyCards; the same list object is handed to onCardsReady and
     * cleared when the next load starts, so a listener holding it sees it change.
     */
    private List<CardItem> cardList = new ArrayList<CardItem>();
    /**
     * Copied from the parser when the helper is built; loadCards picks its result sink by it.
     */
    private final boolean fromServer;
    private final int visibleCount;

    public CardDataHelper(CardPage page, Activity activity) {
        this.page = page;
        this.activity = activity;
        List<CardEntry> functionCards = new ArrayList<CardEntry>();
        // Fills functionCards from the parser's func group for this page; the list must be empty
        // when passed.
        fromServer = CardPlanner.loadFuncCards(page, functionCards);
        // 遍历功能卡片，移除不正常的卡片
        int visibleCount = 0;
        // Keys that createCard does not know produce null and are dropped, so visibleCount counts
        // only function cards that got an item.
        Iterator<CardEntry> iterator = functionCards.iterator();
        while (iterator.hasNext()) {
            CardEntry card = iterator.next();
            CardItem item = createCard(this.page, card, activity);
            if (item == null) {
                iterator.remove();
            } else {
                visibleCount++;
                cards.put(card, item);
            }
        }
        this.visibleCount = visibleCount;
    }

    /**
     * Maps a card key to a new item for the page; an unknown key returns null, which each caller
     * here treats as skipping the card. Only ad items receive the entry itself.
     */
    public static CardItem createCard(CardPage page, CardEntry card, Activity activity) {
        String key = card.key;
        CardItem item = null;
        if ("rate".equals(key)) {
            item = new RateCardItem(page);
        } else if ("principle_card".equals(key)) {
            item = new PrincipleCardItem(page);
        } else if ("danger_card".equals(key)) {
            item = new DangerCardItem(page);
        } else if ("ad".equals(key)) {
            item = new AdCardItem(page, card);
        } else if ("common_card".equals(key)) {
            item = new CommonCardItem(page);
        } else if ("fun_screen_card".equals(key)) {
            item = new LockScreenCard(page);
        }
        return item;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @SuppressLint("NewApi")
    public void load(CardDataListener listener) {
        this.listener = listener;
        // A running load is cancelled with interruption, so its sleep in collectCards ends early;
        // AsyncTask calls onCancelled instead of onPostExecute for it, so only the new task fills
        // cardList.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTask();
        // From Honeycomb on, execute runs tasks one after another, so the thread pool executor
        // lets this load run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadTask.execute();
        }
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    /**
     * Takes the first entry with this key in HashMap order and removes it from cards, returning
     * its item; with no match the null key is removed, which returns null. cardList and
     * visibleCount are not updated.
     */
    public CardItem removeByKey(String key) {
        CardEntry findedKey = null;
        for (CardEntry entry : cards.keySet()) {
            if (entry.key.equals(key)) {
                findedKey = entry;
                break;
            }
        }
        return cards.remove(findedKey);
    }

    /**
     * Called on the UI thread: onLoadStart from onPreExecute, onCardPublished for each labelled
     * function card while loading, and onCardsReady once with the ordered list.
     */
    public interface CardDataListener {
        void onLoadStart();

        void onCardPublished(int position, int total, CardItem item);

        void onCardsReady(List<CardItem> cards);
    }

    /**
     * One load run: loadCards runs on a worker thread, while publishCard and applyCards run on the
     * UI thread; position and planned belong to this run only.
     */
    class LoadTask extends AsyncTask<Void, CardItem, Map<CardEntry, CardItem>> {
        private int position;
        private List<PlannedCard> planned = new ArrayList<PlannedCard>();
        private boolean parsedOk;

        @Override
        protected Map<CardEntry, CardItem> doInBackground(Void... params) {
            return loadCards(params);
        }

        @Override
        protected void onPostExecute(Map<CardEntry, CardItem> cards) {
            applyCards(cards);
        }

        @Override
        protected void onProgressUpdate(CardItem... values) {
            publishCard(values);
        }

        /**
         * position counts only cards that have a label, so it can end below publishTotal, which
         * counts every function item.
         */
        protected void publishCard(CardItem... values) {
            if (listener != null) {
                CardItem item = values[0];
                listener.onCardPublished(position++, publishTotal, item);
            }
        }

        protected Map<CardEntry, CardItem> loadCards(Void... params) {
            final Map<CardEntry, CardItem> map = new HashMap<CardEntry, CardItem>();
            // Both sinks add only visible cards; the map is also passed directly so insert and ad
            // cards can be added without a sink.
            collectCards(fromServer ? new ResultSink() {
                @Override
                void onCard(CardEntry key, CardItem item, boolean visible) {
                    if (visible) {
                        map.put(key, item);
                    }
                }
            } : new ResultSink() {
                @Override
                void onCard(CardEntry key, CardItem item, boolean visible) {
                    if (visible) {
                        map.put(key, item);
                    }
                }
            }, map);
            return map;
        }

        /**
         * Runs on the worker thread, so canShow and getLabel of each function item are called off
         * the UI thread; HashMap order means function cards are checked and published in no fixed
         * order.
         */
        private void collectCards(ResultSink sink, Map<CardEntry, CardItem> map) {
            // 本地功能卡片
            for (Map.Entry<CardEntry, CardItem> entry : cards.entrySet()) {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    AppLog.log("CardDataHelper", e);
                }
                CardEntry card = entry.getKey();
                CardItem item = entry.getValue();
                if (listener != null && !TextUtils.isEmpty(item.getLabel())) {
                    publishProgress(item);
                }
                boolean canShow = item.canShow(page);
                if (sink != null) {
                    sink.onCard(card, item, canShow);
                }
            }
            // 其他卡片
            List<CardEntry> otherCards = new ArrayList<CardEntry>();
            // An insert card enters the map only if createCard knows its key and canShow allows
            // it; these cards bypass the sink.
            CardPlanner.loadOtherCards(page, otherCards);
            for (CardEntry card : otherCards) {
                CardItem item = createCard(page, card, activity);
                if (item != null && item.canShow(page)) {
                    map.put(card, item);
                }
            }
            // 广告卡片
            parsedOk = CardPlanner.fillPlanned(page, planned);
            // parsedOk, taken from fillPlanned, records whether the stored config parsed and is
            // handed to each AdCardReportWrapper. Only status 0 ads become items here; the rest
            // stay in planned and are still attached in applyCards.
            for (PlannedCard plannedCard : planned) {
                if (plannedCard.status == 0) {
                    CardItem item = createCard(page, plannedCard.card, activity);
                    if (item != null && item.canShow(page)) {
                        map.put(plannedCard.card, item);
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            position = 0;
            cardList.clear();
            // Reset here on the UI thread before the worker starts, so each load counts from zero.
            publishTotal = getVisibleCount();
            if (listener != null) {
                listener.onLoadStart();
            }
        }

        class ResultSink {
            void onCard(CardEntry key, CardItem item, boolean canShow) {
            }
        }

        /**
         * Splits keys by kind, sorts each part by position, and merges the non-function keys into
         * the function list, which is returned. Sorting others can raise an INSERT entry's
         * position by one when it ties with an AD entry.
         */
        private List<CardEntry> sortCards(Map<CardEntry, CardItem> map) {
            List<CardEntry> func = new ArrayList<CardEntry>();
            List<CardEntry> others = new ArrayList<CardEntry>();
            for (CardEntry key : map.keySet()) {
                if (key.kind.equals(CardKind.FUNC)) {
                    func.add(key);
                } else {
                    others.add(key);
                }
            }

            Collections.sort(func);
            Collections.sort(others);
            mergeCards(func, others);
            return func;
        }

        /**
         * Treats each other entry's position as its final index in the merged list. Example: func
         * [A,B,C] and others at 1 and 3: the cursor walks to index 1 and inserts, steps back, then
         * walks to index 3 and inserts, giving [A,X,B,Y,C]. A position past the end appends.
         */
        private void mergeCards(List<CardEntry> func, List<CardEntry> others) {
            ListIterator<CardEntry> itor = func.listIterator();
            int insertCount = 0;
            try {
                for (CardEntry other : others) {
                    boolean inserted = false;
                    while (itor.hasNext()) {
                        int index = itor.nextIndex();
                        if (index == other.position) {
                            itor.add(other);
                            // Stepping back leaves the cursor before the inserted entry, so a next
                            // entry with the same position is inserted at that same index.
                            itor.previous();
                            inserted = true;
                            insertCount++;
                            break;
                        } else if (index < other.position) {
                            itor.next();
                        } else {
                            // A position behind the cursor cannot be reached by walking forward;
                            // the catch below then appends this entry and every later one.
                            throw new IllegalStateException();
                        }
                    }
                    if (!inserted) {
                        // 保底往func后面追加卡片
                        itor.add(other);
                        insertCount++;
                    }
                }
            } catch (IllegalStateException e) {
                AppLog.log("CardDataHelper", e);
                // others are handled in order and insertCount counts those already placed, so
                // indexes from insertCount onward are the ones still to append.
                for (int i = insertCount; i < others.size(); i++) {
                    func.add(others.get(i));
                }
            }
        }

        /**
         * Matches by identity, because the map keys for planned ads are the very entry objects
         * held in planned.
         */
        private int indexOfCard(List<CardEntry> cards, CardEntry card) {
            int count = cards.size();
            for (int i = 0; i < count; i++) {
                CardEntry cardInfo = cards.get(i);
                if (cardInfo == card) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Runs on the UI thread with the map built by the worker.
         */
        protected void applyCards(Map<CardEntry, CardItem> map) {
            cardList.clear();
            List<CardEntry> orderedCards = sortCards(map);
            Collections.sort(planned);
            for (CardEntry card : orderedCards) {
                cardList.add(map.get(card));
            }
            if (cardList.isEmpty()) {
                // With nothing to show, the event is reported with the page code and the listener
                // still receives the empty list.
                StatsReportHelper.reportEvent("eclc", page.getCode());
            } else {
                int cardCount = cardList.size();
                int plannedCount = planned.size();
                // Planned ads whose slot lies past the end of the list attach to this last item.
                CardItem safeItem = cardList.get(cardCount - 1);
                for (int i = 0; i < plannedCount; i++) {
                    PlannedCard card = planned.get(i);
                    // An ad that became an item is found at its sorted index; one that did not,
                    // because of its status or canShow, falls back to its configured position.
                    // Example: 4 cards and an ad at position 6 that was not shown: index 6 is at
                    // least 4, so the last item takes it.
                    int index = indexOfCard(orderedCards, card.card);
                    if (index < 0) {
                        index = card.card.position;
                    }
                    CardItem cardItem = index >= cardCount ? safeItem : cardList.get(index);
                    CardAttachListener listener = cardItem.getListener();
                    AdCardReportWrapper wrapListener = null;
                    // An item gets at most one wrapper; further ads at the same slot are added to
                    // the existing one.
                    if (listener instanceof AdCardReportWrapper) {
                        wrapListener = (AdCardReportWrapper) listener;
                    } else {
                        wrapListener = new AdCardReportWrapper(cardItem, parsedOk);
                        cardItem.setListener(wrapListener);
                    }
                    wrapListener.addPlannedAd(card);
                }
            }
            if (listener != null) {
                listener.onCardsReady(cardList);
            }
        }
    }
}
