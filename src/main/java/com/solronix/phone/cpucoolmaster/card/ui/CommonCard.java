/*
 * Uses the common result card from ResultCardProvider as the row view, falling back to an empty
 * View when the provider returns null so the list still gets a row.
 */
package com.solronix.phone.cpucoolmaster.card.ui;

import android.app.Activity;
import android.view.View;

import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.nozzle.code.resultcard.ResultCardProvider;
import com.nozzle.code.resultcard.view.ResultCardView;

public class CommonCard extends CardRenderer {

    public ResultCardView adView;

    @Override
    public View createView(Activity activity, CardItem card, int position, CardPage parent) {
        // Stored in adView only; the inherited view field stays unset.
        adView = ResultCardProvider.getCommonCard();
        if (adView == null) {
            return new View(activity);
        }
        return adView;
    }
}
