/*
 * Registered as an ExoPlayer listener, it turns player callbacks into timings measured with
 * SystemClock.elapsedRealtime. reset must run before playback, since startTime otherwise stays 0
 * and timeToFirstFrame would count from boot.
 */
package monitoring

import android.os.SystemClock
import com.google.android.exoplayer2.Player

/**
 * Watches one test's playback: when the first frame was drawn, and how often and how long the
 * player was buffering. reset() starts a new test.
 */
class PlaybackMonitor : Player.Listener {
    @Volatile
    private var startTime = 0L

    @Volatile
    private var firstFrameTime = -1L

    @Volatile
    var bufferingCount = 0
        private set

    @Volatile
    private var bufferingDone = 0L

    @Volatile
    private var bufferingSince = -1L

    fun reset() {
        startTime = SystemClock.elapsedRealtime()
        firstFrameTime = -1L
        bufferingCount = 0
        bufferingDone = 0L
        bufferingSince = -1L
    }

    override fun onRenderedFirstFrame() {
        // Only the first frame after reset is recorded.
        if (firstFrameTime < 0) firstFrameTime = SystemClock.elapsedRealtime()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        val now = SystemClock.elapsedRealtime()
        if (playbackState == Player.STATE_BUFFERING) {
            // Repeated buffering reports within one stall count once.
            if (bufferingSince < 0) {
                bufferingSince = now
                bufferingCount++
            }
        } else if (bufferingSince >= 0) {
            // Any state other than buffering closes the stall. Example: buffering from 1000 ms
            // until ready at 1400 ms adds 400 ms.
            bufferingDone += now - bufferingSince
            bufferingSince = -1L
        }
    }

    /** ms from reset() to the first frame, -1 when none was drawn. */
    fun timeToFirstFrame(): Long = if (firstFrameTime < 0) -1L else firstFrameTime - startTime

    /** ms spent buffering, counting a buffering still going on. */
    fun bufferingTime(): Long =
        bufferingDone + if (bufferingSince >= 0) SystemClock.elapsedRealtime() - bufferingSince else 0L
}
