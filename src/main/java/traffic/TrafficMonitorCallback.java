/*
 * One Recorder per callback. Its startUptime is taken when the callback is built, so sample times
 * count from construction on the uptimeMillis clock, which stops during deep sleep.
 */
package traffic;

import java.util.ArrayList;
import java.util.List;

import samples.TrafficSample;

/** Keeps the traffic samples taken while a test runs (recorder). */
public final class TrafficMonitorCallback {
    public final Recorder recorder = new Recorder();

    /** startUptime: when sampling began (uptime ms); samples: guarded by their own monitor. */
    public static final class Recorder {
        public long startUptime = android.os.SystemClock.uptimeMillis();
        public final List<TrafficSample> samples = new ArrayList<>();
    }
}
