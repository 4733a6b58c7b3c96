/*
 * Saves and reports the referrer string carried by an incoming broadcast.
 */
package com.solronix.phone.cpucoolmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The store's INSTALL_REFERRER broadcast: kept for scheduleStatus and reported.
        String referrer = intent.getStringExtra("referrer");
        // A null or empty referrer is ignored, so an empty value never overwrites a stored one.
        if (!TextUtils.isEmpty(referrer)) {
            AppSettings.setReferrer(referrer);
            StatsReportHelper.reportReferrer(referrer);
        }
    }
}
