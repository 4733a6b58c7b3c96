// Stand-in for the promotion-card SDK's card source: with no promotion server there is no card,
// so both calls answer null.
package com.nozzle.code.resultcard;

import com.nozzle.code.resultcard.view.ResultCardView;

public final class ResultCardProvider {
    private ResultCardProvider() {
    }

    public static ResultCardView getCommonCard() {
        return null;
    }

    public static ResultCardView getMainCard() {
        return null;
    }
}
