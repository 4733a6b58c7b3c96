/*
 * Drives the home screen. While resumed, it shows the live CPU temperature curve, refreshes CPU
 * and RAM usage every 5 s, reacts to battery state changes with the lock-screen tip, and reports
 * page visits and clicks to the stats helper and Firebase Analytics. onResume starts the curve,
 * the usage poll and the battery listener, and onPause undoes them. The curve stop is delayed by 1
 * s, so a pause and resume within half a second leaves it running. Temperatures come from CpuGuard
 * on resume and from the curve view's listener afterwards.
 */
package com.solronix.phone.cpucoolmaster;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.cpuguard.CpuGuard;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.CommonRippleButton;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.CpuGuardActivity;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.DXPowerPopupActivity;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.MainPageTipView;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.MainTitle;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.NumProgressView;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.RealTimeCurveView;
import com.solronix.phone.cpucoolmaster.lockscreen.LockScreenSettingActivity;
import com.solronix.phone.cpucoolmaster.setting.SettingMenuView;
import com.solronix.phone.cpucoolmaster.utils.CpuInfo;
import com.solronix.phone.cpucoolmaster.utils.FontManager;
import com.solronix.phone.cpucoolmaster.utils.MemoryUtils;
import com.solronix.phone.cpucoolmaster.utils.TemperatureUtils;
import com.solronix.phone.cpucoolmaster.utils.ToastUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nozzleapi.lockscreen.LockScreenSettings;

/**
 * MainActivity is the main UI of the application, which contains the CPU temperature curve,
 * the overheating detection button and the CPU and RAM usage.
 */
