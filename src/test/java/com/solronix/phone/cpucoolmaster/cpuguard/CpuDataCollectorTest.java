package com.solronix.phone.cpucoolmaster.cpuguard;

import static com.solronix.phone.cpucoolmaster.cpuguard.CpuTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The collector's periodic tasks follow their callbacks. A class of its own, since the work
 * thread outlives the test.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuDataCollectorTest {

    @Test
    public void eachPeriodicStyleHasOneTaskWhileACallbackWantsIt() throws Exception {
        CpuDataCollector collector = CpuDataCollector.getInstance();
        collector.startWorkNow();
        AtomicInteger samples = new AtomicInteger();
        CpuDataCollector.DataListener listener = data -> samples.incrementAndGet();
        collector.registerCallback(listener, 4);
        waitFor(() -> samples.get() > 0);

        // Moved to style 8, which no other callback holds: the 1 s task starts.
        collector.updateCallback(listener, 8);
        int moved = samples.get();
        waitFor(() -> samples.get() >= moved + 3);

        // Removed and added again before the task's next run: still one sample a second (two
        // tasks would give ten in five seconds).
        collector.unregisterCallback(listener);
        collector.registerCallback(listener, 8);
        Thread.sleep(50);
        int again = samples.get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        int perFiveSeconds = samples.get() - again;
        assertTrue(perFiveSeconds + " samples", perFiveSeconds <= 7);
    }
}
