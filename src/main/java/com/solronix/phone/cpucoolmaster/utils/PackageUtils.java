/*
 * Answers questions about packages for other parts of the app: whether one is installed or
 * protected, its version name, and whether an intent has an activity to handle it. Protection
 * combines a fixed list, the protect list from CpuConfig and a name-prefix test. Installed state
 * and version come from AppManager entries.
 */
package com.solronix.phone.cpucoolmaster.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.solronix.phone.cpucoolmaster.apps.AppManager;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageUtils {

    // packages that are always treated as protected
    private final static String[] ignoredPackages = new String[]{
            "cn.opda.a.phonoalbumshoushou",
            "com.luckyshoppingdeal.dxls",
            "com.estrongs.android.pop",
            "cn.jingling.motu.photowonder",
            "com.szipcs.duprivacylock",
            "com.hiclub.global.mimic",
            "com.nozzle.code.baiducamera",
            "com.whosthat.phone",
            "com.trustgo.mobile.security",
            "com.nozzle.code.browser.inter",
            "com.nozzle.code.Funnypopularvideos",
            "com.psafe.msuite",
            "com.dulocker.lockscreen",
            "com.google.android.gms"
    };

    /**
     * A read-only set built once in the static block, so callers cannot add to it.
     */
    public final static Set<String> selfPackages;

    static
    {
        Set<String> tempSet = new HashSet<String>();
        tempSet.add("com.nozzleapi.dxbs.paid");
        tempSet.add("com.nozzleapi.dxbs");
        tempSet.add("com.nozzleapi.powermanager");

        selfPackages = Collections.unmodifiableSet(tempSet);
    }

    public static boolean isInstalled(String packageName) {
        return AppManager.getEntry(packageName) != null;
    }

    public static boolean isProtected(String packageName) {
        // Null or empty names are never protected. Otherwise the fixed list, the CpuConfig list
        // and the prefix test are tried in that order, and the first match returns true.
        if (!TextUtils.isEmpty(packageName)) {
            for (String ignoredPackage : ignoredPackages) {
                if (ignoredPackage.equals(packageName)) {
                    return true;
                }
            }

            if (CpuConfig.getInstance().getProtectList().contains(packageName)) {
                return true;
            }

            // Covers any package whose name starts with either prefix, whether or not it is
            // listed.
            if (packageName.startsWith("com.nozzleapi") || packageName.startsWith("com.nozzle")) {
                return true;
            }
        }
        return false;
    }
    
    public static String getVersionName(String packageName){
        String versionName = "";
        
        try {
            // A missing package leaves the empty string instead of throwing.
            versionName = AppManager.getEntryOrThrow(packageName).getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        boolean isResolvable = false;
        // A null intent, which getRateIntent returns when the store app is absent, counts as not
        // resolvable, and so does a null context.
        if (intent != null && context != null) {
            PackageManager packageManager = context.getPackageManager();
            int flags = PackageManager.GET_ACTIVITIES;
            List<ResolveInfo> activities = packageManager
                    .queryIntentActivities(intent, flags);

            // One matching activity is enough.
            if (activities != null && activities.size() > 0) {
                isResolvable = true;
            }
        }
        return isResolvable;
    }
}
