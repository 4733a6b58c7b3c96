/*
 * Loads three Roboto typefaces from the app's assets once and hands them out only when the device
 * language is English. The first getInstance call fixes the context and fonts for the process.
 */
package com.solronix.phone.cpucoolmaster.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    private static FontManager instance;
    private Context appContext;

    private Typeface medium;
    private Typeface light;
    private Typeface regular;

    private FontManager(Context ctx) {
        // Only the application context is kept, so the singleton does not hold the caller's
        // activity.
        appContext = ctx.getApplicationContext();
        medium = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Medium.ttf");
        light = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Light.ttf");
        regular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    public static FontManager getInstance(Context ctx) {
        // Double-checked creation builds the single instance once, and later calls ignore their
        // context argument.
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(ctx);
                }
            }
        }
        return instance;
    }

    public Typeface getMediumFont() {
        return isEnglishLocale() ? medium : null;
    }

    public Typeface getLightFont() {
        return isEnglishLocale() ? light : null;
    }

    public Typeface getRegularFont() {
        return isEnglishLocale() ? regular : null;
    }

    public boolean isEnglishLocale() {
        try {
            String lang = appContext.getResources().getConfiguration().locale.toString();
            // Matches on the locale string's prefix, so en_US and en_GB give true and fr_FR gives
            // false. Any exception also gives false.
            if (lang.startsWith("en"))
                return true;
        } catch (Exception e) {
        }
        return false;
    }
}
