package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.BatteryMonitor;
import com.solronix.phone.cpucoolmaster.R;
import com.nozzleapi.lockscreen.LockScreenSettings;

/**
 * One line of tip text on the main screen. State 2 suggests turning the lock screen on; while it
 * is on, state 1 tells that the phone is charging and state 3 that it is not.
 */
public class MainPageTipView extends TextView {
    private int state;

    public MainPageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tip sits on the main screen's dark background.
        setTextColor(Color.WHITE);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case 1:
                setText(R.string.main_tip_charging);
                break;
            case 2:
                setText(R.string.main_tip_lock_screen_off);
                break;
            case 3:
                setText(R.string.main_tip_not_charging);
                break;
        }
    }

    /**
     * Sets the state from the lock-screen setting and the battery state.
     */
    public void refresh() {
        if (!LockScreenSettings.getInstance(getContext()).isEnabled()) {
            setState(2);
        } else if (BatteryMonitor.getInstance().getStatus().state == BatteryManager.BATTERY_STATUS_CHARGING) {
            setState(1);
        } else {
            setState(3);
        }
    }
}
