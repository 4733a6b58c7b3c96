// Stand-in for the lock-screen library's system state check: the guide may be shown while the
// screen is on.
package com.nozzleapi.lockscreen.system;

import android.content.Context;
import android.os.PowerManager;

public final class SystemState {
    private SystemState() {
    }

    public static boolean canShowGuide(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isInteractive();
    }
}
