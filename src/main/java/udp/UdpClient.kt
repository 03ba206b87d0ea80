/*
 * Holds one timed UDP receive: the channel, the packets and a deadline counted from construction.
 * isRunning() tests the deadline and closes the channel once it passes; addPacket() appends under
 * the instance lock; finish() gives the listener the live list, not a copy, then clears job.
 */
package udp

import android.os.SystemClock
import java.nio.channels.DatagramChannel
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The receiving side of a UDP download test: the server sends [Config.burstCount] bursts of
 * [Config.packetCount] packets of [Config.packetSize] bytes to [channel]; NetworkJob (type 2) reads
 * them until [durationMs] has passed, then the channel is closed.
 */
class UdpClient(
    val channel: DatagramChannel,
    val config: Config,
    val durationMs: Int,
    var listener: Listener?,
    var job: Any?,
) {
    class Config(val packetCount: Int, val burstCount: Int, val packetSize: Int)

    interface Listener {
        fun onStarted()

        fun onPacketReceived(packet: UdpPacket)

        fun onError(e: Exception)

        fun onFinished(packets: List<UdpPacket>)
    }

    var shouldStart = AtomicBoolean(true)

    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    var packets = ArrayList<UdpPacket>()

    /**
     * elapsedRealtime keeps counting in deep sleep and ignores clock changes; the deadline runs
     * from construction, not from the first packet.
     */
    private val startMillis = SystemClock.elapsedRealtime()

    /** False once [durationMs] has passed since the client was made; the first call after that closes the channel, which ends a waiting read. */
    fun isRunning(): Boolean {
        // Worked: with durationMs 10000, a call 9999 ms after construction returns true; from
        // 10000 ms on, the channel is closed and false is returned.
        if (SystemClock.elapsedRealtime() - startMillis < durationMs) return true
        closeChannel()
        return false
    }

    @Synchronized
    fun addPacket(packet: UdpPacket) {
        packets.add(packet)
    }

    fun closeChannel() {
        // The isOpen check makes repeat calls a no-op; closing also ends a read blocked on this
        // channel with AsynchronousCloseException.
        if (channel.isOpen) channel.close()
    }

    /** Hands the received packets to the listener; the client has no job after that. */
    fun finish() {
        listener?.onFinished(packets)
        job = null
    }
}
