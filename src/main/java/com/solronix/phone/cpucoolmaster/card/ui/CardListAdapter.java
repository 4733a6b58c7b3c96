/*
 * Feeds a list of CardItem objects to a list view through ArrayAdapter. Each regular card type
 * gets one view type, and each ad card gets its own view type. The constructor hands the caller's
 * list to ArrayAdapter and also keeps it in cards, so removals here change that same list. Ad
 * view-type numbers are fixed once, from the cards present at construction. Removal happens either
 * at once through removeDismissedCards or in batches on the main thread through
 * PendingRemovalTask, so several requests made in one pass lead to a single refresh.
 */
package com.solronix.phone.cpucoolmaster.card.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CardListAdapter extends ArrayAdapter<CardItem> {

    private final Activity activity;
    private final List<CardItem> cards;
    private final CardPage cardHost;
    // Each ad card gets its own view type, numbered after the regular card types
    private final HashMap<CardItem, Integer> typeIndexByCard = new HashMap<>();
    private CardActionListener actionListener;

    private PendingRemovalTask removalTask;

    public CardListAdapter(Activity activity, List<CardItem> cards, CardPage cardHost) {
        super(activity, 0, cards);
        this.cards = cards;
        this.activity = activity;
        // Ad numbering starts at the count of CardType constants so it never collides with an
        // ordinal: with eight constants and two ad cards, the ads get 8 and 9.
        int viewTypeIndex = CardType.values().length;

        for (int i = 0; i < this.cards.size(); i++) {
            CardItem card = this.cards.get(i);
            if (card.getCardType() == CardType.AD) {
                this.typeIndexByCard.put(card, viewTypeIndex);
                viewTypeIndex++;
            }
        }
        this.cardHost = cardHost;
    }

    public void setActionListener(CardListAdapter.CardActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Creates the shared task lazily and adds the card to it. A task that is still waiting keeps
     * collecting cards until it runs, and run then clears this field so the next call starts a
     * fresh task.
     */
    private void scheduleRemoval(CardItem card) {
        if (removalTask == null) {
            removalTask = new PendingRemovalTask();
        }
        removalTask.enqueue(card);
    }

    @Override
    public int getItemViewType(int position) {
        CardItem item = getItem(position);
        if (item.getCardType() == CardType.AD) {
            // Only AD cards that were in the list when the adapter was built have an entry here,
            // so every AD card shown must have been present then.
            return typeIndexByCard.get(item);
        } else {
            return getItem(position).getCardType().ordinal();
        }

    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return: eight ordinals plus one slot per ad
        // card, for example 8 + 2 = 10 for indices 0 through 9.
        return CardType.values().length + typeIndexByCard.size();
    }

    /**
     * Cards whose isDismissed returns true are removed, and all the others are reset and kept.
     */
    public final void removeDismissedCards() {
        // Dismissed cards are collected first and removed after the loop, because removing from
        // the list during the for-each would throw ConcurrentModificationException.
        ArrayList<CardItem> dismissedCards = new ArrayList<>();
        for (CardItem card : cards) {
            if (card.isDismissed()) {
                dismissedCards.add(card);
            } else {
                card.reset();
            }
        }
        cards.removeAll(dismissedCards);
        notifyDataSetChanged();
    }

    public final void pauseCards() {
        for (CardItem card : cards) {
            card.onPause();
        }
    }

    public final void resumeCards() {
        for (CardItem card : cards) {
            card.onResume();
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Rows past the first two get a bare View and never reuse convertView. Position 0 gets the
        // rate layout and position 1 gets a native ad, whatever the item's card type.
        if (position > 1) {
            view = new View(activity);
        } else {
            if (convertView == null) {
                if (position == 0) {
                    view = LayoutInflater.from(activity).inflate(R.layout.card_item_rate_layout, null);
                } else {
                    // The 320 by 320 ad is requested as soon as the view is built. A recycled
                    // convertView is returned without a new request.
                    NativeExpressAdView adNative = new NativeExpressAdView(activity);
                    adNative.setAdSize(new AdSize(320, 320));
                    adNative.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    AdRequest request = new AdRequest.Builder().build();
                    adNative.loadAd(request);
                    view = adNative;
                }


            } else {
                view = convertView;
            }
        }
        return view;
    }

    public interface CardActionListener {
        void onCardShown(CardItem card);
    }

    private class PendingRemovalTask implements Runnable {

        private final HashSet<CardItem> pendingCards = new HashSet<>();
        /**
         * Bound to the main looper, so run changes the list and notifies the adapter on the UI
         * thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public PendingRemovalTask() {
        }

        @Override
        public void run() {
            // Drops any other queued post of this task before removing the batch. Clearing the set
            // and the outer field afterwards makes the next scheduleRemoval build a new task.
            handler.removeCallbacks(this);
            cards.removeAll(pendingCards);
            pendingCards.clear();
            removalTask = null;
            notifyDataSetChanged();
        }

        void enqueue(CardItem card) {
            pendingCards.add(card);
            // Removing before posting keeps at most one pending run, so cards enqueued in the same
            // main-thread pass are removed together with one notifyDataSetChanged.
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }
}
