// Stand-in for the lock-screen library's settings: keeps the cards and config the app hands in,
// and whether the lock screen is on (in SharedPreferences). Guide and recommendation are never
// suppressed here.
package com.nozzleapi.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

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
