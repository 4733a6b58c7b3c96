/*
 * Inflates the default card layout and caches its content area, icon, title, summary and action
 * button in public fields for the caller to fill in. It sets the regular font on the title and the
 * light font on the summary.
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

public class DefaultCard extends CardRenderer {

    public View contentView;
    public ImageView iconView;
    public TextView titleView;
    public TextView summaryView;
    public TextView actionButton;

    @Override
    public View createView(Activity activity, CardItem card, int position, CardPage parent) {
        view = LayoutInflater.from(activity).inflate(R.layout.card_item_default_layout, null);

        contentView = view.findViewById(R.id.default_item_content);
        titleView = (TextView) view.findViewById(R.id.default_item_title);
        summaryView = (TextView) view.findViewById(R.id.default_item_summary);
        iconView = (ImageView) view.findViewById(R.id.default_item_icon);
        actionButton = (TextView) view.findViewById(R.id.default_item_action_btn);

        // The action button keeps the font from the layout; only the title and summary are
        // restyled here, through the application context rather than the Activity.
        FontManager fontManager = FontManager.getInstance(activity.getApplicationContext());
        titleView.setTypeface(fontManager.getRegularFont());
        summaryView.setTypeface(fontManager.getLightFont());

        return view;
    }
}
