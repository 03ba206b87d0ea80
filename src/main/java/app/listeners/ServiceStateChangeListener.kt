/*
 * Records each radio service-state change in the video test's event log, stamped with the player's
 * elapsed time so it lines up with the playback events.
 */
package app.listeners

import android.telephony.ServiceState
import app.video.player.ExoPlayerVideoTest
import latency.EventLog
import latency.KeyValue

/**
 * Notes each change of the radio's service state during a video test in its event log. The int
 * is the measurement's kind (4, the video test).
 */
class ServiceStateChangeListener(
    private val player: ExoPlayerVideoTest,
    private val eventLog: EventLog,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) {
    fun onServiceStateChanged(serviceState: ServiceState) {
        // The state's numeric code is stored under the key STATE.
        eventLog.addEvent("SERVICE_STATE_CHANGED", arrayOf(KeyValue(serviceState.state, "STATE")), player.elapsedTime())
    }
}
