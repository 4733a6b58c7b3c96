/*
 * Inflates the card with a large left icon and caches its content area, icon, title, summary,
 * action button and outer card_layout in public fields for later binding. The title gets the
 * regular font and the summary gets the light font.
 */
package com.solronix.phone.cpucoolmaster.card.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.solronix.phone.cpucoolmaster.utils.FontManager;

public class LeftBigIconCard extends CardRenderer {

    public View contentView;
    public ImageView iconView;
    public TextView titleView;
    public TextView summaryView;
    public TextView actionButton;
    public LinearLayout cardLayout;

    @Override
    public View createView(Activity activity, CardItem card, int position, CardPage parent) {
        view = LayoutInflater.from(activity).inflate(R.layout.card_item_left_big_icon_layout, null);

        contentView = view.findViewById(R.id.diagnostic_item_content);
        titleView = (TextView) view.findViewById(R.id.diagnostic_item_title);
        summaryView = (TextView) view.findViewById(R.id.diagnostic_item_summary);
        iconView = (ImageView) view.findViewById(R.id.diagnostic_item_icon);
        actionButton = (TextView) view.findViewById(R.id.diagnostic_item_action_btn);
        // The cast requires card_layout to be a LinearLayout or a subclass of it; otherwise a
        // ClassCastException is thrown.
        cardLayout = (LinearLayout) view.findViewById(R.id.card_layout);

        FontManager fontManager = FontManager.getInstance(activity.getApplicationContext());
        titleView.setTypeface(fontManager.getRegularFont());
        // The action button and cardLayout get no styling here and keep what the layout defines.
        summaryView.setTypeface(fontManager.getLightFont());

        return view;
    }
}
