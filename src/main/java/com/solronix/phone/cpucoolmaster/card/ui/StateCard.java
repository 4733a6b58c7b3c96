/*
 * Inflates the state card layout and caches its title, icon, state text, two descriptions and tip
 * in public fields for the caller to fill in. It uses three font weights: medium for the title,
 * regular for the state and both descriptions, and light for the tip.
 */
package com.solronix.phone.cpucoolmaster.card.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.solronix.phone.cpucoolmaster.utils.FontManager;

public class StateCard extends CardRenderer {

    public TextView titleView;
    public TextView stateView;
    public TextView desc1View;
    public TextView desc2View;
    public TextView tipView;
    public ImageView iconView;

    @Override
    public View createView(Activity activity, CardItem card, int position, CardPage parent) {
        view = LayoutInflater.from(activity).inflate(R.layout.state_card_item_layout, null);

        titleView = (TextView) view.findViewById(R.id.state_card_item_title);

        iconView = (ImageView) view.findViewById(R.id.state_card_item_icon);

        stateView = (TextView) view.findViewById(R.id.state_card_state);
        desc1View = (TextView) view.findViewById(R.id.state_card_desc1);
        desc2View = (TextView) view.findViewById(R.id.state_card_desc2);
        tipView = (TextView) view.findViewById(R.id.state_card_tip);

        FontManager fontManager = FontManager.getInstance(activity.getApplicationContext());
        // Of the card renderers that set fonts, this is the only one that uses the medium weight,
        // and only for the title. The icon is cached but left untouched.
        titleView.setTypeface(fontManager.getMediumFont());
        desc1View.setTypeface(fontManager.getRegularFont());
        desc2View.setTypeface(fontManager.getRegularFont());
        stateView.setTypeface(fontManager.getRegularFont());
        tipView.setTypeface(fontManager.getLightFont());

        return view;
    }
}
