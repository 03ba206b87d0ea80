/*
 * Links the receiving side to the sender through shared fields. The sender's callback writes
 * sendTimes, lastSendNanos, sendingDone and slot, while the receiving thread writes roundTrips,
 * slot, results and finished. socket must be set before start, which runs receive on a new thread.
 * applyPackets later turns the arrays into figures, after record has set packetsSent.
 */
package serverresponse

import android.os.Bundle
import app.netconfig.ServerResponseTestConfig
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.SocketException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.util.concurrent.ThreadFactory

/**
 * Receives the echoes of one server-response test on its socket. slot[0] counts the echoes
 * received, or is negative after an error (-1 receiving, -2 sending). When receiving ends
 * (every echo back, 2 s after the last send, or timeoutMs) results holds the send times
 * ("srtest_2", µs, 0 = not sent), the round-trip times ("srtest_3", µs, -1 = no echo) and the
 * status ("srtest_5"), and finished is set.
 */
class ServerResponseTestSession {
    @Volatile
    var finished = false
    var slot = LongArray(1)
    var socket: DatagramSocket? = null
    @Volatile
    var results = Bundle()

    var sendTimes = LongArray(0)
    var roundTrips = IntArray(0)
    var startNanos = 0L
    @Volatile
    var lastSendNanos = 0L
    @Volatile
    var sendingDone = false
    @Volatile
    private var receiver: Thread? = null

    fun start(packetCount: Int, timeoutMs: Long, packetSize: Int, threadFactory: ThreadFactory) {
        // Sized to packetCount, so the sender's indices must stay below it.
        sendTimes = LongArray(packetCount)
        roundTrips = IntArray(packetCount) { -1 }
        sendingDone = false
        startNanos = System.nanoTime()
        val socket = socket!!
        // Converts timeoutMs to nanoseconds past the start; for example, 5000 ms gives startNanos
        // plus 5,000,000,000.
        val deadline = startNanos + timeoutMs * 1_000_000L
        receiver = threadFactory.newThread { receive(socket, packetCount, packetSize, deadline) }.also { it.start() }
    }

    private fun receive(socket: DatagramSocket, packetCount: Int, packetSize: Int, deadline: Long) {
        val buffer = ByteArray(maxOf(packetSize, ServerResponseTestSender.HEADER_SIZE) + 1)
        var status = ServerResponseTestStatus.COMPLETED.value
        var received = 0
        try {
            while (received < packetCount && !Thread.currentThread().isInterrupted) {
                val now = System.nanoTime()
                var until = deadline
                // Once sending ends, the wait is cut to 2 s after the last send, unless the
                // overall deadline comes first.
                if (sendingDone) until = minOf(until, lastSendNanos + ECHO_WAIT_NANOS)
                if (now >= until) break
                // Capped at 2000 ms so the loop rechecks sendingDone and the interrupt at least
                // every 2 s. The floor of 1 ms is needed because a timeout of 0 would block
                // forever. For example, 3.5 s left waits 2000 ms and 0.4 ms left waits 1 ms.
                socket.soTimeout = ((until - now) / 1_000_000L).coerceIn(1L, 2000L).toInt()
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    socket.receive(packet)
                } catch (e: SocketTimeoutException) {
                    continue
                }
                val arrival = System.nanoTime()
                if (packet.length < ServerResponseTestSender.HEADER_SIZE) continue
                val data = ByteBuffer.wrap(packet.data, 0, packet.length)
                val index = data.int
                val sent = data.long
                // Out-of-range indices and duplicate echoes are ignored, so each packet is counted
                // once. The round trip is the arrival time minus the send time the echo carries,
                // in µs; both come from System.nanoTime in this process.
                if (index in 0 until packetCount && roundTrips[index] < 0) {
                    roundTrips[index] = ((arrival - sent) / 1000L).toInt()
                    received++
                    if (slot[0] >= 0) slot[0] = received.toLong()
                }
            }
        } catch (e: SocketException) {
            // closed by reset(): the test is over
        } catch (e: IOException) {
            slot[0] = -1L
            status = ServerResponseTestStatus.ERROR.value
        }
        // A new Bundle is assigned before finished is set. Both fields are volatile, so a thread
        // that sees finished as true also sees these results.
        results = Bundle().apply {
            putLongArray("srtest_2", sendTimes)
            putIntArray("srtest_3", roundTrips)
            putInt("srtest_5", status)
        }
        finished = true
    }

    fun reset() {
        // The loop checks the interrupt at its top, so a waiting receive ends within its timeout
        // of at most 2 s.
        receiver?.interrupt()
        receiver = null
    }

    companion object {
        /** How long an echo may take after the last packet was sent */
        private const val ECHO_WAIT_NANOS = 2_000_000_000L

        /** Works the latencies, jitter, loss and bandwidth out of the send and round-trip times. */
        @JvmStatic
        fun applyPackets(
            config: ServerResponseTestConfig,
            sendTimes: LongArray,
            slot: LongArray,
            roundTrips: IntArray?,
            outcome: ServerResponseTestOutcome,
        ) {
            val trips = roundTrips ?: IntArray(sendTimes.size) { -1 }
            // Only packets that were both sent and echoed count, and latencies stay in index order
            // rather than arrival order.
            val received = sendTimes.indices.filter { sendTimes[it] != 0L && trips[it] >= 0 }
            val latencies = received.map { trips[it].toLong() }
            if (latencies.isNotEmpty()) {
                val sorted = latencies.sorted()
                outcome.latencyMin = sorted.first()
                outcome.latencyMax = sorted.last()
                // Integer mean, so round trips 10, 14 and 11 give 11.
                outcome.latencyMean = latencies.sum() / latencies.size
                // An even count averages the middle two, so 10, 11, 14 and 20 give (11 + 14) / 2 =
                // 12.
                outcome.latencyMedian = if (sorted.size % 2 == 1) sorted[sorted.size / 2]
                else (sorted[sorted.size / 2 - 1] + sorted[sorted.size / 2]) / 2
                // Mean difference between the round trips of consecutive echoes
                outcome.jitter = if (latencies.size > 1)
                    // Follows index order, so round trips 10, 14 and 11 give (4 + 3) / 2 = 3.
                    latencies.zipWithNext { a, b -> Math.abs(b - a) }.sum() / (latencies.size - 1) else 0L
                // Bytes echoed per second, from the first send to the last arrival
                val first = sendTimes[received.first()]
                // Send time plus round trip is the echo's arrival in µs since the start. For
                // example, 3 echoes of 100 bytes, first sent at 1 µs and last back at 2001 µs,
                // give 3 × 100 × 1,000,000 / 2000 = 150,000 bytes per second.
                val last = received.maxOf { sendTimes[it] + trips[it] }
                // At least 1 µs, so a zero span never divides by zero.
                val span = maxOf(1L, last - first)
                outcome.bandwidth = latencies.size.toLong() * config.packetSizeBytes * 1_000_000L / span
            }
            // Without record, sent is 0, packetsLost turns negative, and lossRatio and packetLoss
            // stay null.
            val sent = outcome.packetsSent ?: 0
            outcome.packetsReceived = latencies.size
            outcome.packetsLost = sent - latencies.size
            if (sent > 0) {
                // For example, 10 sent and 8 echoed give 0.2 and 20.0.
                outcome.lossRatio = (sent - latencies.size).toDouble() / sent
                outcome.packetLoss = outcome.lossRatio!! * 100.0
            }
            // Complete when every packet went out, whether or not its echo came back
            outcome.completed = sent == config.packetCount && slot[0] >= 0
        }
    }
}
