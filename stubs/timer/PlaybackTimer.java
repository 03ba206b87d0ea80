package timer;

import android.os.Handler;

/** Stand-in with only the members b_2 (kind 18) calls: a playback timeout that ticks every second. */
public interface PlaybackTimer {
    long getStartedAt();

    long getTimeoutMs();

    Handler getHandler();

    Runnable getTicker();

    void tick();
}
