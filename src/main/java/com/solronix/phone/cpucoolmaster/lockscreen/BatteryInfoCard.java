/*
 * Shows battery level as a lock-screen card. While attached to a holder it listens to the shared
 * BatteryTracker, stores each BatteryInfo it receives and calls refresh(), so the card redraws
 * from getProgress(). Tapping the card unlocks the screen and opens MainActivity in a fresh task.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.solronix.phone.cpucoolmaster.MainActivity;
import com.solronix.phone.cpucoolmaster.R;
import com.nozzleapi.lockscreen.LockScreenController;
import com.nozzleapi.lockscreen.card.LockScreenCard;
import com.nozzleapi.lockscreen.system.BatteryTracker;

public class BatteryInfoCard extends LockScreenCard implements BatteryTracker.Listener {
    /**
     * Last battery snapshot. It stays null until the first onBatteryInfoChanged callback, and
     * getProgress() treats null as 0.
     */
    private BatteryTracker.BatteryInfo batteryStatus;

    public BatteryInfoCard(Context context) {
        super(context);
    }

    @Override
    public void attach(LockScreenCard.Holder holder) {
        super.attach(holder);
        // Registration is paired with the removal in detach(), so the card receives updates only
        // while it is attached.
        BatteryTracker.getInstance(this.context).addListener(this);
    }

    @Override
    public void detach(LockScreenCard.Holder holder) {
        super.detach(holder);
        // Without this removal the tracker singleton would keep a reference to the card and keep
        // calling refresh() on it after it is detached.
        BatteryTracker.getInstance(this.context).removeListener(this);
    }

    @Override
    public String getStatKey() {
        return "lsicb";
    }

    @Override
    public void onClick() {
        // The screen is unlocked before the activity starts. NEW_TASK together with CLEAR_TASK
        // drops any existing MainActivity stack, so the app opens at its root.
        LockScreenController.unlock(this.context);
        Intent intent = new Intent(this.context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("mfk", "fls");
        this.context.startActivity(intent);
    }

    @Override
    public int getProgress() {
        return this.batteryStatus != null ? this.batteryStatus.level : 0;
    }

    @Override
    public void onBatteryInfoChanged(BatteryTracker.BatteryInfo info) {
        this.batteryStatus = info;
        // The field is set before the inherited refresh() runs, so the redraw reads the new level.
        refresh();
    }

    @Override
    public String getTitle() {
        return this.context.getResources().getString(R.string.info_area_battery_title);
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
