/*
 * Inflates the animated default card and caches its parts in public fields for later binding. It
 * has two areas: an action area with an icon, a title, a summary and a button, and a separate
 * finish area with its own icon, title and summary. In both areas the title gets the regular font
 * and the summary gets the light font.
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

public class DefaultAnimaCard extends CardRenderer {

    public View cardContentView;
    public View accessibilityContentView;
    public ImageView iconView;
    public TextView titleView;
    public TextView summaryView;
    public TextView actionButton;

    public View finishContentView;
    public ImageView finishIconView;
    public TextView finishTitleView;
    public TextView finishSummaryView;

    @Override
    public View createView(Activity activity, CardItem card, int position, CardPage parent) {
        // With a null parent, the layout_ attributes on the XML root are not turned into layout
        // params.
        view = LayoutInflater.from(activity).inflate(R.layout.card_item_default_anima_layout, null);

        cardContentView = view.findViewById(R.id.card_item_content);
        accessibilityContentView = view.findViewById(R.id.open_accessibility_item_content);
        titleView = (TextView) view.findViewById(R.id.open_accessibility_item_title);
        summaryView = (TextView) view.findViewById(R.id.open_accessibility_item_summary);
        iconView = (ImageView) view.findViewById(R.id.open_accessibility_item_icon);

        // Each cast assumes the id names a widget of that type, or a ClassCastException is thrown.
        finishContentView = view.findViewById(R.id.open_accessibility_item_finish_content);
        finishTitleView = (TextView) view.findViewById(R.id.open_accessibility_item_finish_title);
        finishSummaryView = (TextView) view.findViewById(R.id.open_accessibility_item_finish_summary);
        finishIconView = (ImageView) view.findViewById(R.id.open_accessibility_item_finish_icon);

        actionButton = (TextView) view.findViewById(R.id.open_accessibility_item_action_btn);

        // If any styled view is missing from the layout, findViewById returns null and setTypeface
        // throws a NullPointerException.
        FontManager fontManager = FontManager.getInstance(activity.getApplicationContext());
        titleView.setTypeface(fontManager.getRegularFont());
        summaryView.setTypeface(fontManager.getLightFont());

        finishTitleView.setTypeface(fontManager.getRegularFont());
        finishSummaryView.setTypeface(fontManager.getLightFont());

        return view;
    }
}
