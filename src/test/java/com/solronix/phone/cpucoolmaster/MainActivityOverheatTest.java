package com.solronix.phone.cpucoolmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nozzleapi.library.notify.DataPipe;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The abnormal status (guard state 2). Its own class, since the sampling thread lives only in
 * the first test of a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityOverheatTest {

    @Test
    public void overheatShowsAbnormalStatus() throws InterruptedException {
        MainActivity activity = MainActivityTest.start();
        // Thresholds of 0: every sample counts as hot, so the tracker reaches its overheat state.
        DataPipe.deliver(AppPrefs.CPU_PROTECT_LIST_KEY, "{\"low_cpu_temp\":0,\"low_cpu_usage\":0,"
                + "\"hight_cpu_temp\":0,\"hight_cpu_usage\":0}");
        for (int i = 0; i < 400 && CpuGuard.getInstance().getGuardState() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("CPU is overheating", MainActivityTest.text(activity, R.id.cpu_status_des));
        assertEquals("Cool down", MainActivityTest.text(activity, R.id.btn_detect_overheating));
    }
}
