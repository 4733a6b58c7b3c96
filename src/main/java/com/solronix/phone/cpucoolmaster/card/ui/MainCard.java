/*
 * Returns the main result card from ResultCardProvider as the row view and also stores it in
 * adView; unlike CommonCard there is no fallback, so a null from the provider is returned.
 */
package com.solronix.phone.cpucoolmaster.card.ui;

import android.app.Activity;
import android.view.View;

import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.nozzle.code.resultcard.ResultCardProvider;
import com.nozzle.code.resultcard.view.ResultCardView;

public class MainCard extends CardRenderer {

    public ResultCardView adView;

    @Override
    public View createView(Activity activity, CardItem card, int position, CardPage parent) {
        adView = ResultCardProvider.getMainCard();
        return adView;
    }
}
