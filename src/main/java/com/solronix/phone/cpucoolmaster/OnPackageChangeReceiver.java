/*
 * Routes package added, removed, changed and replaced broadcasts to the matching AppManager
 * handler, using the package name from the intent data.
 */
package com.solronix.phone.cpucoolmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solronix.phone.cpucoolmaster.apps.AppManager;

import java.net.URI;

public class OnPackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // The data string has the form "package:<name>", so the scheme-specific part is the bare
        // name: "package:com.example.app" gives "com.example.app".
        String pkg = URI.create(intent.getDataString()).getSchemeSpecificPart();
        // True when a remove or add belongs to an update of an installed package; false when the
        // extra is absent.
        boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            AppManager.onPackageAdded(pkg, isReplacing);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            AppManager.onPackageRemoved(pkg, isReplacing);
        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            // Changed packages go to onPackageChanged and replaced (updated) packages to
            // onPackageReplaced.
            AppManager.onPackageChanged(pkg);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            AppManager.onPackageReplaced(pkg);
        }
    }
}
