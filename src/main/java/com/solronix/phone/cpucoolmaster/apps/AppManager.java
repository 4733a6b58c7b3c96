/*
 * Keeps a process-wide map from package name to AppEntry, using the package manager of the
 * application instance, and tells registered listeners about package events. getEntry loads a
 * package through findPackageInfo and stores a new entry. The event methods update the map for
 * adds and removes and then call each listener with a code: 1 from onPackageAdded, 2 from
 * onPackageRemoved, 3 from onPackageChanged and 4 from onPackageReplaced. Map writes are guarded
 * by lock, and listener loops by the listeners list itself.
 */
package com.solronix.phone.cpucoolmaster.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppManager {

    public interface AppChangeListener {
        void onChanged(int what, String packageName, AppEntry entry);
    }

    /**
     * While false, createEntry queries the package manager on every call; once true, it only reads
     * the map.
     */
    private static boolean cacheReady;

    /**
     * These static initializers read CoolerMasterApp.instance, so the application must exist
     * before this class is first used.
     */
    private static final Context context = CoolerMasterApp.instance;

    static final PackageManager packageManager = context.getPackageManager();

    private static final HashMap<String, AppEntry> entries = new HashMap<>();

    private static final Object lock = new Object();

    private static final ArrayList<AppChangeListener> listeners = new ArrayList<>();

    /**
     * Also requests disabled components and signatures. An unknown package yields null instead of
     * an exception.
     */
    static PackageInfo findPackageInfo(String packageName) {
        try {
            int flags = PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_SIGNATURES;
            return packageManager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A null or empty name yields null without any lookup.
     */
    public static AppEntry getEntry(String packageName) {
        return TextUtils.isEmpty(packageName) ? null : createEntry(packageName);
    }

    /**
     * Turns a null entry into a NameNotFoundException that carries the package name.
     */
    public static AppEntry getEntryOrThrow(String packageName) throws PackageManager.NameNotFoundException{
        AppEntry entry = getEntry(packageName);
        if(entry == null){
            throw new PackageManager.NameNotFoundException(packageName + " not found!");
        }
        return entry;
    }

    public static Drawable getDefaultIcon() {
        return context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
    }

    /**
     * Events flagged as replacing are skipped. Listeners are told only when the package info can
     * be loaded.
     */
    public static void onPackageAdded(String packageName, boolean replacing) {
        if (replacing) {
            return;
        }

        AppLog.debug("AppManager", "onPackageAdd " + packageName);

        AppEntry entry;
        PackageInfo info = findPackageInfo(packageName);
        if (info != null) {
            synchronized (lock) {
                entry = new AppEntry(info);
                entries.put(entry.packageName, entry);
            }
            // Listeners run outside lock, after the map already holds the new entry.
            synchronized (listeners) {
                for (AppChangeListener listener : listeners) {
                    listener.onChanged(1, packageName, entry);
                }
            }
        }
    }

    /**
     * Listeners are notified even when nothing was cached, in which case the entry passed is null.
     */
    public static void onPackageRemoved(String packageName, boolean replacing) {
        if (replacing) {
            return;
        }

        AppEntry entry;
        synchronized (lock) {
            entry = entries.remove(packageName);
        }

        synchronized (listeners) {
            for (AppChangeListener listener : listeners) {
                listener.onChanged(2, packageName, entry);
            }
        }
    }

    /**
     * Leaves the map untouched and passes a null entry to each listener.
     */
    public static void onPackageChanged(String packageName) {
        synchronized (listeners) {
            for (AppChangeListener listener : listeners) {
                listener.onChanged(3, packageName, null);
            }
        }
    }

    public static void onPackageReplaced(String packageName) {
        synchronized (listeners) {
            for (AppChangeListener listener : listeners) {
                listener.onChanged(4, packageName, null);
            }
        }
    }

    /**
     * With cacheReady false, each call builds a fresh AppEntry and replaces any existing one in
     * the map, so two calls for the same package return different objects.
     */
    private static AppEntry createEntry(String packageName) {
        if (cacheReady) {
            return entries.get(packageName);
        }

        PackageInfo info = findPackageInfo(packageName);
        if (info == null) {
            return null;
        }

        synchronized (lock) {
            AppEntry entry = new AppEntry(info);
            entries.put(packageName, entry);
            return entry;
        }
    }
}
