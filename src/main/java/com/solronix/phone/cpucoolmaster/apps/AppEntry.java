/*
 * Describes one installed package by its name. Its PackageInfo and icon are held only through weak
 * references, so they can be collected and then reloaded on demand through AppManager. uid and
 * isSystem are refreshed whenever a PackageInfo is stored. The label is computed once, with
 * leading blanks removed, and then kept strongly.
 */
package com.solronix.phone.cpucoolmaster.apps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * 应用项
 */

public class AppEntry {
    // cached package info reference
    private WeakReference<PackageInfo> infoRef;

    // cached icon reference for loading from package
    private WeakReference<Drawable> iconRef;

    public final String packageName;

    private String label;

    public int uid = -1;

    public boolean isSystem;

    /**
     * Package-private, so only this package creates entries; pi must be non-null and carry
     * applicationInfo.
     */
    AppEntry(PackageInfo pi) {
        packageName = pi.packageName;
        update(pi);
    }

    private synchronized void update(PackageInfo pi) {
        infoRef = new WeakReference<>(pi);

        int flags = pi.applicationInfo.flags;
        uid = pi.applicationInfo.uid;
        // Either the system flag or the updated-system flag is enough, so an updated preinstalled
        // app still reads as system.
        isSystem = ((flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                || ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
    }

    /**
     * When the weak reference has been cleared, fetches the info again through
     * AppManager.findPackageInfo and refreshes uid and isSystem. If the package is gone it returns
     * null and leaves the earlier fields unchanged.
     */
    public synchronized PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        if (infoRef != null) {
            pi = infoRef.get();
            if (pi != null) {
                return pi;
            }
        }

        pi = AppManager.findPackageInfo(packageName);
        if (pi == null) {
            return null;
        }

        update(pi);
        return pi;
    }

    /**
     * For a missing package it returns AppManager's default icon without caching it, so the lookup
     * is repeated on the next call.
     */
    public Drawable getIcon() {
        Drawable icon = null;
        if (iconRef != null) {
            icon = iconRef.get();
            if (icon != null) {
                return icon;
            }
        }

        try {
            icon = AppManager.packageManager.getApplicationIcon(packageName);
            iconRef = new WeakReference<>(icon);
        } catch (PackageManager.NameNotFoundException e) {
            icon = AppManager.getDefaultIcon();
        }
        return icon;
    }

    /**
     * If the package can't be found, returns the package name but leaves label null, so the lookup
     * is tried again on the next call.
     */
    public String getLabel() {
        if(label == null){
            PackageInfo info = getPackageInfo();
            if(info == null){
                return packageName;
            }
            label = trimLeading(info.applicationInfo.loadLabel(AppManager.packageManager).toString());
        }
        return label;
    }

    private static String trimLeading(String text) {
        int len = text.length();
        int index = 0;

        for (; index < len && (text.charAt(index) <= ' ' || text.charAt(index) == 160); index++);

        if (index > 0) {
            return text.substring(index);
        }
        return text;
    }
}
