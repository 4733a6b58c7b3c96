// Stand-in for the promotion-card SDK's result card view.
package com.nozzle.code.resultcard.view;

import android.content.Context;

public class ResultCardView extends com.nozzle.code.resultcard.c.b {
    public ResultCardView(Context context) {
        super(context);
    }
}
