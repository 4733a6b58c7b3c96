/*
 * Installs a package through Robolectric's package manager and checks that AppManager.getEntry
 * builds an entry whose label has lost its leading blanks, and that it returns null for a package
 * that is not installed and for an empty name.
 */
package com.solronix.phone.cpucoolmaster.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppManager's entries and AppEntry's label. */
@RunWith(RobolectricTestRunner.class)
public class AppEntryTest {

    @Test
    public void labelLosesLeadingBlanksAndUnknownPackagesHaveNoEntry() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The label starts with a no-break space and then a plain space; both are gone from the
        // expected label, though String.trim alone removes only characters up to U+0020.
        info.applicationInfo.nonLocalizedLabel = "\u00a0 Space Game";
        shadowOf(app.getPackageManager()).installPackage(info);

        assertEquals("Space Game", AppManager.getEntry("com.example.game").getLabel());
        assertNull(AppManager.getEntry("com.example.none"));
        assertNull(AppManager.getEntry(""));
    }
}
