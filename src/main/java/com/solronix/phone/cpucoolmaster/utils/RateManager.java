/*
 * Decides when to ask the user to rate the app and builds the store intent that opens the rating
 * page. One lazily created instance loads saved state from shared preferences and listens for a
 * local go_rate broadcast that marks the app as rated. shouldShow requires that flag to be unset,
 * a network, a resolvable store intent, and at least the configured interval since the last
 * prompt. Each true answer records the current time, so the next prompt waits a full interval.
 */
package com.solronix.phone.cpucoolmaster.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.card.CardPage;

import java.util.Date;
import java.util.HashMap;

public class RateManager {
    private boolean hasRated = false;
    private long lastShowTime;
    private Context context = CoolerMasterApp.instance;
    private SharedPreferences prefs = AppPrefs.getPrefs();

    private long optimizeNewTime;
    private long optimizeAgainNewTime;
    private long optimizeMoreTime;
    private long changeSkinNewTime;

    private static RateManager instance;
    public static int RATE_CODE_PRIMARY = 100;
    public static int RATE_CODE_SECONDARY = 101;

    private HashMap<String, RateConfig> cache;

    private RateManager() {
        hasRated = prefs.getBoolean("had_rated_new", false);
        optimizeNewTime = prefs.getLong(RateTimeKey.OptimizeNew.name(), -1);
        optimizeAgainNewTime = prefs.getLong(RateTimeKey.OptimizeAgainNew.name(), -1);
        optimizeMoreTime = prefs.getLong(RateTimeKey.OptimizeMore.name(), -1);
        changeSkinNewTime = prefs.getLong(RateTimeKey.ChangeSkinNew.name(), -1);

        // Registered once with the application context, so any go_rate broadcast sent through
        // LocalBroadcastManager reaches this instance.
        LocalBroadcastManager.getInstance(context).registerReceiver(new RatedReceiver(),
                new IntentFilter("go_rate"));
        cache = new HashMap<String, RateConfig>();

        loadLastShowTime();
    }
    public static RateManager getInstance() {
        if (instance == null) {
            instance = new RateManager();
        }
        return instance;
    }

     /**
      * Only CPU_TEMP maps to an entrance, so any other page throws IllegalArgumentException before
      * the rate checks run.
      */
     public boolean shouldShowForCard(CardPage page, RateScene scene, long ellapsedAfterInstall) {
        RateEntrance rateEntrance = RateEntrance.fromCard(page);
         if (rateEntrance == null)
             throw new IllegalArgumentException("EntranceType Error : " + page);

        return shouldShow(rateEntrance, scene, ellapsedAfterInstall);
    }

    public boolean shouldShow(RateEntrance entrance, RateScene scene, long ellapsedAfterInstall) {
        boolean shouldShow = false;
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(context);
        // getRateIntent returns null without the store app, and a null intent is not resolvable,
        // so this is then false.
        boolean hasGooglePlay = PackageUtils.isIntentResolvable(context, getRateIntent(context));

        if (RateConfig.enabled && !hasRated && hasNetwork && hasGooglePlay) {
            long now = new Date().getTime();
            // The interval is 43200 seconds, or 12 hours. With a stored time of 0 on first use,
            // the first call passes, and a call 11 hours after a shown prompt does not.
            shouldShow = now - lastShowTime > (RateConfig.intervalSeconds * 1000);
            if (shouldShow) {
                // Showing is recorded here, so shouldShow is not a pure check: a true result
                // starts a new interval.
                lastShowTime = new Date().getTime();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("last_show_time_today", lastShowTime);
                editor.apply();
            }
        }
        return shouldShow;
    }

    public static Intent getRateIntent(Context context) {
        // Points at the store's web details page for this package, and setPackage limits the
        // intent to the store app.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+ context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // only target Google Play when it is installed
        if (PackageUtils.isInstalled("com.android.vending")) {
            intent.setPackage("com.android.vending");
            // NEW_TASK lets the intent start from a non-activity context such as the application
            // context kept here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = null;
        }
        return intent;
    }

    private void loadLastShowTime() {
        lastShowTime = prefs.getLong("last_show_time_today", 0);
    }

    public enum RateScene {
        Optimize,
        ChangeSkin,
        MainTabNewUser
    }

    public enum RateEntrance {
        RATE_HOME,
        RATE_DIAGNOSTIC,
        RATE_CPU_TEMP,
        RATE_DEEP_SAVER,
        RATE_NOTIFICATION_SAVER,
        RATE_LANDING_PAGE,
        RATE_CHANGE_SKIN;

        public static RateEntrance fromCard(CardPage page) {
            RateEntrance rateEntrance = null;
            switch (page) {
                case CPU_TEMP:
                    rateEntrance = RateEntrance.RATE_CPU_TEMP;
                    break;
                default:
                    break;
            }
            return rateEntrance;
        }
    }

    public enum RateTimeKey {
        OptimizeNew,
        OptimizeAgainNew,
        OptimizeMore,
        ChangeSkinNew,
        MainTabNewUserRate,
    }

    private class RatedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Once the flag is set, later broadcasts are ignored.
            if (hasRated) {
                return;
            }

            if ("go_rate".equals(intent.getAction())) {
                // commit writes synchronously and returns whether it succeeded, so the in-memory
                // flag becomes true only if the write did.
                hasRated = prefs.edit().putBoolean("had_rated_new", true).commit();
            }
        }
    }

    private static class RateConfig {
        private static boolean enabled = true;

        /**
         * The gap between prompts in seconds, multiplied by 1000 to compare with millisecond
         * times.
         */
        private static int intervalSeconds = 43200;

        private static int maxCount = 2;
    }
}
