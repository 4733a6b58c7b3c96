/*
 * Settings screen with one switch bound to the enabled flag in LockScreenSettings. When the screen
 * is opened from the invitation notification, whose intent carries efk = flsn, it enables the lock
 * screen, cancels that notification and reports the click before building the UI. The back button
 * on MainTitle restarts MainActivity in a new task and closes this screen. Every resume logs a
 * Firebase Analytics event.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.MainActivity;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.DXPowerPopupActivity;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.MainTitle;
import com.solronix.phone.cpucoolmaster.utils.FontManager;
import com.solronix.phone.cpucoolmaster.utils.ToastUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nozzleapi.lockscreen.LockScreenSettings;

public class LockScreenSettingActivity extends DXPowerPopupActivity implements CompoundButton.OnCheckedChangeListener {
    private CheckBox switchCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen_setting_layout);
        Intent lastIntent = getIntent();
        if (lastIntent != null) {
            // getStringExtra returns null when the intent has no such extra, and the block below
            // is then skipped.
            String from = lastIntent.getStringExtra("efk");
            // Opened from the guide notification: enable the lock screen right away.
            if (from != null && "flsn".equals(from)) {
                LockScreenSettings.getInstance(this).setEnabled(true);
                ((NotificationManager) CoolerMasterApp.instance.getSystemService(Context.NOTIFICATION_SERVICE)).cancel("LockScreenNotification", 2);
                ToastUtils.show(this, R.string.lock_screen_open_success);
                // from always equals flsn at this point, so it also serves as the stats key.
                StatsReportHelper.reportNumber("lsc", from, 1);
                StatsReportHelper.reportActivity(3, "屏保引导通知点击3级活跃");
                FirebaseAnalytics.getInstance(this).logEvent("scrsaver_notify_click", null);
            }
        }
        MainTitle title = (MainTitle) findViewById(R.id.main_title);
        this.switchCheckBox = (CheckBox) findViewById(R.id.btn_switch);
        ((TextView) findViewById(R.id.lock_screen_setting_title_tv)).setTypeface(FontManager.getInstance(this).getMediumFont());
        title.setLeftButtonIcon(R.drawable.ic_title_back);
        title.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LockScreenSettingActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                LockScreenSettingActivity.this.startActivity(intent);
                LockScreenSettingActivity.this.finish();
            }
        });
        // The listener is attached before setChecked. If the stored value differs from the
        // layout's initial state, the callback fires once and writes the same value back. After a
        // notification launch the flag is already true, so the switch shows as on.
        this.switchCheckBox.setOnCheckedChangeListener(this);
        this.switchCheckBox.setChecked(LockScreenSettings.getInstance(this).isEnabled());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLog.log("LockScreenSettingActivity", "Checkbox state update: %b", isChecked);
        // Every toggle is written straight to the shared settings, with no confirmation step.
        LockScreenSettings.getInstance(this).setEnabled(isChecked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics.getInstance(this).logEvent("scrsaver_setting", null);
    }
}
