package com.solronix.phone.cpucoolmaster;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solronix.phone.cpucoolmaster.card.CardSequenceParser;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuConfig;
import com.solronix.phone.cpucoolmaster.lockscreen.RecommendPrefs;
import com.nozzleapi.library.notify.DataPipe;

/**
 * Starts, once at app start, what nothing else starts: the remote config listeners and their
 * first load, and the screen-on receiver.
 */
public class AppInitializer {

    private static final DataPipe.Listener configListener = new DataPipe.Listener() {
        @Override
        public void onDataChanged(String key, String data) {
            AppLog.debug("AppInitializer", "config changed %s === %s", key, data);
            if (AppPrefs.RECOMMEND_CONFIG_KEY.equals(key)) {
                RecommendPrefs.applyRemoteConfig(data);
            } else if (AppPrefs.CARD_CONFIG_KEY.equals(key)) {
                // A parser not yet built reads the new config when it is.
                if (CardSequenceParser.hasInstance()) {
                    CardSequenceParser.getInstance().parse(data);
                }
            }
        }
    };

    public static void init(Context context) {
        CpuConfig cpuConfig = CpuConfig.getInstance();
        cpuConfig.registerDataPipe();
        cpuConfig.loadFromDataPipe();

        DataPipe.register(AppPrefs.RECOMMEND_CONFIG_KEY, configListener);
        RecommendPrefs.applyRemoteConfig(DataPipe.getData(AppPrefs.RECOMMEND_CONFIG_KEY));
        DataPipe.register(AppPrefs.CARD_CONFIG_KEY, configListener);

        context.getApplicationContext().registerReceiver(new ScreenOnReceiver(),
                new IntentFilter(Intent.ACTION_SCREEN_ON));
    }
}
