/*
 * Lock-screen card whose text is the current CPU temperature from CpuGuard, formatted by
 * TemperatureUtils, while its progress is fixed at 100. Tapping it unlocks the screen and opens
 * MainActivity in a fresh task, in the same way as the battery card.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.solronix.phone.cpucoolmaster.MainActivity;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuGuard;
import com.solronix.phone.cpucoolmaster.utils.TemperatureUtils;
import com.nozzleapi.lockscreen.LockScreenController;
import com.nozzleapi.lockscreen.card.LockScreenCard;

public class CpuLoadCard extends LockScreenCard {
    public CpuLoadCard(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getStatKey() {
        return "lsict";
    }

    @Override
    public void onClick() {
        LockScreenController.unlock(this.context);
        Intent intent = new Intent(this.context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("mfk", "fls");
        this.context.startActivity(intent);
    }

    @Override
    public int getProgress() {
        // This value is constant, so the progress never reflects the temperature; only
        // getValueText() does.
        return 100;
    }

    @Override
    public String getValueText() {
        // Scaled to tenths before the cast, so the fraction counts in the conversion.
        int healthTemperature = (int) (CpuGuard.getInstance().getCurrentTemperature() * 10);
        // formatTemperature is given the tenths value and must return at least two strings: the
        // number at index 0 and the unit suffix at index 1.
        String[] result = TemperatureUtils.formatTemperature(this.context, healthTemperature);
        // result[0] is parsed as a float and truncated toward zero, so "41.7" would give 41 before
        // the unit is appended. A non-numeric string throws NumberFormatException.
        return Float.valueOf(result[0]).intValue() + result[1];
    }

    @Override
    public String getTitle() {
        return this.context.getResources().getString(R.string.lock_screen_circle_des3);
    }

    @Override
    public Drawable getIcon() {
        return null;
    }
}
