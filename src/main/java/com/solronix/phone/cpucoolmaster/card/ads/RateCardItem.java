/*
 * Card item that leads to the rate intent from RateManager. canShow() passes the page,
 * RateScene.Optimize and the last bound position to RateManager.shouldShowForCard(). bind() stores
 * the position and the RateCard, and points taps on the content and the button at openRate().
 * openRate() reports a detach, starts the intent, broadcasts "go_rate" locally and shows
 * RateRecommendWindow, or shows a toast if starting throws. playHandAnimation() chains view
 * animations on the card's images and marks the item as rated.
 */
package com.solronix.phone.cpucoolmaster.card.ads;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.RateRecommendWindow;
import com.solronix.phone.cpucoolmaster.card.ui.CardListAdapter;
import com.solronix.phone.cpucoolmaster.card.ui.CardRenderer;
import com.solronix.phone.cpucoolmaster.card.ui.CardType;
import com.solronix.phone.cpucoolmaster.card.ui.RateCard;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.AnimationCallback;
import com.solronix.phone.cpucoolmaster.utils.RateManager;
import com.solronix.phone.cpucoolmaster.utils.ToastUtils;

import java.util.Locale;

public class RateCardItem extends CardItem {
    /**
     * Position from the latest bind(); it is 0 before any bind, and canShow() passes that value
     * until then.
     */
    private int position;
    /**
     * Renderer from the latest bind(); while it is null, playHandAnimation() does nothing.
     */
    private RateCard rateCard;
    /**
     * Captured at the first bind and kept; it picks the hand animation variant.
     */
    private Locale locale;
    /**
     * Set when playHandAnimation() starts, not when it ends; read through isRated().
     */
    private boolean rated;

    public RateCardItem(CardPage page) {
        super(page);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public boolean canShow(CardPage page) {
        return RateManager.getInstance().shouldShowForCard(page,
                RateManager.RateScene.Optimize, position);
    }

    @Override
    public CardType getCardType() {
        return CardType.RATE;
    }

    @Override
    public void bind(final Activity activity, CardRenderer renderer, CardListAdapter adapter,
                     final int position) {
        super.bind(activity, renderer, adapter, position);
        this.position = position;
        if (locale == null) {
            locale = Locale.getDefault();
        }

        // One listener is shared by the content area and the button, so both call openRate() with
        // this bind's position.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRate(position, activity);
            }
        };
        rateCard = (RateCard) renderer;
        rateCard.defaultContentView.setOnClickListener(listener);
        rateCard.actionButton.setOnClickListener(listener);
        // The text for titleView comes from the renderer's summaryResId, so each RateCard decides
        // its message.
        String summary = activity.getString(rateCard.summaryResId);
        rateCard.titleView.setText(summary);
    }

    @Override
    public String getSourceType() {
        return "rate";

    }

    public void playHandAnimation() {
        if (rateCard != null) {
            rated = true;

            // Languages whose code starts with "ar" get the _ar hand motion. locale is non-null
            // here because bind() sets it together with rateCard.
            int handTransResId = locale.getLanguage().startsWith("ar") ?
                    R.anim.rate_hand_trans_alpha_anim_ar : R.anim.rate_hand_trans_alpha_anim;
            Animation handTransAnimation = AnimationUtils.loadAnimation(app, handTransResId);
            final Animation handleShakeAnimation = AnimationUtils.loadAnimation(app, R.anim.optimize_trigger_handle_shake);
            final Animation oneStarAnimation = AnimationUtils.loadAnimation(app, R.anim.optimize_trigger_onestar_scale);
            final Animation triggerOutAnimation = AnimationUtils.loadAnimation(app, R.anim.optimize_tirgger_out_alpha);
            final Animation handleAlphaAnimation = AnimationUtils.loadAnimation(app, R.anim.optimieze_trigger_handle_alpha_animation);
            final Animation tipsTranslateAnimation = AnimationUtils.
                    loadAnimation(app, R.anim.optimize_trigger_tips_translate);
            // Listeners are set in reverse of play order: the hand moves in; its end starts the
            // hand shake and the one-star scale; the one-star end shows finalImage with its out
            // animation and fades the one, four and hand images; that fade's end hides those three
            // and slides in endTipsView.
            handleAlphaAnimation.setAnimationListener(new AnimationCallback() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rateCard.oneImage.setVisibility(View.INVISIBLE);
                    rateCard.fourImage.setVisibility(View.INVISIBLE);
                    rateCard.handleImage.setVisibility(View.INVISIBLE);
                    rateCard.endTipsView.setVisibility(View.VISIBLE);
                    rateCard.endTipsView.startAnimation(tipsTranslateAnimation);
                }
            });
            oneStarAnimation.setAnimationListener(new AnimationCallback() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rateCard.finalImage.setVisibility(View.VISIBLE);
                    rateCard.finalImage.startAnimation(triggerOutAnimation);
                    // The same handleAlphaAnimation instance drives all three images.
                    rateCard.oneImage.startAnimation(handleAlphaAnimation);
                    rateCard.fourImage.startAnimation(handleAlphaAnimation);
                    rateCard.handleImage.startAnimation(handleAlphaAnimation);
                }
            });
            handTransAnimation.setAnimationListener(new AnimationCallback() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rateCard.handleImage.startAnimation(handleShakeAnimation);
                    rateCard.oneImage.startAnimation(oneStarAnimation);
                }
            });

            // The chain starts only when handleImage exists; without it nothing plays, though
            // rated is already true.
            if (rateCard.handleImage != null) {
                rateCard.handleImage.setVisibility(View.VISIBLE);
                rateCard.handleImage.startAnimation(handTransAnimation);
            }
        }
    }

    public boolean isRated() {
        return rated;
    }

    private void openRate(int position, Activity activity) {
        // The detach is reported before the attempt, so it is counted even when no activity
        // handles the intent.
        getListener().onCardDetached(page, position);
        // If startActivity throws, the broadcast and the window are skipped and only the toast
        // appears.
        try {
            activity.startActivity(RateManager.getRateIntent(app));
            // Local broadcast with action "go_rate", seen only by receivers inside this app.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("go_rate"));
            // The overlay appears only below Android M with com.android.vending installed, as
            // RateRecommendWindow.show() checks.
            RateRecommendWindow.getInstance().show();
        } catch (Exception e) {
            ToastUtils.show(app, R.string.mark_dialog_market_not_found);
        }
    }
}
