/*
 * Supplies the lock-screen library's configuration: a package whitelist copied from
 * PackageUtils.selfPackages, no extension object, and the native ad placement id to use.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import com.solronix.phone.cpucoolmaster.utils.AdPlacementConfig;
import com.solronix.phone.cpucoolmaster.utils.PackageUtils;
import com.nozzleapi.lockscreen.LockScreenExtension;
import com.nozzleapi.lockscreen.LockScreenSettings;

import java.util.ArrayList;
import java.util.List;

public class LockScreenCardProvider implements LockScreenSettings.ConfigProvider {
    @Override
    public List getPackages() {
        // Returns the same fresh copy as getWhitelist(), typed as the raw List that the interface
        // declares.
        return getWhitelist();
    }

    public ArrayList<String> getWhitelist() {
        // A new list on each call, so callers can change it without altering
        // PackageUtils.selfPackages.
        ArrayList<String> whitelist = new ArrayList<>();
        whitelist.addAll(PackageUtils.selfPackages);
        return whitelist;
    }

    @Override
    public LockScreenExtension getExtension() {
        // Returning null means no LockScreenExtension is supplied to the library.
        return null;
    }

    @Override
    public int getAdPlacementId() {
        return AdPlacementConfig.PID_NATIVE_SECOND;
    }
}
