/*
 * Decides when to invite the user to enable the lock screen. Once register() hooks the singleton
 * into BatteryMonitor, each battery update runs shouldShowGuide. That check reads
 * remote-configured limits and local counters from RecommendPrefs. When it passes, showGuide
 * either posts a notification or opens LockScreenGuideActivity. It then raises the shown count and
 * stores the last-shown time, which the next check reads.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.BatteryMonitor;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.nozzleapi.lockscreen.LockScreenSettings;
import com.nozzleapi.lockscreen.system.SystemState;

public class LockScreenTrigger implements BatteryMonitor.BatteryListener {
    private static LockScreenTrigger instance;
    /**
     * The context is captured once, when the singleton is built, so CoolerMasterApp.instance must
     * already be set before the first getInstance().
     */
    private Context appContext = CoolerMasterApp.instance.getApplicationContext();

    private LockScreenTrigger() {
    }

    /**
     * The instance is created once under the class lock; later calls return the same object.
     */
    public static LockScreenTrigger getInstance() {
        if (instance == null) {
            synchronized (LockScreenTrigger.class) {
                if (instance == null) {
                    instance = new LockScreenTrigger();
                }
            }
        }
        return instance;
    }

    public void register() {
        BatteryMonitor.getInstance().register(this);
    }

    public void unregister() {
        BatteryMonitor.getInstance().unregister(this);
    }

    @Override
    public void onBatteryStateChanged(BatteryMonitor.BatteryStatus status) {
        if (shouldShowGuide(status)) {
            showGuide();
        }
    }

    // The guide is shown while charging below 90%, outside the protection and interval periods,
    // a limited number of times and only if no lock screen is active yet.
    private boolean shouldShowGuide(BatteryMonitor.BatteryStatus status) {
        // Only levels 0 to 89 with a nonzero plugged value pass. Level 90 while charging, or any
        // level while unplugged, returns false.
        if (status != null && status.level >= 0 && status.level <= 100 && status.plugged != 0 && status.level <= 89) {
            if (RecommendPrefs.getRecommendSwitch()) {
                long nowTime = System.currentTimeMillis();
                long firstLaunchTime = AppSettings.getFirstLaunchTime();
                long proTime = RecommendPrefs.getNewProTime();
                // A first launch time later than now (clock moved back) is treated as expired, so the
                // guide is not blocked indefinitely. The same rule applies to showNowTime below.
                if (firstLaunchTime > nowTime || nowTime - firstLaunchTime >= proTime) {
                    int shownTimes = RecommendPrefs.getHasShowTimes();
                    int maxShowTimes = RecommendPrefs.getShowTimes();
                    // With the default maximum of 3, the third showing raises the count to 3, and
                    // every later check fails here.
                    if (shownTimes < maxShowTimes) {
                        // showNowTime defaults to 0, so the interval check passes before the first
                        // showing. After that, the default gap is 36 hours (129600000 ms).
                        long showNowTime = RecommendPrefs.getShowNowTime();
                        long showTimeGap = RecommendPrefs.getIntervalTime();
                        // The guide is also held back when the lock screen is already enabled,
                        // when LockScreenSettings suppresses either the guide or recommendations,
                        // or when either of the two other packages' preferences has its own
                        // lock_screen_guide flag set.
                        if ((showNowTime > nowTime || nowTime - showNowTime >= showTimeGap) && !RecommendPrefs.isLockScreenOpened() && !LockScreenSettings.getInstance(this.appContext).isGuideSuppressed() && !LockScreenSettings.getInstance(this.appContext).isRecommendSuppressed() && !RecommendPrefs.isBatteryGuideEnabled() && !RecommendPrefs.isChargingGuideEnabled()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    private void showGuide() {
        // Above API 21 the notification is always used. On API 21 and below, the activity opens
        // only when SystemState.canShowGuide allows it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            LockScreenNotifier.show(this.appContext);
        } else if (SystemState.canShowGuide(this.appContext)) {
            Intent activityIntent = new Intent(this.appContext, LockScreenGuideActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.appContext.startActivity(activityIntent);
        } else {
            // Nothing was shown, so the counters stay unchanged and a later battery update can try
            // again.
            return;
        }
        // The count and timestamp change only after something was actually shown, and they feed
        // the count and interval checks in shouldShowGuide.
        RecommendPrefs.setHasShowTimes(RecommendPrefs.getHasShowTimes() + 1);
        RecommendPrefs.setShowNowTime(System.currentTimeMillis());
    }
}
