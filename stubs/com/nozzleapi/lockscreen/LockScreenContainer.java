// Stand-in for the lock-screen library's lock screen: an Activity listing the enabled cards the
// app handed to LockScreenSettings (title, value text, progress), with its views built in code.
// The cards are attached while it is shown; a tap on a card calls its onClick.
package com.nozzleapi.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nozzleapi.lockscreen.card.LockScreenCard;

import java.util.ArrayList;
import java.util.List;

public class LockScreenContainer extends Activity {
    private final List<LockScreenCard> cards = new ArrayList<>();
    private final List<LockScreenCard.Holder> holders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        for (final LockScreenCard card : LockScreenSettings.getInstance(this).getCards()) {
            if (!card.isEnabled()) {
                continue;
            }
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(0, pad / 2, 0, pad / 2);
            TextView title = new TextView(this);
            TextView value = new TextView(this);
            ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            progress.setMax(100);
            row.addView(title);
            row.addView(value);
            row.addView(progress);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LockScreenSettings.debug) {
                        Log.d("LockScreen", "card click " + card.getStatKey());
                    }
                    card.onClick();
                }
            });
            list.addView(row);
            cards.add(card);
            holders.add(new LockScreenCard.Holder(title, value, progress));
        }
        ScrollView root = new ScrollView(this);
        root.addView(list);
        setContentView(root);
        LockScreenController.setShown(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int k = 0; k < cards.size(); k++) {
            cards.get(k).attach(holders.get(k));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (int k = 0; k < cards.size(); k++) {
            cards.get(k).detach(holders.get(k));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockScreenController.setShown(null);
    }
}
