/*
 * Turns every monitor callback into one event-log entry holding the network's type and subtype,
 * stamped with the player's elapsed time rather than wall-clock time. onEvent keeps the event's
 * own name but needs its value to be a u_2, or the cast throws; onNetworkChanged always uses
 * NETWORK_CHANGED.
 */
package app.listeners

import app.video.player.ExoPlayerVideoTest
import l0.u_2
import latency.EventLog
import latency.KeyValue
import network.NetworkMonitor

/**
 * Notes the active network, and each change of its type or subtype, during a video test in its
 * event log. The int is the measurement's kind (4, the video test).
 */
class NetworkChangeListener(
    private val player: ExoPlayerVideoTest,
    private val eventLog: EventLog,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : NetworkMonitor.Listener {
    override fun onEvent(name: String, value: Any?) = note(name, value as u_2)

    override fun onNetworkChanged(networkType: u_2) = note("NETWORK_CHANGED", networkType)

    private fun note(name: String, networkType: u_2) = eventLog.addEvent(name,
        arrayOf(KeyValue(networkType.a, "NETWORK_TYPE"), KeyValue(networkType.b, "NETWORK_SUBTYPE")), player.elapsedTime())
}