public class MainActivity extends DXPowerPopupActivity
        implements View.OnClickListener, RealTimeCurveView.CpuStatusChangeListener,
        BatteryMonitor.BatteryListener {

    /**
     * Time of the last onPause. It is zero before the first pause, so the first onResume always
     * starts the curve.
     */
    private long pausedAt;
    /**
     * Time of the back press that showed the exit toast; a second press within 2 s closes the
     * page.
     */
    private long lastBackPressTime;
    private CpuGuard cpuGuard;
    /**
     * Set in onResume, not onCreate. The runnables and onPause use it, and they only run after
     * onResume.
     */
    private CoolerMasterApp app;
    private RealTimeCurveView curveView;
    private NumProgressView cpuUsageView;
    private NumProgressView ramUsageView;
    private MainPageTipView tipView;
    private TextView cpuTempValue;
    private TextView cpuTempUnitValue;
    private TextView cpuStatusDes;
    private CommonRippleButton detectButton;
    /**
     * Last battery status seen, first taken in onCreate; onBatteryStateChanged compares new
     * statuses against it.
     */
    private BatteryMonitor.BatteryStatus batteryState;
    private SettingMenuView settingMenu;
    /**
     * Written by monitorRunnable and applied to ramUsageView by usageListener.
     */
    private int ramUsagePercent;
    /**
     * Passed to cpuUsageView.setAnimatorListener in initViews; its callback copies the latest
     * ramUsagePercent into ramUsageView.
     */
    private com.a.a.b usageListener = new com.a.a.b() {
        @Override
        public void a(com.a.a.a_2 animation) {
            if (ramUsageView != null && !Float.isNaN(ramUsagePercent)) {
                ramUsageView.setProgress(ramUsagePercent);
            }
        }
    };
    /**
     * Posted 1 s after onPause and cancelled by onResume, so the curve keeps drawing across short
     * interruptions.
     */
    private Runnable stopCurveRunnable = new Runnable() {
        @Override
        public void run() {
            curveView.stop();
        }
    };
    /**
     * Reschedules itself every 5000 ms through the application handler. onResume removes and
     * reposts it, and onPause removes it, so at most one copy is pending.
     */
    private Runnable monitorRunnable = new Runnable() {
        @Override
        public void run() {
            // The CPU usage view shows the processor load in percent.
            int cpuUsage = CpuInfo.getCpuUsage();
            int[] ramInfo = MemoryUtils.getMemoryInfo();
            // Integer math in long, so large memory sizes do not overflow. With ramInfo
            // {1536, 4096}, 1536*100/4096 = 37 and the result is 63.
            ramUsagePercent = (int) (100 - (ramInfo[0] * 100L) / ramInfo[1]);
            AppLog.log("MainActivity", "cpu usage %d, ram usage %d", cpuUsage, ramUsagePercent);

            if (cpuUsageView != null) {
                cpuUsageView.setProgress(cpuUsage);
            }

            app.postDelayed(monitorRunnable, 5000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any superclass code reached from there that calls
        // getPageTag finds it set.
        cpuGuard = CpuGuard.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        batteryState = BatteryMonitor.getInstance().getStatus();

        initViews();

        AdView adView = (AdView) findViewById(R.id.bannerAds);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    protected void onResume() {
        super.onResume();
        app = CoolerMasterApp.instance;
        app.removeCallbacks(stopCurveRunnable);

        // When resumed within 500 ms of a pause, the curve is not restarted; stopCurveRunnable was
        // cancelled above, so it is still running.
        if (System.currentTimeMillis() - pausedAt > 500) {
            curveView.start();
        }
        curveView.setCpuStatusChangeListener(this);
        // Shows the current value at once instead of waiting for the next listener callback.
        updateTemperatureDisplay(cpuGuard.getCurrentTemperature());

        // Removing first keeps a second copy from stacking when onResume runs again.
        app.removeCallbacks(monitorRunnable);
        app.post(monitorRunnable);

        BatteryMonitor.getInstance().register(this);

        tipView.refresh();

        Intent intent = getIntent();
        if (null != intent) {
            // An "mfk" extra equal to "fls" marks a start from the notification, reported as level
            // 2 activity. Any other start, including one with no extra, is level 1.
            String from = intent.getStringExtra("mfk");
            boolean fromNotification = (null != from) && "fls".equals(from);
            if (fromNotification) {
                StatsReportHelper.reportActivity(2, "通知栏进入报2级活跃");
            } else {
                StatsReportHelper.reportActivity(1, "icon进入报1级活跃");
            }
        }

        // Tip state 2 is the one that opens LockScreenSettingActivity on click, so its display is
        // counted here.
        if (tipView.getState() == 2) {
            StatsReportHelper.reportNumber("mpsstc", "mpsstd", 1);
            FirebaseAnalytics.getInstance(this).logEvent("scrsaver_textbanner_show", null);
        }

        Bundle data = new Bundle();
        // The value is 0 when the guard state is 3 and 1 otherwise; onClick uses the same mapping.
        data.putInt("value", cpuGuard.getGuardState() == 3 ? 0 : 1);
        FirebaseAnalytics.getInstance(this).logEvent("homepage_show", data);
    }

    @Override
    protected String getPageTag() {
        // Guard state 2 gives tag "mpda", and any other state gives "mpdn".
        return cpuGuard.getGuardState() == 2 ? "mpda" : "mpdn";
    }

    private void initViews() {
        MainTitle titleView = (MainTitle) findViewById(R.id.main_title);
        titleView.setRightButtonIcon(R.drawable.title_bar_button_info);
        titleView.setRightButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingMenu();
            }
        });
        titleView.setTitleTextNoleft(R.string.app_name);

        settingMenu = (SettingMenuView) findViewById(R.id.setting_menu);
        curveView = (RealTimeCurveView) findViewById(R.id.real_time_curve);
        tipView = (MainPageTipView) findViewById(R.id.main_page_tip);
        cpuTempValue = (TextView) findViewById(R.id.cpu_temp_value);
        cpuTempUnitValue = (TextView) findViewById(R.id.cpu_temp_unit_value);
        cpuStatusDes = (TextView) findViewById(R.id.cpu_status_des);
        detectButton = (CommonRippleButton) findViewById(R.id.btn_detect_overheating);
        detectButton.setTypeface(FontManager.getInstance(this).getMediumFont());
        cpuUsageView = (NumProgressView) findViewById(R.id.cpu_usage_npv);
        cpuUsageView.setDescriptionText(R.string.main_page_cpu_usage_desc);
        // Only the CPU view gets the listener; the RAM view is refreshed through it.
        cpuUsageView.setAnimatorListener(usageListener);
        ramUsageView = (NumProgressView) findViewById(R.id.ram_usage_npv);
        ramUsageView.setDescriptionText(R.string.main_page_ram_usage_desc);

        // All five views share onClick, which tells them apart by identity.
        curveView.setOnClickListener(this);
        tipView.setOnClickListener(this);
        detectButton.setOnClickListener(this);
        cpuUsageView.setOnClickListener(this);
        ramUsageView.setOnClickListener(this);
    }

    private void showSettingMenu() {
        settingMenu.setVisibility(View.VISIBLE);
        StatsReportHelper.reportNumber("setc", "smsh", 1);
        FirebaseAnalytics.getInstance(this).logEvent("overflow", null);
    }

    @Override
    public void onBackPressed() {
        // An open settings menu takes the back press and closes.
        if (settingMenu.getVisibility() == View.VISIBLE) {
            settingMenu.setVisibility(View.GONE);
        } else {
            long now = System.currentTimeMillis();
            // Presses at 0 ms and 1500 ms close the page. Presses at 0 ms and 2500 ms show the
            // toast twice, because the second press resets the window.
            if (now - lastBackPressTime > 2000) {
                lastBackPressTime = now;
                ToastUtils.show(this, R.string.tap_again_to_exit);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == detectButton) {
            Intent intent = new Intent(this, CpuGuardActivity.class);
            // NEW_TASK with CLEAR_TASK launches CpuGuardActivity after clearing any activities
            // already in the task it goes into.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("fr", "fm");
            startActivity(intent);

            // The key is "mpccbn" when the guard state is 3 and "mpccba" otherwise.
            StatsReportHelper.reportNumber("mpcc",
                    cpuGuard.getGuardState() == 3 ? "mpccbn" : "mpccba", 1);

            Bundle data = new Bundle();
            data.putInt("value", cpuGuard.getGuardState() == 3 ? 0 : 1);
            FirebaseAnalytics.getInstance(this).logEvent("homepage_button_click", data);
        } else if (v == tipView) {
            AppLog.log("MainActivity", "mTipView clicked: state=%d", tipView.getState());
            // Clicks in other tip states only write the log line.
            if (tipView.getState() == 2) {
                startActivity(new Intent(this, LockScreenSettingActivity.class));
                StatsReportHelper.reportNumber("mpsstc", "mpsstcl", 1);
                FirebaseAnalytics.getInstance(this).logEvent("scrsaver_textbanner_click", null);
            }
        } else if (v == curveView) {
            StatsReportHelper.reportNumber("mpcc", "mpccc", 1);
            FirebaseAnalytics.getInstance(this).logEvent("homepage_chart_click", null);
        } else if (v == cpuUsageView) {
            StatsReportHelper.reportNumber("mpcc", "mpccuc", 1);
            FirebaseAnalytics.getInstance(this).logEvent("homepage_cpu_click", null);
        } else if (v == ramUsageView) {
            StatsReportHelper.reportNumber("mpcc", "mpcruc", 1);
            FirebaseAnalytics.getInstance(this).logEvent("homepage_ram_click", null);
        }
    }

    @Override
    public void onCpuTemperatureChanged(double temperature) {
        updateTemperatureDisplay(temperature);
    }

    /**
     * Shows the CPU temperature with its unit and updates the status colors and texts.
     */
    private void updateTemperatureDisplay(double temperature) {
        // The temperature is passed as truncated tenths, so 41.57 becomes 415. The two returned
        // strings go to the value and unit views.
        String[] text = TemperatureUtils.formatTemperature(this, (int) (temperature * 10));
        cpuTempValue.setText(text[0]);
        cpuTempUnitValue.setText(text[1]);

        int state = cpuGuard.getGuardState();
        // Milliseconds since the last stored cool-down time.
        long sinceCoolDown = System.currentTimeMillis() - AppSettings.getLastCoolDownTime();
        // A cool-down in the last 45 s overrides guard state 2. A timestamp in the future gives
        // sinceCoolDown <= 0 and is skipped.
        if (sinceCoolDown > 0 && sinceCoolDown <= 45000) {
            cpuTempValue.setTextColor(getResources().getColor(R.color.white));
            cpuTempUnitValue.setTextColor(getResources().getColor(R.color.white));
            cpuStatusDes.setTextColor(getResources().getColor(R.color.white));
            cpuStatusDes.setText(getResources().getString(R.string.cpu_main_protect_des));
            detectButton.setText(R.string.main_page_detect_overheating_btn);
            detectButton.setTextColor(getResources().getColor(R.color.main_page_detect_overheating_btn_text_color_blue));
        } else if (2 == state) {
            cpuTempValue.setTextColor(getResources().getColor(R.color.main_page_warning_red));
            cpuTempUnitValue.setTextColor(getResources().getColor(R.color.main_page_warning_red));
            cpuStatusDes.setTextColor(getResources().getColor(R.color.main_page_warning_red));
            cpuStatusDes.setText(getResources().getString(R.string.cpu_main_unnormal_des));
            detectButton.setText(R.string.cpu_guard_dialog_right_btn);
            detectButton.setTextColor(getResources().getColor(R.color.main_page_warning_red));
        } else {
            cpuTempValue.setTextColor(getResources().getColor(R.color.white));
            cpuTempUnitValue.setTextColor(getResources().getColor(R.color.white));
            cpuStatusDes.setTextColor(getResources().getColor(R.color.white));
            cpuStatusDes.setText(getResources().getString(R.string.cpu_main_normal_des));
            detectButton.setText(R.string.main_page_detect_overheating_btn);
            detectButton.setTextColor(getResources().getColor(R.color.main_page_detect_overheating_btn_text_color_blue));
        }
    }

    @Override
    public void onBatteryStateChanged(BatteryMonitor.BatteryStatus newStatus) {
        // The tip changes only on a real state change and only while the lock screen is enabled:
        // charging sets tip state 1, and any other status sets 3.
        if (batteryState.state != newStatus.state) {
            AppLog.log("MainActivity", "battery state changed: %d -> %d",
                    batteryState.state, newStatus.state);
            if (LockScreenSettings.getInstance(this).isEnabled()) {
                if (newStatus.state == BatteryManager.BATTERY_STATUS_CHARGING) {
                    tipView.setState(1);
                } else {
                    tipView.setState(3);
                }
            }
        }
        // Stored even when unchanged, so the next comparison uses the newest status.
        batteryState = newStatus;
    }

    protected void onPause() {
        super.onPause();
        // Read by onResume's 500 ms check.
        pausedAt = System.currentTimeMillis();
        app.postDelayed(stopCurveRunnable, 1000);
        // Clearing the listener keeps temperature callbacks from updating the views while paused.
        curveView.setCpuStatusChangeListener(null);
        app.removeCallbacks(monitorRunnable);
        BatteryMonitor.getInstance().unregister(this);
    }
}
