// Stand-in for the lock-screen library's card: the base the app's lock-screen cards extend. While
// attached to a Holder (the views LockScreenContainer made for it), refresh shows the card's
// title, value text and progress there.
package com.nozzleapi.lockscreen.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class LockScreenCard {

    /** The views a card is shown in. */
    public static class Holder {
        final TextView title;
        final TextView value;
        final ProgressBar progress;

        public Holder(TextView title, TextView value, ProgressBar progress) {
            this.title = title;
            this.value = value;
            this.progress = progress;
        }

        void show(LockScreenCard card) {
            title.setText(card.getTitle());
            title.setCompoundDrawablesWithIntrinsicBounds(card.getIcon(), null, null, null);
            value.setText(card.getValueText());
            progress.setProgress(card.getProgress());
        }
    }

    protected Context context;
    private Holder holder;

    public LockScreenCard(Context context) {
        this.context = context;
    }

    public void attach(Holder holder) {
        this.holder = holder;
        refresh();
    }

    public void detach(Holder holder) {
        if (this.holder == holder) {
            this.holder = null;
        }
    }

    /** Shows the card's current values in its views, if attached. */
    public void refresh() {
        final Holder current = holder;
        if (current == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            current.show(this);
        } else {
            current.title.post(new Runnable() {
                @Override
                public void run() {
                    current.show(LockScreenCard.this);
                }
            });
        }
    }

    /** The progress as text, unless the card shows something else. */
    public String getValueText() {
        return String.valueOf(getProgress());
    }

    public boolean isEnabled() {
        return true;
    }

    public abstract String getStatKey();

    public abstract void onClick();

    public abstract int getProgress();

    public abstract String getTitle();

    public abstract Drawable getIcon();
}
