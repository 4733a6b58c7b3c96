/*
 * bind() first lets the base class report the attach, then fills the DefaultCard's title, its
 * colour, the summary, icon and button text from the cpu_guard_tips resources. A tap reports a
 * detach for the bound position before the activity starts, and the expand_in / my_skin_out pair
 * replaces the default transition.
 */
package com.solronix.phone.cpucoolmaster.card.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ui.CardListAdapter;
import com.solronix.phone.cpucoolmaster.card.ui.CardRenderer;
import com.solronix.phone.cpucoolmaster.card.ui.CardType;
import com.solronix.phone.cpucoolmaster.card.ui.DefaultCard;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.CpuGuardFunActivity;

/**
 * Fixed tips card drawn on a DefaultCard renderer. Tapping the card body opens
 * CpuGuardFunActivity.
 */
public class PrincipleCardItem extends CardItem {
    public PrincipleCardItem(CardPage page) {
        super(page);
    }

    @Override
    public CardType getCardType() {
        return CardType.DEFAULT;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public boolean canShow(CardPage page) {
        return true;
    }

    @Override
    public void bind(final Activity activity, CardRenderer renderer, CardListAdapter adapter, final int position) {
        super.bind(activity, renderer, adapter, position);
        // The renderer must be a DefaultCard, or the cast throws ClassCastException.
        DefaultCard defCard = (DefaultCard) renderer;
        defCard.titleView.setText(R.string.cpu_guard_tips_card_item_title);
        defCard.titleView.setTextColor(app.getResources().getColor(R.color.card_item_title));
        defCard.summaryView.setText(R.string.cpu_guard_tips_card_item_summary);
        defCard.iconView.setImageResource(R.drawable.cpu_guard_tips_icon);
        defCard.actionButton.setText(R.string.access_finish_card_advanced_apps_button_text);
        // Set again on each bind so the click uses the latest position and activity; actionButton
        // gets no listener here.
        defCard.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIntroduction(position, activity);
            }
        });
    }

    @Override
    public String getSourceType() {
        return "principle_card";
    }

    private void openIntroduction(int position, Activity activity) {
        // The detach is counted before startActivity, so it is recorded even if starting fails.
        getListener().onCardDetached(page, position);
        activity.startActivity(new Intent(activity, CpuGuardFunActivity.class));
        activity.overridePendingTransition(R.anim.expand_in, R.anim.my_skin_out);
    }
}
