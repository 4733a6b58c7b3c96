/*
 * Builds the view for an ad card. The item must be an AdCardItem, and its source's showImage flag
 * is passed, with the result-card placement, to the cached native ad for the main placement id.
 */
package com.solronix.phone.cpucoolmaster.card.ui;

import android.app.Activity;
import android.view.View;

import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ads.AdCardItem;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.solronix.phone.cpucoolmaster.utils.AdPlacementConfig;
import com.nozzlead.base.AdConstants;
import com.nozzlead.view.BaseCardView;

public class CardViewHolder extends CardRenderer {

	public BaseCardView cardView;

	@Override
	public View createView(Activity activity, CardItem cardItem, int position,
			CardPage entranceType) {

		AdCardItem adCardItem = (AdCardItem) cardItem;

        cardView = CoolerMasterApp.getCachedAdInstance(AdPlacementConfig.PID_NATIVE_MAIN).getCardView(
                AdConstants.Placement.RESULTCARD, adCardItem.source.showImage);
        // Falls back to an empty View when no ad card view is available, so the list always gets a
        // non-null view.
        return cardView == null ? new View(activity) : cardView;
	}

}
