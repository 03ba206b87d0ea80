/*
 * A stopwatch on elapsedRealtime: start stamps the time, and elapsed returns the difference, or -1
 * before any start.
 */
package timing

import android.os.SystemClock

/**
 * Measures how long a video test has run since start().
 */
class PlaybackTimer {
    var startedAt = -1L

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun elapsed(): Long = if (startedAt < 0) -1L else SystemClock.elapsedRealtime() - startedAt
}
