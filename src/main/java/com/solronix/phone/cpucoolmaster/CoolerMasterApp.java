/*
 * Sets up the process once per launch. onCreate stores the static instance, then starts services,
 * the ad, notification and lock-screen libraries, applies preferences, arms the half-day
 * keep-alive alarm, starts listening for battery changes and tries to fetch a Facebook token. Only
 * after all that does it record the first launch time. Other classes use the handler to post work
 * to the main thread. The static instance is read by getCachedAdInstance and by the token
 * callbacks, so both need onCreate to have run. Each battery broadcast feeds the battery
 * temperature into the CPU classes and passes the intent on to BatteryMonitor.
 */
package com.solronix.phone.cpucoolmaster;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.solronix.phone.cpucoolmaster.cpuguard.CpuDataCollector;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuProcessor;
import com.solronix.phone.cpucoolmaster.lockscreen.BatteryInfoCard;
import com.solronix.phone.cpucoolmaster.lockscreen.CpuLoadCard;
import com.solronix.phone.cpucoolmaster.lockscreen.CpuStateCard;
import com.solronix.phone.cpucoolmaster.lockscreen.LockScreenCardProvider;
import com.solronix.phone.cpucoolmaster.lockscreen.LockScreenTrigger;
import com.solronix.phone.cpucoolmaster.utils.AdPlacementConfig;
import com.solronix.phone.cpucoolmaster.utils.FacebookUtils;
import com.solronix.phone.cpucoolmaster.utils.NetworkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nozzle.code.resultcard.ResultCardSdk;
import com.nozzlead.base.AdInstance;
import com.nozzlead.base.DuAdNetwork;
import com.nozzleapi.library.notify.NotifyManager;
import com.nozzleapi.lockscreen.LockScreenSettings;
import com.nozzleapi.lockscreen.card.LockScreenCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoolerMasterApp extends Application {
    /**
     * Set only by the first onCreate call; it stays null until then, and getCachedAdInstance
     * builds ad objects with it.
     */
    public static CoolerMasterApp instance;
    /**
     * Static and keyed by ad id; entries live for the whole process and are never removed.
     */
    private static HashMap<Integer, AdInstance> cache = new HashMap<Integer, AdInstance>();
    /**
     * Created when the application object is built on the main thread, so posted work runs on the
     * main looper.
     */
    private final Handler handler = new Handler();

    /**
     * post a runnable to the main thread to run.
     */
    public void post(Runnable r) {
        handler.post(r);
    }

    /**
     * post a runnable to the main thread to run with a delay.
     */
    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    /**
     * App's entry point.
     */
    public void onCreate() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                // On releases before HONEYCOMB, loading AsyncTask here runs its static setup on
                // the main thread before any background code reaches it.
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
            }
        }

        super.onCreate();
        // The guard makes the setup below run at most once per process.
        if(instance == null) {
            instance = this;
            // Read before markFirstLaunch below, so initPrefs still sees the first-run flag on the
            // very first start.
            boolean isFirstRun = AppSettings.isFirstLaunch();

            initServices();
            initAds();
            initPrefs(isFirstRun);
            registerAliveAlarm();
            registerBatteryReceiver();
            requestFacebookToken();

            // The first launch time is written only when none is stored (zero or negative), so
            // later starts keep the original value.
            if (AppSettings.getFirstLaunchTime() <= 0) {
                AppSettings.markFirstLaunch();
            }
        }
    }

    void initServices() {
        StatsReportHelper.reportCounter(0);
        StatsReportHelper.flush();
        AppInitializer.init(this);
        FirebaseAnalytics.getInstance(this);
        // Starts DuSaveLiteService, which goes to the foreground only on releases before
        // JELLY_BEAN_MR2.
        startService(new Intent(this, DuSaveLiteService.class));
    }

    void initAds() {
        NotifyManager.NotifyConfig initInfo = new NotifyManager.NotifyConfig();
        initInfo.context = getApplicationContext();
        initInfo.debug = false;
        initInfo.channel = "others";
        initInfo.environment = "prod";
        NotifyManager.init(initInfo);
        DuAdNetwork.init(this, AdPlacementConfig.CONFIG_JSON);
        DuAdNetwork.setEnvironment("prod");
        DuAdNetwork.setFlag(true);
        ResultCardSdk.init(getApplicationContext(), AppPrefs.appKey);
        ResultCardSdk.ResultCardConfig cardConfig = new ResultCardSdk.ResultCardConfig(this, false);
        cardConfig.environment = "prod";
        cardConfig.pid = AdPlacementConfig.PID_NATIVE_BACKUP;
        ResultCardSdk.setConfig(cardConfig);

        // The Facebook SDK is initialized only when FacebookUtils reports it usable;
        // requestFacebookToken checks the same condition.
        if (FacebookUtils.isAvailable()) {
            com.facebook.j.a(this);
        }

        LockScreenSettings.setDebug(false);
        // The provider and the three cards (CpuStateCard, BatteryInfoCard, CpuLoadCard, in that
        // order) are set before LockScreenTrigger registers; onTerminate unregisters it.
        LockScreenSettings.getInstance(this).setCardProvider(new LockScreenCardProvider());
        List<LockScreenCard> cards = new ArrayList<>();
        cards.add(new CpuStateCard(this));
        cards.add(new BatteryInfoCard(this));
        cards.add(new CpuLoadCard(this));
        LockScreenSettings.getInstance(this).setCards(cards);
        LockScreenTrigger.getInstance().register();
    }

    void initPrefs(boolean isFirstRun) {
        AppPrefs.initDefaults();
        // Defaults are applied on every start; the first-run set is layered on top only when
        // isFirstLaunch was true.
        if(isFirstRun) {
            AppPrefs.applyFirstRunDefaults();
        }
    }

    private void registerAliveAlarm() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("alarm_receiver");
        LocalBroadcastManager.getInstance(this).registerReceiver(new AliveBroadcastReceiver(), intentFilter);

        Intent intent = new Intent(getApplicationContext(), AliveBroadcastReceiver.class);
        intent.setAction("alarm_receiver");
        // FLAG_NO_CREATE returns an existing matching PendingIntent or null. Non-null means the
        // alarm chain is already armed, so the method returns without pushing the next alarm
        // further out.
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            return;
        }
        PendingIntent sendIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        try {
            // From KITKAT on, set() may be deferred by the system, so setExact keeps the 12-hour
            // spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, sendIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, sendIntent);
            }
        } catch (SecurityException e) { }
    }

    public void onTerminate() {
        super.onTerminate();
        LockScreenTrigger.getInstance().unregister();
    }

    private void registerBatteryReceiver() {
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last broadcast (or
        // null) at once. Handling it right away gives a temperature without waiting for the next
        // change.
        Intent statusIntent = registerReceiver(batteryReceiver, batteryFilter);
        onBatteryChanged(statusIntent);
    }

    /**
     * Field initializers run when the object is built, so this receiver exists before onCreate
     * calls registerBatteryReceiver.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };

    private void onBatteryChanged(Intent intent) {
        // Skips the null that registerReceiver may return, and any other action.
        if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius. Integer division truncates, so
            // 345 gives 34, and a missing extra gives 0.
            int batteryTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            // notify CPU processor that battery temperature is changed
            CpuProcessor.getInstance().setTemperature(batteryTemp);
            CpuDataCollector.getInstance().updateBatteryTemp(batteryTemp);

            // BatteryMonitor gets the whole intent; MainActivity registers with it as a listener
            // while resumed.
            BatteryMonitor.getInstance().dispatch(intent);
            StatsReportHelper.reportStatus();
        }
    }

    /**
     * Returns the cached ad object for the given id, creating it on first use.
     */
    public static AdInstance getCachedAdInstance(int id) {
        // The first call for an id creates and stores the object, and later calls return that same
        // one; creation needs instance to be set.
        AdInstance value = cache.get(id);
        if (value == null) {
            value = new AdInstance(instance, id);
            cache.put(id, value);
        }
        return value;
    }

    private void requestFacebookToken() {
        // With promotion disabled, nothing is fetched and no status is scheduled.
        if (!AppSettings.isPromoEnabled()) {
            return;
        }

        // The stored count is read once per call and captured by the callback, which stores
        // retryCount + 1.
        final int retryCount = AppSettings.getFbRetryCount();
        boolean isNetworkAvaibale = NetworkUtils.isNetworkAvailable(this);

        // Three stored attempts, or no network, end the flow. Status is scheduled only when the
        // count is exactly 3 and the network is up, so a launch after the retries are used up
        // still reports.
        if( retryCount >= 3 || !isNetworkAvaibale ) {
            if( retryCount == 3 && isNetworkAvaibale ) {
                // retries used up, report status anyway
                StatsReportHelper.scheduleStatus(instance);
            }
            return;
        }
        if( FacebookUtils.isAvailable() && AppSettings.getFbToken().isEmpty() ) {
            com.facebook.b.a_2.a(this, "YOUR_FACEBOOK_APP_ID", new com.facebook.b.a_2.a_3() {
                @Override
                public void a(com.facebook.b.a_2 response) {
                    // increase retry count
                    AppSettings.setFbRetryCount(retryCount + 1);

                    try {
                        // A null from response.a() throws NullPointerException here, and an empty
                        // token is turned into one, so both cases land in the catch block.
                        String token = response.a().toString();
                        if( token.isEmpty() ) {
                            throw new NullPointerException();
                        } else {
                            AppSettings.setFbToken(token);
                            AppSettings.markFbTokenSaved();
                            StatsReportHelper.scheduleStatus(instance);
                        }
                    } catch(NullPointerException err) {
                        // Trace from a stored count of 0: each failure stores retryCount + 1 and
                        // calls again while the captured count is below 2. Attempts therefore run
                        // with counts 0, 1 and 2, then 3 is stored and status is scheduled, for at
                        // most three requests per launch.
                        if( retryCount < 2 ) {
                            // continue retry
                            requestFacebookToken();
                        } else {
                            // stop retry, report status anyway
                            StatsReportHelper.scheduleStatus(instance);
                        }
                    }
                }
            });
        } else {
            // When the SDK is unusable or a token is already stored, status is scheduled without a
            // request.
            StatsReportHelper.scheduleStatus(instance);
        }
    }
}
