/*
 * Shows the result screen after a CPU cooling pass: it reads the status code, killed-app count and
 * normal flag from the launching intent, plays either a cool-down or a CPU-perfect animation, and
 * loads result cards through CardDataHelper meanwhile. When the animation finishes it posts
 * message 16, which the handler re-checks every 500 ms until the scanning flag clears, then swaps
 * the animation for the card list or for a no-content button. The cardsShown flag is set only once
 * the cards are laid out, and it gates the adapter lifecycle calls and the page-show and duration
 * stats. Banner and interstitial ads are requested in onCreate alongside the card load.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.MainActivity;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;
import com.solronix.phone.cpucoolmaster.card.CardDataHelper;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.RateRecommendWindow;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.solronix.phone.cpucoolmaster.card.ads.RateCardItem;
import com.solronix.phone.cpucoolmaster.card.ui.CardListAdapter;
import com.solronix.phone.cpucoolmaster.card.ui.ResultCardLayout;
import com.solronix.phone.cpucoolmaster.setting.SettingMenuView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CPUGuardFinishActivity extends DXPowerPopupActivity {
    private MainTitle titleBar;
    private SettingMenuView settingMenu;
    private TextView summaryText;
    /**
     * Status code from the intent, 32 when absent; it picks the summary text, the title, the
     * animation, whether the rate card is kept, and the last argument to showResults.
     */
    private int tempStatus;
    /**
     * Launch source; 1 is reported as notification and any other value as other. onNewIntent
     * refreshes it.
     */
    private int finishFrom;

    private CoolDownView coolDownView;
    private CPUPerfectView cpuPerfectView;
    private View noContentButton;
    private ResultCardLayout resultCardLayout;
    private List<CardItem> cardItems;
    private CardListAdapter cardAdapter;
    private CardDataHelper cardScanner;

    /**
     * Wall-clock time of the last page-show report; reportDuration subtracts it in onPause.
     */
    private long startTime;
    /**
     * True between onPause and onResume, so a deferred showResults runnable does not log a page
     * show while in the background; onResume logs it instead.
     */
    private boolean paused;
    // Message 16: wait until the card scan is done, then show the result cards
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16: {
                    // While the scan runs the message re-posts itself every 500 ms; if the scan
                    // ends 1.2 s after the animation, checks fall at 0.5, 1.0 and 1.5 s and the
                    // cards appear at 1.5 s.
                    if (!scanning.get()) {
                        // A null or empty card list ends in the no-content button rather than the
                        // card layout.
                        if (cardItems != null && cardItems.size() > 0) {
                            cardAdapter = new CardListAdapter(
                                    CPUGuardFinishActivity.this,
                                    cardItems,
                                    CardPage.CPU_TEMP);
                            cardAdapter.setActionListener(new CardListAdapter.CardActionListener() {
                                @Override
                                public void onCardShown(final CardItem item) {
                                    if (item != null && item instanceof RateCardItem) {
                                        final RateCardItem rateItem = (RateCardItem)item;
                                        // An unrated rate card gets its hand animation 1300 ms
                                        // after it is shown; rated ones get nothing.
                                        if (!rateItem.isRated()) {
                                            resultCardLayout.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    rateItem.playHandAnimation();
                                                }
                                            }, 1300L);
                                        }
                                    }
                                }
                            });
                            // Both animation views are cleared whichever one ran, so only the card
                            // layout stays visible.
                            coolDownView.stopCoolDown();
                            cpuPerfectView.setVisibility(View.GONE);
                            resultCardLayout.setVisibility(View.VISIBLE);
                            resultCardLayout.startEnterAnimation(new com.a.a.b() {
                                @Override
                                public void b(com.a.a.a_2 animator) {
                                    // Posting defers showResults to a later pass of the layout's
                                    // message queue instead of running it inside the animation
                                    // callback.
                                    resultCardLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The last argument is true only for status 32 or 35.
                                            resultCardLayout.showResults(cardAdapter, null,
                                                    tempStatus == 32
                                                            || tempStatus == 35);
                                            // Set only here, after cardAdapter is assigned, which
                                            // is why the lifecycle methods treat a null adapter
                                            // with cardsShown true as impossible and throw.
                                            cardsShown = true;
                                            if (!paused) {
                                                logResultPage();
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            showNoContentButton();
                        }
                    } else
                        handler.sendEmptyMessageDelayed(16, 500);
                    break;
                }
            }
        }
    };
    private long scanStartTime;
    /**
     * Written by the loader listener and read by the handler. It starts false, so a message 16
     * handled before onLoadStart sees the scan as finished.
     */
    private AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Drives the gradient colours and the normal or abnormal Firebase labels; true when the extra
     * is missing.
     */
    private boolean normalState = true;

    public void onClickRate(View view) {
        // Opens the store page for this app's own package through ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_guard_finish_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to status 32, source 0 and normal state true.
            tempStatus = intent.getIntExtra("cpu_guard_temp_status", 32);
            finishFrom = intent.getIntExtra("finish_activity_from", 0);
            normalState = intent.getBooleanExtra("cpu_guard_is_normal", true);
        }
        // Baseline for the rcgbctk timing; elapsedRealtime is not affected by wall-clock changes.
        scanStartTime = SystemClock.elapsedRealtime();
        initViews();
        cardScanner = new CardDataHelper(CardPage.CPU_TEMP, this);
        cardScanner.setDelayMillis(0);
        cardScanner.load(new CardDataHelper.CardDataListener() {

            @Override
            public void onLoadStart() {
                scanning.set(true);
                AppLog.log("CPUGuardFinishActivity", "--scan facade start");
                // For status 33 or 34 the rate card is removed as loading starts, so it never
                // reaches the list.
                if (tempStatus == 33 || tempStatus == 34) {
                    cardScanner.removeByKey("rate");
                }
            }

            @Override
            public void onCardsReady(List<CardItem> cards) {
                // Reports the milliseconds between onCreate and cards ready.
                StatsReportHelper.reportValue("rcgbctk", SystemClock.elapsedRealtime() - scanStartTime);

                AppLog.log("CPUGuardFinishActivity", "--scan facade end");
                cardItems = cards;
                // cardItems is stored before the flag clears, so a handler pass that sees scanning
                // false finds the list already in place.
                scanning.set(false);
            }

            @Override
            public void onCardPublished(int index, int total, CardItem item) {
                AppLog.log("CPUGuardFinishActivity", "--scan facade name = " + item.getLabel());
            }
        });
        AdView mAdView = (AdView) findViewById(R.id.bannerAds);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        loadInterstitialAds();
    }

    public void loadInterstitialAds() {
        // Final so the listener can reach it; the interstitial is shown as soon as it loads.
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }


        });
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes the card views whenever the window regains focus after the cards exist.
        if (hasFocus && cardAdapter != null)
            cardAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cards are paused only if they were shown; the entrance is logged in every case.
        if (cardsShown) {
            if (cardAdapter == null) {
                throw new RuntimeException("There must be bugs");
            }
            cardAdapter.pauseCards();
        }
        resultCardLayout.logEntrance(CardPage.CPU_TEMP);
        // Message 16 re-posts itself while the card scan runs; none may reach the closed page.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open setting menu and keeps the activity alive.
        if (settingMenu.getVisibility() == View.VISIBLE) {
            settingMenu.setVisibility(View.GONE);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                String fr = intent.getStringExtra("fr");
                // When the intent's fr extra is "fm", MainActivity is started before this activity
                // finishes.
                if ("fm".equals(fr))
                    startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    private void showNoContentButton() {
        // The no-content button only closes the activity.
        noContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noContentButton.setVisibility(View.VISIBLE);
        noContentButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }

    private void initViews() {
        titleBar = (MainTitle) findViewById(R.id.main_title);
        titleBar.setLeftButtonIcon(R.drawable.ic_title_back);
        titleBar.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setTitleText(R.string.app_name);
        titleBar.setRightButtonIcon(R.drawable.title_bar_button_info);
        titleBar.setRightButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingMenu();
            }
        });

        settingMenu = (SettingMenuView) findViewById(R.id.setting_menu);
        summaryText = (TextView) findViewById(R.id.optimize_summary_text);
        // Status 33 and 34 replace the title and pass hasContent false to showTitle; 32 and 35
        // keep the default title.
        boolean hasContent = true;
        String title = getString(R.string.cooler_temp_down_title);
        if (tempStatus == 32) {
            summaryText.setText(getString(R.string.cpu_haved_close_app_remind_txt));
        } else if (tempStatus == 33) {
            title = getString(R.string.cpu_guard_temp_lowing);
            hasContent = false;
            summaryText.setText(getString(R.string.cpu_guard_temp_lowing));
        } else if (tempStatus == 34) {
            title = getString(R.string.cpu_no_close_app_remind_txt);
            hasContent = false;
            summaryText.setText(getString(R.string.cpu_no_close_app_remind_txt));
        } else if (tempStatus == 35) {
            Intent intent = getIntent();
            if (intent != null) {
                // The killed-app count defaults to 0 and is formatted into the cooler_temp_down
                // string.
                int killedAppCount = intent.getIntExtra("cpu_guard_kill_apps_cnt", 0);
                summaryText.setText(getString(R.string.cooler_temp_down, killedAppCount));
            } else {
                summaryText.setText(getString(R.string.cpu_haved_close_app_remind_txt));
            }
        }
        resultCardLayout = (ResultCardLayout) findViewById(R.id.result_card_layout);
        resultCardLayout.setEntranceType(CardPage.CPU_TEMP);
        resultCardLayout.showTitle(title, hasContent);
        coolDownView = (CoolDownView) findViewById(R.id.cool_down_view);
        cpuPerfectView = (CPUPerfectView) findViewById(R.id.cpu_perfect_view);
        noContentButton = findViewById(R.id.cpu_guard_no_content_btn);
        // Status 34 (no app was closed) plays the CPU-perfect animation, the others the cool-down
        switch (tempStatus) {
            case 32: {
                showCoolDown();
                break;
            }
            case 33: {
                showCoolDown();
                break;
            }
            case 35: {
                showCoolDown();
                break;
            }
            case 34: {
                showCpuPerfectAnimation();
                break;
            }

        }
        GradientView gradientView = (GradientView) findViewById(R.id.gradient_view);
        // A normal state starts blue and moves to green; an abnormal one starts red and moves to
        // blue.
        gradientView.setColorType(normalState ? GradientView.GradientColor.BLUE : GradientView.GradientColor.RED);
        if (!normalState) {
            gradientView.transitionTo(GradientView.GradientColor.BLUE);
        } else {
            gradientView.transitionTo(GradientView.GradientColor.GREEN);
        }

    }

    private void showCpuPerfectAnimation() {
        // The animation starts 150 ms after posting; one callback override makes the view visible
        // and the other schedules message 16 500 ms later.
        cpuPerfectView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cpuPerfectView.playAnimation(new com.a.a.b() {
                    @Override
                    public void b(com.a.a.a_2 animator) {
                        cpuPerfectView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void a(com.a.a.a_2 animator) {
                        handler.sendEmptyMessageDelayed(16, 500);

                    }
                });
            }
        },150);

    }

    private void showCoolDown() {
        coolDownView.setVisibility(View.VISIBLE);
        // The end of the cool-down schedules the first card check 500 ms later.
        coolDownView.startCoolDown(new CoolDownView.CoolDownListener() {
            @Override
            public void onCoolDownEnd() {
                handler.sendEmptyMessageDelayed(16, 500);
            }

            @Override
            public void onCoolDownStart() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // On return the adapter drops dismissed cards before resuming the rest.
        if (cardsShown) {
            if (cardAdapter == null) {
                throw new RuntimeException("There must be bugs");
            }
            cardAdapter.removeDismissedCards();
            cardAdapter.resumeCards();
        }
        // Called on every resume but reports nothing until cardsShown is true.
        logResultPage();
        // Closes the rate recommendation window on every resume.
        RateRecommendWindow.getInstance().dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (cardsShown) {
            if (cardAdapter == null) {
                throw new RuntimeException("There must be bugs");
            }
            cardAdapter.pauseCards();
        }
        // Reports time since the last page-show log; it does nothing before the cards are shown.
        reportDuration();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the cards only after they are shown and the adapter exists.
        if (cardsShown && cardAdapter != null) {
            cardAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the launch source is refreshed; status and normal state keep their onCreate values.
        finishFrom = intent.getIntExtra("finish_activity_from", 0);
    }

    private void openSettingMenu() {
        settingMenu.setVisibility(View.VISIBLE);
        // Records the setting-menu open in both the app's stats and Firebase.
        StatsReportHelper.reportNumber("setc", "smsh", 1);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("overflow", null);
    }

    /**
     * Set once in the show-results runnable and never cleared.
     */
    private boolean cardsShown = false;

    private void logResultPage() {
        if (cardsShown) {
            // Reset on each call, so every resume-to-pause span is reported as its own duration.
            startTime = System.currentTimeMillis();

            StatsReportHelper.reportPageShow(this, CardPage.CPU_TEMP.getCode());
            StatsReportHelper.reportSlotFill(CardPage.CPU_TEMP.getCode(), finishFrom);

            Bundle bundle = new Bundle();
            // finishFrom 1 maps to source_notification and every other value to source_other.
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, finishFrom == 1 ? "source_notification" : "source_other");
            // Only status 33 counts as protecting; 32, 34 and 35 log unprotecting.
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, tempStatus == 33 ? "state_protecting" : "state_unprotecting");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, normalState ?  "result_page_normal" : "result_page_abnormal");
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(CoolerMasterApp.instance);
            firebaseAnalytics.logEvent("result_page", bundle);

            // Alongside the bundled result_page event, the source, state and normal labels are
            // also sent as separate events with no parameters.
            firebaseAnalytics.logEvent(finishFrom == 1 ? "result_page_notify" :
                    "result_page_icon", null);
            firebaseAnalytics.logEvent(tempStatus == 33 ? "result_page_protecting" : "result_page_unprotecting", null);
            firebaseAnalytics.logEvent(normalState ? "result_page_normal" : "result_page_abnormal", null);
        }
    }

    private void reportDuration() {
        if (cardsShown) {
            long endTimeStamp = System.currentTimeMillis();
            // A page shown at 10 000 ms and paused at 25 000 ms reports 15 000 ms.
            long duration = endTimeStamp - startTime;
            StatsReportHelper.reportPageDismiss(CardPage.CPU_TEMP.getCode(), duration);
        }
    }

}
