/*
 * Writes the configured timeout values into the test's event log when run on the event thread.
 * Kind 2 joins three values, such as 10000/5000/3000 for initialisation, buffering and video info,
 * and other kinds do nothing.
 */
package app.video.player

/**
 * Work posted on the video test's event thread: 1 notes the global timeout in the event log,
 * 2 the initialisation, buffering and video-info timeouts.
 */
class PlayerRunnable(private val player: ExoPlayerVideoTest, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> player.logEvent("GLOBAL_TIMEOUT_SET", player.globalTimeoutMs)
            2 -> player.logEvent(
                "TIMEOUTS_SET",
                "${player.initialisationTimeoutMs}/${player.bufferingTimeoutMs}/${player.videoInfoRequestTimeoutMs}",
            )
        }
    }
}
