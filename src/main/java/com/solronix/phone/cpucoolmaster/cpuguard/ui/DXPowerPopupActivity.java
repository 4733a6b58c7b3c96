package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.app.Activity;
import android.os.Bundle;

import com.solronix.phone.cpucoolmaster.StatsReportHelper;

/**
 * Base of the app's screens. A screen that names itself through getPageTag has its page show
 * counted when it is created.
 */
public class DXPowerPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reportTag drops a null or empty tag, so a screen without a tag reports nothing.
        StatsReportHelper.reportTag(getPageTag());
    }

    /**
     * The stats name of this screen, or null when it has none.
     */
    protected String getPageTag() {
        return null;
    }
}
