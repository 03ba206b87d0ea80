/*
 * Collects one run's figures. record counts the packets, then applyPackets fills latencies and
 * loss from packetsSent, so record must run first.
 */
package serverresponse

/** What one server-response run found; the result record is built from it. */
class ServerResponseTestOutcome(
    val packetCount: Int,
    val packetSizeBytes: Int,
    val packetDelayMs: Int,
    val hostname: String?,
    var statusCode: Int,
) {
    var connectTimeMs: Int? = null
    var hostAddress: String? = null
    var latencyMin: Long? = null
    var latencyMax: Long? = null
    var latencyMean: Long? = null
    var latencyMedian: Long? = null
    var jitter: Long? = null
    var packetLoss: Double? = null
    var lossRatio: Double? = null
    var packetsSent: Int? = null
    var packetsReceived: Int? = null
    var packetsLost: Int? = null
    var bandwidth: Long? = null
    var retries: Int? = null
    var receivedCount: Int? = null
    var errorCount: Int? = null
    var tag: String? = null
    var version: Int? = null
    var extra: String? = null
    var completed = false

    /** Counts the packets sent and the echoes received, and the packets that never went out. */
    fun record(slot: LongArray, sendTimes: LongArray, roundTrips: IntArray?) {
        val sent = sendTimes.count { it != 0L }
        packetsSent = sent
        // A positive slot[0] is the echo count; 0 or an error mark falls back to counting round
        // trips of 0 or more.
        receivedCount = if (slot[0] > 0) slot[0].toInt() else roundTrips?.count { it >= 0 } ?: 0
        // Counts the packets that were never sent, so 10 planned and 7 sent give 3.
        errorCount = packetCount - sent
    }
}
