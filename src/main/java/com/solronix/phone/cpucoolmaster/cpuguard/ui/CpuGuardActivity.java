/*
 * Runs the CPU cooling screen. Each resume starts one scan: the activity passes itself to
 * cpuGuard.startScan, and a scan view, two light views and a background gradient animate while it
 * runs. showResult waits for both the scan view's end callback and onAppsReady. Then it fades the
 * scan view into the result content and fills the adapter, the temperature readout and the path
 * view. The cool-down button works once per activity: it reports counts, animates the checked rows
 * away and opens CPUGuardFinishActivity, which also opens directly when there is nothing to clean.
 * The flags paused, pendingFinish, resultPending and scanStarted tie these steps to the activity
 * lifecycle.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.b;
import com.a.a.c;
import com.a.a.i;
import com.a.a.m;
import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.MainActivity;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;
import com.solronix.phone.cpucoolmaster.card.CardAdController;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuDataCollector;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuGuard;
import com.solronix.phone.cpucoolmaster.setting.SettingMenuView;
import com.solronix.phone.cpucoolmaster.utils.TemperatureUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpuGuardActivity extends DXPowerPopupActivity implements View.OnClickListener, CpuGuard.CpuGuardListener {

    private View cpuScanText;
    private LinearLayout scanViewContent;
    private MainTitle mainTitle;
    private CpuGuardSlideLayout cpuAllContent;
    private ListView cpuList;
    private SettingMenuView settingMenu;
    private CPUPathView cpuPathView;
    private boolean scanStarted;
    /**
     * True from the moment the scan view is added until the scan-end callback runs. During that
     * span onBackPressed refuses to leave and the left title button is disabled.
     */
    private boolean scanInProgress = false;
    private boolean normalState = true;
    /**
     * Set when the scan finds no apps while the activity is paused, so that onResume forwards to
     * the finish screen with status 34 instead of doing it in the background.
     */
    private boolean pendingFinish = false;

    /**
     * The first of the two showResult calls only sets this flag, and the second does the work.
     * onNewIntent clears it, so a rescan again needs both calls.
     */
    private boolean initialResultSeen = false;

    // true 表示在扫描的结果还未被处理，可能是正在播放扫描结果动画也可能是初始状态
    private boolean resultPending = true;

    private boolean paused;
    /**
     * Set by the first cool-down tap and never cleared, so repeated or concurrent taps start the
     * clean flow at most once per activity instance.
     */
    private AtomicBoolean clicked = new AtomicBoolean(false);
    /**
     * Launch source read from the "efk" extra. The value 1 selects the notification variants of
     * the reports in onResume, onClick and reportTemperatureDetails.
     */
    private int from;
    private TextView cpuTempView;
    private TextView cpuTempUnitView;
    private TextView cpuTempDesView;
    private CommonRippleButton coolDownButton;
    private CpuGuardAdapter adapter;
    private CpuGuard cpuGuard;
    private List<CpuGuard.AppGrade> appGrades = new ArrayList<>();
    /**
     * Temperature unit last applied; it starts false. onResume redraws the path and the readout
     * whenever AppSettings.isFahrenheit differs from it.
     */
    private boolean lastFahrenheit;
    /**
     * Set from cpuGuard when the result animation ends, and reused by updateTemperatureDisplay
     * when the unit changes.
     */
    private int scaledTemperature;
    private View lightView1;
    private View lightView2;
    // The repeating light animators, cancelled by clearLightAnimations.
    private final List<c> lightAnimators = new ArrayList<c>();
    private GradientView gradientView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpu_guard_activity);

        cpuGuard = CpuGuard.getInstance();

        initViews();
        adapter = new CpuGuardAdapter(this, new ArrayList<>());
        cpuList.setAdapter(adapter);
        // Each check change recounts the adapter items, so the cool-down button is enabled only
        // while at least one app is checked.
        adapter.setSelectionListener(new CpuGuardAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                updateButtonState(countSelected());
            }
        });

        // With guard state 4 no result list is built: the activity forwards to the finish screen
        // with status 33 and fades out.
        if (cpuGuard.getGuardState() == 4) {
            CardAdController.checkFillState(CardPage.CPU_TEMP);
            showCpuTempFinish(33);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        // "efk" == 1 marks a launch from the notification.
        from = getIntent().getIntExtra("efk", 0);
        if (from == 1) {
            handleNotificationTap();
        }
        StatsReportHelper.flush();
        initAds();
        AdView adView = (AdView) findViewById(R.id.bannerAds);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Called from every onResume, so scanStarted makes it run once until onNewIntent clears the
     * flag for a notification relaunch.
     */
    private void startScan() {
        if (scanStarted) {
            return;
        }
        scanStarted = true;
        StatsReportHelper.reportNumber("cgc", "cgss", 1);
        FirebaseAnalytics.getInstance(this).logEvent("cpu_scan", null);

        final CoolDownScanView scanningView = new CoolDownScanView(getApplicationContext(), null);
        scanViewContent.addView(scanningView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scanInProgress = true;
        mainTitle.setLeftButtonEnable(false);
        // The scan-end callback is set before this activity starts the scan with cpuGuard, inside
        // the same posted task.
        scanningView.post(new Runnable() {
            @Override
            public void run() {
                scanningView.setOnScanEnd(new b() {
                    @Override
                    public void a(com.a.a.a_2 animation) {
                        super.a(animation);
                        showResult();
                        scanInProgress = false;
                        mainTitle.setLeftButtonEnable(true);
                    }
                });
                cpuGuard.startScan(CpuGuardActivity.this);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animateLight(lightView1, 0L);
            animateLight(lightView2, 200L);
        }
        // Guard state 2 moves the background to red over 4000 ms and reports the cguns counter.
        // Any other state moves it to green.
        if (cpuGuard.getGuardState() == 2) {
            gradientView.animateTo(GradientView.GradientColor.RED, 4000L);
            StatsReportHelper.reportNumber("cgc", "cguns", 1);
        } else {
            gradientView.animateTo(GradientView.GradientColor.GREEN, 4000L);
        }
    }

    /**
     * Sets up property animations on one light view: "alpha" through 0, 1, 0, and "scaleX" and
     * "scaleY" from 0.5 to 3. They are grouped with 2000 and the given delay. Each call appends to
     * lightAnimators, which clearLightAnimations walks and empties. startScan offsets the second
     * light by 200.
     */
    private void animateLight(View lightView, long delay) {
        lightView.setVisibility(View.VISIBLE);
        c animatorSet = new c();
        i alphaAnimator = i.a(lightView, "alpha", 0f, 1f, 0f);
        alphaAnimator.b(1);
        alphaAnimator.a(-1);

        i scaleXAnimator = i.a(lightView, "scaleX", 0.5f, 3f);
        scaleXAnimator.b(1);
        scaleXAnimator.a(-1);

        i scaleYAnimator = i.a(lightView, "scaleY", 0.5f, 3f);
        scaleYAnimator.b(1);
        scaleYAnimator.a(-1);

        animatorSet.a(alphaAnimator, scaleXAnimator, scaleYAnimator);

        animatorSet.c(2000L);
        animatorSet.b(delay);
        animatorSet.a();
        lightAnimators.add(animatorSet);
    }


    /**
     * Counts the checked adapter items. An empty list gives 0, which updateButtonState turns into
     * a disabled button.
     */
    private int countSelected() {
        final List<CpuGuard.AppGrade> items = adapter.getItems();
        int count = 0;
        if (!items.isEmpty()) {
            for (CpuGuard.AppGrade item : items) {
                if (item.checked) count++;
            }
        }
        return count;
    }

    /**
     * Called back after cpuGuard.startScan with the verdict and the graded apps. It stores both
     * and makes one of the two showResult calls; the scan view's end callback makes the other.
     */
    @Override
    public void onAppsReady(boolean isNormal, List<CpuGuard.AppGrade> apps) {
        normalState = isNormal;
        log("current stats is normal ==" + normalState);

        appGrades = apps;
        showResult();
    }

    private void clearLightAnimations() {
        // The property animators repeat for ever, so they are cancelled; clearAnimation does not
        // reach them.
        for (c animatorSet : lightAnimators) {
            animatorSet.b();
        }
        lightAnimators.clear();
        lightView1.clearAnimation();
        lightView2.clearAnimation();
        lightView1.setVisibility(View.GONE);
        lightView2.setVisibility(View.GONE);
    }

    /**
     * Either order works. Whichever of onAppsReady and the scan-end callback arrives first only
     * sets initialResultSeen; the second stops the lights and shows the result. The list therefore
     * never appears before both the animation and the data are in.
     */
    private void showResult() {
        // 扫描动画和扫描数据都返回后才显示结果
        if (!initialResultSeen) {
            initialResultSeen = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                clearLightAnimations();
            }

            // No apps to clean. In the foreground it jumps straight to the finish screen with
            // status 34 and returns. When paused it only records pendingFinish for onResume and
            // still plays the fade below.
            if (appGrades.isEmpty()) {
                if (!paused) {
                    showCpuTempFinish(34);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    pendingFinish = false;
                    return;
                } else {
                    pendingFinish = true;
                }
            }
            // 播放扫描结果的动画
            AnimationHelper.playFadeSequence(scanViewContent, cpuAllContent, 300L, new AnimationCallback() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // 初始化结果数据
                    cpuScanText.setVisibility(View.INVISIBLE);
                    CpuGuard.CpuHistory history = cpuGuard.getCpuHistory(normalState);
                    cpuPathView.setTempDatas(history);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // Cleared before reportTemperatureDetails runs further down, so that call and
                    // the ones from later resumes are not skipped.
                    resultPending = false;
                    cpuAllContent.reset();

                    scanViewContent.removeAllViews();
                    scanViewContent.setVisibility(View.GONE);

                    //用结果数据来初始化界面
                    coolDownButton.setVisibility(View.VISIBLE);
                    Animation cpuScanBtnAnim = AnimationUtils.loadAnimation(CpuGuardActivity.this,
                            R.anim.cpu_scan_btn_anim);
                    coolDownButton.startAnimation(cpuScanBtnAnim);

                    adapter.replaceItems(appGrades);
                    scaledTemperature = cpuGuard.getScaledTemperature(normalState);
                    updateTemperatureDisplay();
                    reportTemperatureDetails();
                    if (normalState) {
                        cpuTempDesView.setText(getString(R.string.cpu_guard_temp_normal_des));
                        coolDownButton.setText(R.string.cpu_guard_btn_clean_apps);
                    } else {
                        cpuTempDesView.setText(getString(R.string.cpu_guard_temp_abnormal_des));
                        coolDownButton.setText(R.string.cpu_guard_dialog_right_btn);
                    }
                    CPUPathView.PathState state = normalState ? CPUPathView.PathState.NORMAL : CPUPathView.PathState.ABNORMAL;
                    cpuPathView.setPathState(state);
                }
            });
        }
    }

    /**
     * Formats scaledTemperature into a value string and a unit string. The value string must parse
     * as a double or Double.valueOf throws. The number counts up over 1200 ms with a decelerating
     * interpolator, while the unit appears at once.
     */
    private void updateTemperatureDisplay() {
        final String[] tempStrings = TemperatureUtils.formatTemperature(this, scaledTemperature);
        final Double temperature = Double.valueOf(tempStrings[0]);
        AppLog.log("CpuGuardActivity", "isNormal == %s, temp at temperature curve (has deal) == %s", normalState, temperature);

        m mValueAnimator = m.b(0.0f, 1.0f);
        mValueAnimator.c(1200L);
        mValueAnimator.a(new DecelerateInterpolator());
        mValueAnimator.a(new m.b() {
            @Override
            public void a(m animation) {
                // Each frame value is multiplied by the temperature and floored to one decimal. A
                // value of 0.5 with 42.5 gives floor(212.5) / 10 = 21.2.
                Double newTemperature = Math.floor(((Float) animation.l()) * temperature * 10.0) / 10.0;
                cpuTempView.setText(String.valueOf(newTemperature));
            }
        });
        mValueAnimator.a();

        cpuTempUnitView.setVisibility(View.VISIBLE);
        cpuTempUnitView.setText(tempStrings[1]);
    }

    private void initViews() {
        cpuAllContent = (CpuGuardSlideLayout) findViewById(R.id.cpu_all_content);
        scanViewContent = (LinearLayout) findViewById(R.id.scan_view_content);
        cpuScanText = findViewById(R.id.cpu_scan_text);

        mainTitle = (MainTitle) findViewById(R.id.main_title);
        mainTitle.setLeftButtonIcon(R.drawable.ic_title_back_two_state);
        // Routes the back icon through onBackPressed, so it follows the same menu and
        // scan-in-progress rules as the hardware key.
        mainTitle.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mainTitle.setRightButtonIcon(R.drawable.title_bar_button_info);
        mainTitle.setTitleText(R.string.app_name);
        mainTitle.setRightButtonOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSettingMenu();
            }
        });
        cpuList = (ListView) findViewById(R.id.cpu_list);

        coolDownButton = (CommonRippleButton) findViewById(R.id.btn_cool_down);
        coolDownButton.setOnClickListener(this);

        cpuTempView = (TextView) findViewById(R.id.cpu_temp);
        cpuTempUnitView = (TextView) findViewById(R.id.cpu_temp_unit);
        cpuTempDesView = (TextView) findViewById(R.id.cpu_temp_des);
        cpuPathView = (CPUPathView) findViewById(R.id.cpu_path_view);
        gradientView = (GradientView) findViewById(R.id.gradient_view);

        settingMenu = (SettingMenuView) findViewById(R.id.setting_menu);
        lightView1 = findViewById(R.id.view_light1);
        lightView2 = findViewById(R.id.view_light2);
    }

    /**
     * A notification tap on an existing instance puts the layout back in its pre-scan state and
     * clears scanStarted and initialResultSeen. The onResume that follows then runs a fresh scan.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        from = intent.getIntExtra("efk", 0);
        if (from == 1) {
            scanStarted = false;
            // 回到界面的初始状态
            cpuAllContent.showContent();
            scanViewContent.setVisibility(View.VISIBLE);
            initialResultSeen = false;
            handleNotificationTap();
        }
    }

    /**
     * Cancels notification id 1 and reports the minutes since AppPrefs.getLastNotifyTime, using
     * integer division: 150,000 ms gives 2. A JSONException skips only the JSON report; the
     * counter and the analytics event below still run.
     */
    private void handleNotificationTap() {
        JSONObject jsonObject = new JSONObject();
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);

            long keepTime = (System.currentTimeMillis() - AppPrefs.getLastNotifyTime()) / DateUtils.MINUTE_IN_MILLIS;
            jsonObject.put("cgnkt", keepTime);
            AppLog.debug("CpuGuardActivity", "notifa_keepTime:" + keepTime);
            StatsReportHelper.reportJson("cgnck", jsonObject);
        } catch (JSONException ignore) {
        }

        StatsReportHelper.reportNumber("cgc", "cgncv", 1);
        FirebaseAnalytics.getInstance(this).logEvent("notification_heat_tap", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CpuDataCollector.getInstance().startWorkNow();
        // Sends nothing until the first result has been shown, because resultPending starts true.
        reportTemperatureDetails();
        if (from == 1) {
            StatsReportHelper.reportActivity(2, "通知栏进入报2级活跃");
        }
        startScan();
        if (lastFahrenheit != AppSettings.isFahrenheit()) {
            lastFahrenheit = AppSettings.isFahrenheit();
            cpuPathView.invalidate();
            updateTemperatureDisplay();
        }
        paused = false;
        // Carries out a finish that showResult deferred while the activity was paused, now that it
        // is back in the foreground.
        if (pendingFinish) {
            showCpuTempFinish(34);
            pendingFinish = false;
        }
        CardAdController.checkFillState(CardPage.CPU_TEMP);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onClick(View v) {
        // Only the cool-down button is handled, and getAndSet lets the flow run just once. The
        // button is hidden at once and stays hidden.
        if (v == coolDownButton && !clicked.getAndSet(true)) {
            coolDownButton.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cgasin", normalState);
                jsonObject.put("cgasf", from);

                List<CpuGuard.AppGrade> appGrades = adapter.getItems();
                JSONArray jsonArray = new JSONArray();
                // Rows split the apps by checked state (0 unchecked, 1 checked), and columns by
                // grade 1 to 5. A grade outside 1 to 5 throws ArrayIndexOutOfBoundsException,
                // which the JSONException catch does not handle.
                int[][] counts = new int[2][5];
                for (CpuGuard.AppGrade appGrade : appGrades) {
                    counts[appGrade.checked ? 1 : 0][appGrade.grade - 1]++;
                }
                for (int r = 0; r < 2; r++) {
                    for (int g = 0; g < 5; g++) {
                        // Only non-zero cells are emitted. For example, three unchecked grade-2
                        // apps give one object with cgasch false, cgasl 2 and cgasco 3.
                        if (counts[r][g] == 0) continue;
                        JSONObject obj = new JSONObject();
                        obj.put("cgasch", r == 1);
                        obj.put("cgasl", g + 1);
                        obj.put("cgasco", counts[r][g]);
                        jsonArray.put(obj);
                    }
                }
                jsonObject.put("cgas", jsonArray);

                StatsReportHelper.reportJson("cgasc", jsonObject);
            } catch (JSONException e) {
                AppLog.error("CpuGuardActivity", e);
            }

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, normalState ? "state_normal" : "state_abnormal");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, from == 1 ? "source_notification" : "source_other");
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
            analytics.logEvent("cool_down", bundle);
            analytics.logEvent(normalState ? "cool_down_normal" : "cool_down_abnormal", null);
            analytics.logEvent(from == 1 ? "cool_down_notify" : "cool_down_icon", null);
            //执行降温动画
            startCleanAnimation();
        }
    }

    /**
     * Narrows the list to the selected apps, waits 300 ms and plays the list animation. When the
     * animation ends it opens the finish screen with the number of those apps.
     */
    private void startCleanAnimation() {
        final List<CpuGuard.AppGrade> killedApps = adapter.getSelectedItems();
        adapter.replaceItems(killedApps);
        cpuList.postDelayed(new Runnable() {
            @Override
            public void run() {
                CpuGuardAnimations.playListAnimation(CpuGuardActivity.this, cpuList, 100L, new b() {
                    @Override
                    public void a(com.a.a.a_2 animation) {
                        super.a(animation);
                        // 开始降温完成页面
                        startFinishActivity(killedApps.size());
                    }
                });
            }
        }, 300L);
    }

    /**
     * If the user left during the animation, nothing happens: no finish screen, no kills, no
     * monitoring stop, and the activity stays. Otherwise it records the cool-down time, opens the
     * finish screen with status 35, then kills the selected apps and stops monitoring.
     */
    private void startFinishActivity(int killCount) {
        if (paused) {
            return;
        }
        AppSettings.setLastCoolDownTime(System.currentTimeMillis());
        //跳转到降温完成页面
        Intent intent = new Intent(this, CPUGuardFinishActivity.class);
        intent.putExtra("cpu_guard_temp_status", 35);
        intent.putExtra("cpu_guard_is_normal", normalState);
        intent.putExtra("finish_activity_from", from);
        intent.putExtra("fr", "fm");
        intent.putExtra("cpu_guard_kill_apps_cnt", killCount);
        startActivity(intent);
        // finish() does not stop this method, so the transition, app kills and monitoring stop
        // still run afterward.
        finish();
        // 关闭app的activity正常降温结束使用平滑淡出
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        cpuGuard.killApps(adapter.getSelectedItems());
        cpuGuard.stopMonitoring();
    }

    /**
     * One or more checked apps enable the button and pass 1.0 to com.a.c.a_2.a. None disables it
     * and passes 0.4.
     */
    private void updateButtonState(int selectedCount) {
        if (selectedCount > 0) {
            coolDownButton.setEnabled(true);
            com.a.c.a_2.a(coolDownButton, 1.0f);
        } else {
            coolDownButton.setEnabled(false);
            com.a.c.a_2.a(coolDownButton, 0.4f);
        }
    }

    /**
     * Used when no cooling happens; callers pass 33 or 34. Unlike startFinishActivity, it records
     * no cool-down time and kills no apps.
     */
    private void showCpuTempFinish(int status) {
        //未降温直接跳转
        Intent intent = new Intent(this, CPUGuardFinishActivity.class);
        intent.putExtra("cpu_guard_temp_status", status);
        intent.putExtra("cpu_guard_is_normal", normalState);
        intent.putExtra("finish_activity_from", from);
        intent.putExtra("fr", "fm");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cpuPathView.release();
        // Detaching the listener stops later selection changes from reaching this activity's views
        // after destruction.
        adapter.setSelectionListener(null);
    }

    /**
     * The checks run in order. An open setting menu is closed first, then a running scan blocks
     * leaving. Otherwise, an intent carrying "fr" equal to "fm" also opens MainActivity before
     * finishing.
     */
    @Override
    public void onBackPressed() {
        if (settingMenu.getVisibility() == View.VISIBLE) {
            settingMenu.setVisibility(View.GONE);
        } else if (scanInProgress) {
            log("Is scanning, refuse to back");
        } else {
            Intent intent = getIntent();
            if (intent != null &&
                    "fm".equals(intent
                            .getStringExtra("fr"))) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    public void showSettingMenu() {
        settingMenu.setVisibility(View.VISIBLE);
        StatsReportHelper.reportNumber("setc", "smsh", 1);
        FirebaseAnalytics.getInstance(this).logEvent("overflow", null);
    }

    @Override
    protected String getPageTag() {
        return "cgasv";
    }

    private void initAds() {
    }

    /**
     * Sends the state and source report plus three analytics events. It returns early while
     * resultPending is set, so nothing is sent before the first result animation finishes.
     */
    private void reportTemperatureDetails() {
        if (resultPending) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cgsin", normalState);
            jsonObject.put("cgsf", from);
            StatsReportHelper.reportJson("cgsc", jsonObject);
        } catch (JSONException e) {
            AppLog.error("CpuGuardActivity", e);
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, normalState ? "state_normal" : "state_abnormal");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, from == 1 ? "source_notification" : "source_other");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("temperature_details", bundle);
        analytics.logEvent(normalState ? "temperature_details_normal" : "temperature_details_abnormal", null);
        analytics.logEvent(from == 1 ? "temperature_details_from_notify" : "temperature_details_from_icon", null);
    }

    private void log(String msg) {
        AppLog.log("CpuGuardActivity", msg);
    }
}
