/*
 * Lock-screen card whose progress is the CPU temperature, read from CpuInfo on each call, with a
 * fixed title and no icon. Tapping it unlocks the screen and opens MainActivity in a fresh task.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.solronix.phone.cpucoolmaster.MainActivity;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.utils.CpuInfo;
import com.nozzleapi.lockscreen.LockScreenController;
import com.nozzleapi.lockscreen.card.LockScreenCard;

public class CpuStateCard extends LockScreenCard {
    public CpuStateCard(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getStatKey() {
        return "lsicc";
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
        // The reading is returned unchanged with no clamping, so the card's progress range is
        // whatever getCpuTemperature() produces.
        return CpuInfo.getCpuTemperature();
    }

    @Override
    public String getTitle() {
        return this.context.getResources().getString(R.string.cpu_state_card_title);
    }

    @Override
    public Drawable getIcon() {
        return null;
    }
}
