/*
 * Runs on the sender's thread and writes send times, the send-error mark and the end flag straight
 * into the session fields that its receiving thread reads.
 */
package serverresponse

/** Tells the session what the sender did: each packet's send time, a send error, the end. */
class ServerResponseTestCallback(private val session: ServerResponseTestSession) {
    fun onPacketSent(index: Int, sendNanos: Long) {
        // Stored relative to the session start and 1 µs up, so a sent packet is never 0
        session.sendTimes[index] = (sendNanos - session.startNanos) / 1000L + 1L
        session.lastSendNanos = sendNanos
    }

    fun onSendError() {
        // -2 survives later receiving, because the receiver overwrites slot[0] only while it is
        // not negative.
        session.slot[0] = -2L
    }

    fun onSendingDone() {
        session.sendingDone = true
    }
}
