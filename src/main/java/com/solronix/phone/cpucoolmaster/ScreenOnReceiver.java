/*
 * Logs each broadcast it receives and keeps the application object for its CPU state callback.
 */
package com.solronix.phone.cpucoolmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.solronix.phone.cpucoolmaster.cpuguard.CpuProcessor;

public class ScreenOnReceiver extends BroadcastReceiver implements CpuProcessor.StateChangeListener {
    /**
     * Set only in onReceive from CoolerMasterApp.instance, so onAbnormalChange needs a broadcast
     * to have been received first.
     */
    private CoolerMasterApp application;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        application = CoolerMasterApp.instance;

        AppLog.log(ScreenOnReceiver.class.getSimpleName(), "onReceive()");
        intent.getAction();
    }

    @Override
    public void onAbnormalChange(boolean normal) {

        PowerManager pm = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
    }
}
