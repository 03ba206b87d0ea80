package app.listeners

import app.video.player.ExoPlayerVideoTest
import latency.EventLog
import latency.KeyValue

/**
 * Notes each change of the active network's type during a video test in its event log. The int
 * is the measurement's kind (4, the video test).
 */
class NetworkChangeListener(
    private val player: ExoPlayerVideoTest,
    private val eventLog: EventLog,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) {
    fun onNetworkChanged(networkType: Int) {
        eventLog.addEvent("NETWORK_CHANGED", arrayOf(KeyValue(networkType, "NETWORK_TYPE")), player.elapsedTime())
    }
}
