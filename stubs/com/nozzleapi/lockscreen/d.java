// Stand-in for the lock-screen library's status report (com.nozzleapi.lockscreen.d): there is no
// stats server here, so the status goes to logcat.
package com.nozzleapi.lockscreen;

import android.content.Context;
import android.util.Log;

public final class d {
    private d() {
    }

    public static void b(Context context) {
        LockScreenSettings settings = LockScreenSettings.getInstance(context);
        Log.d("LockScreen", "status: enabled=" + settings.isEnabled() + " cards=" + settings.getCards().size());
    }
}
