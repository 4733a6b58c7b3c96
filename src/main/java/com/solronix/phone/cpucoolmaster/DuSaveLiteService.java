/*
 * Started by CoolerMasterApp. Before JELLY_BEAN_MR2 it runs in the foreground with a blank
 * notification; otherwise it stays a plain started service.
 */
package com.solronix.phone.cpucoolmaster;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class DuSaveLiteService extends Service {
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    @Override
    public void onCreate() {
        super.onCreate();

        if (!isModernSdk()) {
            startForeground(101, new Notification());
        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    private boolean isModernSdk() {
        return sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
