/*
 * Card item for the CommonCard renderer. bind() reports the attach through the base class, and
 * when the renderer's adView is present, a click on that view reports a detach for the bound
 * position.
 */
package com.solronix.phone.cpucoolmaster.card.ads;

import android.app.Activity;
import android.view.View;

import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ui.CardListAdapter;
import com.solronix.phone.cpucoolmaster.card.ui.CardRenderer;
import com.solronix.phone.cpucoolmaster.card.ui.CardType;
import com.solronix.phone.cpucoolmaster.card.ui.CommonCard;

public class CommonCardItem extends CardItem {
    public CommonCardItem(CardPage page) {
        super(page);
    }

    @Override
    public CardType getCardType() {
        return CardType.COMMON_CARD;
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
    public void bind(Activity activity, CardRenderer renderer, CardListAdapter adapter, final int position) {
        // The renderer must be a CommonCard. The view is read before super.bind() and used after
        // it; a null view leaves the card with no click report.
        com.nozzle.code.resultcard.c.b adView = ((CommonCard) renderer).adView;
        super.bind(activity, renderer, adapter, position);
        if (adView != null) {
            adView.setCardOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onCardDetached(page, position);
                }
            });
        }
    }

    @Override
    public String getSourceType() {
        return "common_card";
    }
}
