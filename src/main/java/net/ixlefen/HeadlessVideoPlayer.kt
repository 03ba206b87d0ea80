/*
 * Keeps the player thread and the test now running, and turns any failure on that thread into an
 * empty result for the waiting task.
 */
package net.ixlefen

import android.os.HandlerThread
import crash.CrashReporter
import player.PlayerController

/**
 * Plays video tests with no view, on one player thread it keeps across tests. A failure of the
 * current test ends it with no data.
 */
class HeadlessVideoPlayer(
    val playerFactory: PlayerFactory,
    val resultProcessor: VideoTestResultProcessor,
) {
    var handlerThread: HandlerThread? = null

    var currentPlayer: PlayerController? = null

    val exceptionHandler = Thread.UncaughtExceptionHandler { _, e ->
        CrashReporter.logException(e, "Uncaught exception on the headless player thread")
        onError()
    }

    fun onError() {
        currentPlayer?.let { VideoPlayer.logEvent(it, "ERROR") }
        // Stopping marks the controller finished, so a later end of playback cannot send data
        // after this null result.
        currentPlayer?.stop()
        resultProcessor.notifyVideoTestCompleted(null)
    }
}
