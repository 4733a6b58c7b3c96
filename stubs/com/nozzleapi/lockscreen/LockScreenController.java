// Stand-in for the lock-screen library's controller: unlock closes the lock screen
// (LockScreenContainer) if it is shown.
package com.nozzleapi.lockscreen;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public final class LockScreenController {
    private static WeakReference<Activity> shown;

    private LockScreenController() {
    }

    static void setShown(Activity activity) {
        shown = activity == null ? null : new WeakReference<>(activity);
    }

    public static void unlock(Context context) {
        Activity activity = shown == null ? null : shown.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
