/*
 * Base for card renderers: createView builds the row view for one card, and the layout-based
 * subclasses also keep that view in the public view field.
 */
package com.solronix.phone.cpucoolmaster.card.ui;

import android.app.Activity;
import android.view.View;

import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;

public abstract class CardRenderer {

    public View view;

    public abstract View createView(Activity activity,
                                    CardItem card,
                                    int position,
                                    CardPage parent);
}
