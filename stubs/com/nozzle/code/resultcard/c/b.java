// Stand-in for the promotion-card SDK's base card view (com.nozzle.code.resultcard.c.b).
package com.nozzle.code.resultcard.c;

import android.content.Context;
import android.widget.FrameLayout;

public class b extends FrameLayout {
    public b(Context context) {
        super(context);
    }

    /** Told when the card is clicked. */
    public void setCardOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
