package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.b;
import com.a.a.m;

/**
 * A labelled percentage bar: the description and the percentage on one line, the bar below.
 * setProgress moves the bar and the number to the new value with an animator.
 */
public class NumProgressView extends LinearLayout {
    private static final long ANIMATION_DURATION = 800L;

    private final TextView descriptionView;
    private final TextView percentView;
    private final ProgressBar progressBar;
    private int shownProgress;
    private m animator;
    private b animatorListener;

    public NumProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout textRow = new LinearLayout(context);
        textRow.setOrientation(HORIZONTAL);
        descriptionView = createText(context);
        textRow.addView(descriptionView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        percentView = createText(context);
        textRow.addView(percentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showProgress(0);
    }

    private static TextView createText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return text;
    }

    public void setDescriptionText(int resId) {
        descriptionView.setText(resId);
    }

    /**
     * The listener is added to each animator setProgress starts, so its a() is told when the bar
     * reaches the new value.
     */
    public void setAnimatorListener(b listener) {
        animatorListener = listener;
    }

    /**
     * Animates from the value shown now to the given percentage. A running animation is cancelled
     * first.
     */
    public void setProgress(int progress) {
        if (animator != null) {
            animator.b();
        }
        animator = m.b(shownProgress, progress).c(ANIMATION_DURATION);
        animator.a(new DecelerateInterpolator());
        animator.a(new m.b() {
            @Override
            public void a(m animation) {
                showProgress(Math.round((Float) animation.l()));
            }
        });
        if (animatorListener != null) {
            animator.a(animatorListener);
        }
        animator.a();
    }

    private void showProgress(int progress) {
        shownProgress = progress;
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
    }
}
