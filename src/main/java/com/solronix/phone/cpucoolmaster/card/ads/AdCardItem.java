/*
 * Card item that wraps an ad view taken from the renderer. bind() takes the BaseCardView from the
 * CardViewHolder, copies its card type into style and registers a callback that reports a detach;
 * then the base bind() reports the attach. The ad's own source type is sent as the card name, or
 * "unknow" before any bind.
 */
package com.solronix.phone.cpucoolmaster.card.ads;

import android.app.Activity;

import com.solronix.phone.cpucoolmaster.card.CardEntry;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ui.CardListAdapter;
import com.solronix.phone.cpucoolmaster.card.ui.CardRenderer;
import com.solronix.phone.cpucoolmaster.card.ui.CardType;
import com.solronix.phone.cpucoolmaster.card.ui.CardViewHolder;
import com.nozzlead.view.BaseCardView;

public class AdCardItem extends CardItem {
    /**
     * The card entry this item was created for; it is only stored here.
     */
    public final CardEntry source;
    private BaseCardView adView;

    public AdCardItem(CardPage page, CardEntry source) {
        super(page);
        this.source = source;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public boolean canShow(CardPage page) {
        return true;
    }

    @Override
    public CardType getCardType() {
        return CardType.AD;
    }

    @Override
    public String getSourceType() {
        return adView == null ? "unknow" : adView.getSourceType();
    }

    public BaseCardView getAdView() {
        return adView;
    }

    @Override
    public void bind(Activity activity, CardRenderer renderer,
                     CardListAdapter adapter, final int position) {
        // The renderer must be a CardViewHolder, or the cast throws ClassCastException.
        adView = ((CardViewHolder) renderer).cardView;
        if (adView != null) {
            // style stays -1 in reports until a non-null ad view is bound.
            style = adView.getCardType();
            adView.setDXClickListener(new com.nozzlead.view.a_2() {
                @Override
                public void a() {
                    // Uses the position captured at this bind; binding again at another position
                    // installs a new callback.
                    getListener().onCardDetached(page, position);
                }
            });
        }
        super.bind(activity, renderer, adapter, position);
    }
}
