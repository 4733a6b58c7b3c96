// Stand-in for the lock-screen library's settings: keeps the cards and config the app hands in,
// and whether the lock screen is on (in SharedPreferences). When the screen goes off while the
// lock screen is on and the device charges, it shows the lock screen (LockScreenContainer).
// Guide and recommendation are never suppressed here.
package com.nozzleapi.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.nozzleapi.lockscreen.card.LockScreenCard;

import java.util.ArrayList;
import java.util.List;

public final class LockScreenSettings {

    /** What the app supplies to the library. */
    public interface ConfigProvider {
        List getPackages();

        LockScreenExtension getExtension();

        int getAdPlacementId();
    }

    private static final String PREFS = "lock_screen_settings";
    private static final String KEY_ENABLED = "enabled";
    private static LockScreenSettings instance;
    static boolean debug;

    private final SharedPreferences prefs;
    private ConfigProvider provider;
    private List<LockScreenCard> cards = new ArrayList<>();

    private LockScreenSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Intent battery = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (isEnabled() && battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
                    ctx.startActivity(new Intent(ctx, LockScreenContainer.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static synchronized LockScreenSettings getInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenSettings(context.getApplicationContext());
        }
        return instance;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public void setCardProvider(ConfigProvider value) {
        provider = value;
    }

    public void setCards(List<LockScreenCard> value) {
        cards = new ArrayList<>(value);
    }

    /** The cards the app handed in, in order. */
    public List<LockScreenCard> getCards() {
        return cards;
    }

    public boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public boolean isGuideSuppressed() {
        return false;
    }

    public boolean isRecommendSuppressed() {
        return false;
    }
}
