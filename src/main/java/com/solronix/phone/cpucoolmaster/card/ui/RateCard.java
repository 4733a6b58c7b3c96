/*
 * Inflates the rate card and puts it in its starting state. It chooses one of two sets of rating
 * images by language, styles the texts and button, and sets the starting summary resource id,
 * message and button text. The chosen image views, the text views and summaryResId stay in public
 * fields for later code to update.
 */
package com.solronix.phone.cpucoolmaster.card.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.solronix.phone.cpucoolmaster.utils.FontManager;

import java.util.Locale;

public class RateCard extends CardRenderer {

    public int summaryResId;
    public View defaultContentView;
    public ImageView finalImage;
    public ImageView fourImage;
    public ImageView oneImage;
    public ImageView handleImage;
    public TextView titleView;
    public TextView summaryView;
    public TextView messageView;
    public TextView endTipsView;
    public Button actionButton;
    private Locale locale;

    @Override
    public View createView(Activity activity, CardItem card, int position, CardPage parent) {
        view = LayoutInflater.from(activity).inflate(R.layout.card_item_rate_layout, null);
        // Locale is read once per renderer and reused on later createView calls, so this instance
        // does not see a language change made after its first call.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Arabic uses a mirrored set of rating images
        if (locale.getLanguage().startsWith("ar")) {
            // Any language code starting with "ar" takes this branch. The default block is made
            // INVISIBLE, not GONE, so it still takes layout space.
            view.findViewById(R.id.outer_rly).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.outer_rly1).setVisibility(View.VISIBLE);
            finalImage = (ImageView) view.findViewById(R.id.final_img1);
            fourImage = (ImageView) view.findViewById(R.id.four_img1);
            oneImage = (ImageView) view.findViewById(R.id.one_img1);
            handleImage = (ImageView) view.findViewById(R.id.handle_img1);
        } else {
            finalImage = (ImageView) view.findViewById(R.id.final_img);
            fourImage = (ImageView) view.findViewById(R.id.four_img);
            oneImage = (ImageView) view.findViewById(R.id.one_img);
            handleImage = (ImageView) view.findViewById(R.id.handle_img);
        }
        titleView = (TextView) view.findViewById(R.id.rate_title);
        summaryView = (TextView) view.findViewById(R.id.rate_summary);
        messageView = (TextView) view.findViewById(R.id.rate_messge);
        endTipsView = (TextView) view.findViewById(R.id.card_end_tips);
        actionButton = (Button) view.findViewById(R.id.diagnostic_item_action_btn);

        FontManager fontManager = FontManager.getInstance(activity.getApplicationContext());
        titleView.setTypeface(fontManager.getRegularFont());
        // Unlike the other cards, the summary here uses the regular font, and only the message
        // uses the light font.
        summaryView.setTypeface(fontManager.getRegularFont());
        messageView.setTypeface(fontManager.getLightFont());
        actionButton.setTypeface(fontManager.getRegularFont());

        // summaryResId holds a string resource id, not text. The summary view gets no text here,
        // only a tag of 0 that later code can read.
        summaryResId = R.string.rate_card_summary4;
        summaryView.setTag(0);
        messageView.setText(R.string.rate_card_msg3);
        actionButton.setText(R.string.rate_card_btn_text1);

        // Looked up after styling; it is only stored, not changed.
        defaultContentView = view.findViewById(R.id.default_item_content);
        return view;
    }
}
