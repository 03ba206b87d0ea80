/*
 * Writes debug lines timed against the controller's testStartTime; for example, a start at 1000
 * with now at 4500 gives 3500 ms.
 */
package net.ixlefen

import android.os.SystemClock
import android.util.Log
import player.PlayerController

/**
 * The video test's event log: each event with the ms since the test started.
 */
object VideoPlayer {
    @JvmStatic
    fun logEvent(controller: PlayerController, event: String) {
        Log.d("VideoPlayer", "$event at ${SystemClock.elapsedRealtime() - controller.testStartTime} ms")
    }
}
