/*
 * Dialog-style activity that invites the user to turn on the lock screen. It registers with
 * BatteryMonitor in onCreate, unregisters in onDestroy, and closes itself once charging stops.
 * Either button ends the dialog. Only the enable button switches the setting on, opens
 * LockScreenContainer and records the click. Each time the dialog is shown it is reported to
 * StatsReportHelper and Firebase Analytics.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solronix.phone.cpucoolmaster.BatteryMonitor;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;
import com.solronix.phone.cpucoolmaster.utils.FontManager;
import com.solronix.phone.cpucoolmaster.utils.ToastUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nozzleapi.lockscreen.LockScreenContainer;
import com.nozzleapi.lockscreen.LockScreenSettings;

public class LockScreenGuideActivity extends FragmentActivity implements View.OnClickListener, BatteryMonitor.BatteryListener {
    private ImageView closeButton;
    private Button enableButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen_dialog);
        // The matching unregister is in onDestroy, so the monitor stops calling this activity once
        // it is destroyed.
        BatteryMonitor.getInstance().register(this);
        this.closeButton = (ImageView) findViewById(R.id.lockscreen_dialog_cancel);
        this.enableButton = (Button) findViewById(R.id.lockscreen_enable_bn);
        StatsReportHelper.reportNumber("lsc", "lsds", 1);
        StatsReportHelper.reportActivity(4, "屏保引导dialog，上报4级活跃");
        FirebaseAnalytics.getInstance(this).logEvent("scrsaver_dialog_show", null);
        this.closeButton.setOnClickListener(this);
        this.enableButton.setOnClickListener(this);
        this.enableButton.setTypeface(FontManager.getInstance(this).getMediumFont());
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the stored button. The close image and any other view skip
        // this block and only reach finish().
        if (v == this.enableButton) {
            LockScreenSettings.getInstance(this).setEnabled(true);
            Intent lockScreenActivityIntent = new Intent(this, LockScreenContainer.class);
            lockScreenActivityIntent.putExtra("lock_screen_from", 1);
            startActivity(lockScreenActivityIntent);
            ToastUtils.show(this, R.string.lock_screen_open_success);
            StatsReportHelper.reportNumber("lsc", "lsdbc", 1);
            FirebaseAnalytics.getInstance(this).logEvent("scrsaver_dialog_click", null);
        }
        // This runs for both buttons, so the dialog also closes after the lock screen is enabled.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BatteryMonitor.getInstance().unregister(this);
    }

    // Close the guide once the device is no longer plugged in.
    @Override
    public void onBatteryStateChanged(BatteryMonitor.BatteryStatus status) {
        // A null status is handled like an unplugged one and also closes the dialog.
        if (!(status != null && status.plugged != 0)) {
            finish();
        }
    }
}
