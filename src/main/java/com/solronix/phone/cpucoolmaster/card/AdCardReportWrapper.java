/*
 * Wraps a card's own attach listener: every attach and detach is forwarded to it, and the first
 * attach also counts an ad view and reports each planned ad placement. Planned cards must be added
 * with addPlannedAd before that first attach, because later ones are never reported. The pending
 * flag makes the counting and reporting happen only once per wrapper.
 */
package com.solronix.phone.cpucoolmaster.card;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;
import com.solronix.phone.cpucoolmaster.card.ads.AdCardItem;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.nozzlead.view.BaseCardView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCardReportWrapper implements CardAttachListener {

    public final CardAttachListener delegate;
    private final List<CardPlanner.PlannedCard> plannedAds;

    private final CardItem source;
    private final boolean configParsed;
    private boolean pending = true;

    /**
     * The delegate is taken from source.getListener() once, here, and is called without a null
     * check on each event.
     */
    public AdCardReportWrapper(CardItem source, boolean configParsed) {
        if (source == null) {
            throw new IllegalArgumentException();
        }

        this.source = source;
        this.delegate = source.getListener();
        this.configParsed = configParsed;
        plannedAds = new ArrayList<>();
    }

    public void addPlannedAd(CardPlanner.PlannedCard card) {
        if (card == null) {
            throw new NullPointerException();
        }
        plannedAds.add(card);
    }

    @Override
    public void onCardAttached(CardPage page, int index) {
        // The delegate is called on every attach, before the once-only logic below.
        delegate.onCardAttached(page, index);

        if (!pending) {
            return;
        }

        boolean isAd = source instanceof AdCardItem;
        //如果是广告，那么需要统计广告浏览数量
        if (isAd) {
            // The count goes up only for an ad card whose view is present.
            BaseCardView mAdView = ((AdCardItem) source).getAdView();
            if (mAdView != null) {//如果有广告可展示
                // Adds to the page's daily tally, which CardAdController checks against its
                // limits.
                AdCountLimiter.getInstance().increment(page);
                mAdView.c();
            }
        }

        // Sends one "acsc" event per planned ad. With none nothing is sent, but pending is
        // still cleared. Non-ad cards are reported as "unknow".
        for (CardPlanner.PlannedCard planned : plannedAds) {
            try {
                JSONObject object = new JSONObject();
                object.put("pos", index);
                object.put("card", isAd ? source.getSourceType() : "unknow");
                object.put("page", page.name());
                object.put("seq", planned.card.position);
                object.put("s_st", planned.status);
                // c_v is 1 when the wrapper was built with configParsed set to true, and 0
                // otherwise.
                object.put("c_v", configParsed ? 1 : 0);
                StatsReportHelper.reportJson("acsc", object);
            } catch (JSONException e) {
                AppLog.error("AdCardReportWrapper", e);
            }
        }
        pending = false;
    }

    @Override
    public void onCardDetached(CardPage page, int index) {
        delegate.onCardDetached(page, index);
    }
}
