/*
 * Offers a list card that turns on the lock screen feature. The card is offered only while
 * LockScreenSettings reports it disabled, and bind fills a LeftBigIconCard renderer with its text
 * and icon. A tap notifies the card listener, logs a Firebase event and shows a toast, then slides
 * the card off to the left. Only when that slide ends is the card removed from the adapter and the
 * setting enabled.
 */
package com.solronix.phone.cpucoolmaster.card.ads;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ui.CardListAdapter;
import com.solronix.phone.cpucoolmaster.card.ui.CardRenderer;
import com.solronix.phone.cpucoolmaster.card.ui.CardType;
import com.solronix.phone.cpucoolmaster.card.ui.LeftBigIconCard;
import com.solronix.phone.cpucoolmaster.utils.ToastUtils;
import com.solronix.phone.cpucoolmaster.utils.DisplayUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nozzleapi.lockscreen.LockScreenSettings;

/**
 * 锁屏开关CardView
 */
public class LockScreenCard extends CardItem{
	/**
	 * Read once from the default display at construction. dismissWithAnimation only tests it for
	 * zero and takes the slide distance from DisplayUtils instead.
	 */
	private int screenWidth;

	public LockScreenCard(CardPage entranceType) {
		super(entranceType);
		screenWidth = ((WindowManager) app
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
	}

	@Override
    public CardType getCardType() {
        return CardType.LEFTBIGICON;
    }

    @Override
    public boolean canShow(CardPage entranceType) {
        // Returns false once the lock screen is enabled, so after a finished dismissal the card is
        // not offered again. The page argument does not affect the result.
        LockScreenSettings lockscreenSettings = LockScreenSettings.getInstance(app);
        // 锁屏已开启时不显示
        if (lockscreenSettings.isEnabled()) {
            return false;
        }
        return true;
    }

    @Override
    public void bind(final Activity activity, final CardRenderer cardRenderer, final CardListAdapter adapter,
            final int position) {
        if (needsReport) {
            FirebaseAnalytics.getInstance(app).logEvent("card_scrsaver_show", null);
        }

        super.bind(activity, cardRenderer, adapter, position);
        // The renderer must be a LeftBigIconCard, matching the LEFTBIGICON type from getCardType;
        // any other renderer throws ClassCastException here.
        final LeftBigIconCard card = (LeftBigIconCard) cardRenderer;

        card.titleView.setText(R.string.lock_screen_setting_title);
        card.summaryView.setText(Html.fromHtml(app.getString(R.string.lock_screen_setting_content)));
        card.iconView.setImageResource(R.drawable.screen_card_item);
        card.actionButton.setText(R.string.screensaver_noti_btn);

        card.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissWithAnimation(card.view, adapter, position);
            }
        });
    }

    @Override
    public String getSourceType() {
        return "fun_screen_card";
    }

	@Override
	public String getLabel() {
		return null;
	}
	
	/**
     * 卡片点击后消失动画
     */
    private void dismissWithAnimation(View view, final CardListAdapter adapter, final int position) {
        getListener().onCardDetached(page, position);
        FirebaseAnalytics.getInstance(app).logEvent("card_scrsaver_click", null);
        ToastUtils.show(app, app.getString(R.string.lock_screen_open_success), Toast.LENGTH_LONG);
        if (screenWidth != 0) {
        	int width = DisplayUtils.getScreenWidth(CoolerMasterApp.instance);
            // Slides from its place to one full screen width to the left, e.g. 0 to -1080 px on a
            // 1080 px wide screen, over 300 ms. Fill-after is off because the card is removed when
            // the slide ends.
            TranslateAnimation anim = new TranslateAnimation(0, -width, 0, 0);
            anim.setFillAfter(false);
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateInterpolator());
            view.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal, refresh and enabling the setting all wait for the slide to end, so
                    // canShow turns false only after the card has left the screen.
                    adapter.remove(LockScreenCard.this);
                    adapter.notifyDataSetChanged();
                    LockScreenSettings.getInstance(app).setEnabled(true);
                }
            });
        }
    }

}
