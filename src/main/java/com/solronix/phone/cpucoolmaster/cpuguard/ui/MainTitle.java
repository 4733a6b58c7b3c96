/*
 * Builds its three children in code, in a vertically centred row: a square button, a title that
 * takes the leftover width, and another square button. Both buttons start GONE, and
 * setTitleTextNoleft hides the left one again. Listeners and the enabled state go straight to the
 * child ImageViews.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.utils.DisplayUtils;

/**
 * The title bar of every screen: a left button (usually back), the title and a right button.
 * Each button shows once its icon is set.
 */
public class MainTitle extends LinearLayout {
    private final ImageView leftButton;
    private final TextView titleView;
    private final ImageView rightButton;

    public MainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp is the side of each button and the bar's minimum height, so the bar keeps that
        // height even when the title text is small.
        int buttonSize = DisplayUtils.dip2px(context, 48);
        setMinimumHeight(buttonSize);

        leftButton = createButton(context);
        addView(leftButton, new LayoutParams(buttonSize, buttonSize));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setPadding(DisplayUtils.dip2px(context, 16), 0, 0, 0);
        // Width 0 with weight 1 gives the title all the space the two fixed-size buttons leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        rightButton = createButton(context);
        addView(rightButton, new LayoutParams(buttonSize, buttonSize));
    }

    private static ImageView createButton(Context context) {
        ImageView button = new ImageView(context);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 12 dp on each side leaves a 24 dp area for the icon inside the 48 dp button;
        // CENTER_INSIDE shrinks larger images to fit and does not enlarge small ones.
        int padding = DisplayUtils.dip2px(context, 12);
        button.setPadding(padding, padding, padding, padding);
        button.setVisibility(GONE);
        return button;
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    /**
     * Shows the title with no left button.
     */
    public void setTitleTextNoleft(int resId) {
        leftButton.setVisibility(GONE);
        titleView.setText(resId);
    }

    public void setLeftButtonIcon(int resId) {
        leftButton.setImageResource(resId);
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonOnclickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * A disabled left button ignores taps; a two-state icon shows its disabled image.
     */
    public void setLeftButtonEnable(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    public void setRightButtonIcon(int resId) {
        rightButton.setImageResource(resId);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightButtonOnclickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
