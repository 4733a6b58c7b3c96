/*
 * Base class for the cards in the result list. The constructor installs a default
 * CardAttachListener that turns attach and detach events into a "cirk" stats report with the
 * source type, page code, position, action, style and card kind. bind() sends the attach once,
 * guarded by needsReport, and reset() re-arms it; subclasses call super.bind() and send detach
 * from their click handlers.
 */
package com.solronix.phone.cpucoolmaster.card.ads;

import android.app.Activity;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;
import com.solronix.phone.cpucoolmaster.card.CardAttachListener;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ui.CardListAdapter;
import com.solronix.phone.cpucoolmaster.card.ui.CardRenderer;
import com.solronix.phone.cpucoolmaster.card.ui.CardType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CardItem {
    protected final CardPage page;
    protected final CoolerMasterApp app;
    protected CardAttachListener listener;
    /**
     * Card style sent in reports; -1 unless a subclass sets it, as AdCardItem does from its ad
     * view.
     */
    protected int style = -1;
    /**
     * True until the first bind() reports the attach; reset() sets it back so a card shown again
     * is counted again.
     */
    protected boolean needsReport = true;

    public CardItem(CardPage page) {
        this.page = page;
        app = CoolerMasterApp.instance;
        setListener(new CardAttachListener() {
            @Override
            public void onCardAttached(CardPage page, int position) {
                // Action codes: "cisa" for attach, "cica" for detach.
                report(page, "cisa", position);
            }

            @Override
            public void onCardDetached(CardPage page, int position) {
                report(page, "cica", position);
            }

            private void report(CardPage page, String action, int position) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Checked on the enclosing item, so AdCardItem reports "adCard" and all others
                    // "funCard".
                    String type = CardItem.this instanceof AdCardItem ? "adCard" : "funCard";
                    jsonObject.put("card", getSourceType());
                    jsonObject.put("page", page.getCode());
                    jsonObject.put("pos", position);
                    jsonObject.put("act", action);
                    jsonObject.put("style", style);
                    jsonObject.put("type", type);
                    StatsReportHelper.reportJson("cirk", jsonObject);

                } catch (JSONException e) {
                    // JSON errors are only logged, so a failed report never reaches the caller.
                    AppLog.error("CardItem", e);
                }
            }
        });
    }

    public void setListener(CardAttachListener listener) {
        // A null listener is rejected here rather than failing later in bind() or a click handler.
        if (listener == null) {
            throw new NullPointerException();
        }
        this.listener = listener;
    }

    public CardAttachListener getListener() {
        return listener;
    }

    public CardType getCardType() {
        return CardType.DEFAULT;
    }

    public abstract String getLabel();

    public abstract boolean canShow(CardPage page);


    public void bind(Activity activity, CardRenderer renderer, CardListAdapter adapter,
                     final int position) {
        if (needsReport) {
            getListener().onCardAttached(page, position);
            needsReport = false;
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void reset() {
        needsReport = true;
    }

    public abstract String getSourceType();

    public boolean isDismissed() {
        return false;
    }
}
