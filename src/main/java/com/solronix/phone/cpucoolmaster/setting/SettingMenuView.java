/*
 * Builds a full-size overlay holding a white panel with three rows made by SettingsItem.create.
 * Two are switch rows that write the Fahrenheit and notification settings to AppSettings, and one
 * plain row opens LockScreenSettingActivity. The overlay is its own click listener, so a tap that
 * reaches it outside the clickable panel hides it. Making the overlay visible again reloads both
 * switches from AppSettings, so the rows show the stored values each time the menu opens.
 */
package com.solronix.phone.cpucoolmaster.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.lockscreen.LockScreenSettingActivity;
import com.solronix.phone.cpucoolmaster.utils.DisplayUtils;

/**
 * The menu the title's info button shows, over the screen: the temperature unit (°F) and overheat
 * notification switches and a row that opens the lock-screen settings. A tap outside the rows
 * hides it.
 */
public class SettingMenuView extends FrameLayout implements View.OnClickListener {
    private SettingsItem fahrenheitItem;
    private SettingsItem notificationItem;

    public SettingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x66000000);
        setOnClickListener(this);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Taps between the rows stay in the panel instead of hiding the menu.
        panel.setClickable(true);
        // The panel is 260 dp wide, as tall as its rows, and pinned to the top end corner 48 dp
        // down; at density 2 that is 520 px wide and 96 px down.
        LayoutParams panelParams = new LayoutParams(DisplayUtils.dip2px(context, 260),
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        panelParams.topMargin = DisplayUtils.dip2px(context, 48);
        addView(panel, panelParams);

        fahrenheitItem = SettingsItem.create(panel, true, R.string.setting_menu_fahrenheit,
                new SettingsItem.SwitchListener() {
                    @Override
                    public void onChanged(boolean checkable, boolean value) {
                        AppSettings.setFahrenheit(value);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the row flips the switch, not only a tap on the switch
                        // itself.
                        fahrenheitItem.setChecked(!fahrenheitItem.isChecked());
                    }
                });
        notificationItem = SettingsItem.create(panel, true, R.string.setting_menu_notification,
                new SettingsItem.SwitchListener() {
                    @Override
                    public void onChanged(boolean checkable, boolean value) {
                        AppSettings.setNotificationEnabled(value);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationItem.setChecked(!notificationItem.isChecked());
                    }
                });
        SettingsItem.create(panel, false, R.string.lock_screen_setting_title, null,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hidden before the activity starts, so the menu is closed when the user
                        // comes back from the lock-screen settings.
                        setVisibility(GONE);
                        getContext().startActivity(new Intent(getContext(), LockScreenSettingActivity.class));
                    }
                });
    }

    /**
     * Showing the menu sets the switches from the stored settings.
     */
    @Override
    public void setVisibility(int visibility) {
        // The super call comes first so the view's visibility changes before the switches are
        // refreshed; GONE and INVISIBLE leave the switches as they are.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            fahrenheitItem.setChecked(AppSettings.isFahrenheit());
            notificationItem.setChecked(AppSettings.isNotificationEnabled());
        }
    }

    @Override
    public void onClick(View v) {
        setVisibility(GONE);
    }
}
