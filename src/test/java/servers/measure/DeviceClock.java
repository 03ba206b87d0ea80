/*
 * A daemon thread, started in the constructor, wakes about every 5 ms and advances Robolectric's
 * shadow SystemClock by the real milliseconds that have passed, until close interrupts it. Used
 * with try-with-resources, it limits the ticking to one block.
 */
package servers.measure;

import java.time.Duration;
import org.robolectric.shadows.ShadowSystemClock;

/** Moves Robolectric's SystemClock on with real time while a measurement runs, as on a device. */
public final class DeviceClock implements AutoCloseable {
    private final Thread ticker;

    public DeviceClock() {
        ticker = new Thread(() -> {
            long last = System.nanoTime();
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.nanoTime();
                long millis = (now - last) / 1_000_000L;
                if (millis > 0) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
                    // last moves only by whole milliseconds, so the remainder carries into the
                    // next tick. For example, 7.6 ms elapsed advances the clock 7 ms and keeps 0.6
                    // ms.
                    last += millis * 1_000_000L;
                }
            }
        }, "device-clock");
        ticker.setDaemon(true);
        ticker.start();
    }

    @Override
    public void close() {
        ticker.interrupt();
    }
}
