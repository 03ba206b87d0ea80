/*
 * Runs the sending loop on its own single thread and reports each send to the callback, which
 * fills the session. startSending returns the loop's Future, and close interrupts the loop.
 */
package serverresponse

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory

/**
 * Sends packetCount UDP packets of packetSize bytes, packetDelayMs apart, to the echo server's
 * port (setting measure.udp.port, default 7, the echo service). Each packet carries its index and
 * its send time, which the echo brings back.
 */
class ServerResponseTestSender(
    private val socket: DatagramSocket,
    private val address: InetAddress,
    private val packetCount: Int,
    private val packetSize: Int,
    private val packetDelayMs: Int,
    private val callback: ServerResponseTestCallback,
    threadFactory: ThreadFactory,
) {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(threadFactory)

    fun startSending(): Future<*> = executor.submit {
        val port = Integer.getInteger("measure.udp.port", 7)
        // Holds at least HEADER_SIZE bytes, so a packetSize of 8 still sends 12. The one buffer is
        // reused and only its header is rewritten for each packet.
        val data = ByteArray(maxOf(packetSize, HEADER_SIZE))
        try {
            for (index in 0 until packetCount) {
                // Checked before each packet, so close stops the loop between sends.
                if (Thread.currentThread().isInterrupted) break
                val sendNanos = System.nanoTime()
                ByteBuffer.wrap(data).putInt(index).putLong(sendNanos)
                socket.send(DatagramPacket(data, data.size, address, port))
                callback.onPacketSent(index, sendNanos)
                // Skips the sleep after the last packet, so the end is reported without delay.
                if (packetDelayMs > 0 && index < packetCount - 1) Thread.sleep(packetDelayMs.toLong())
            }
        } catch (e: IOException) {
            // An I/O error stops the loop, and every later packet stays unsent.
            callback.onSendError()
        } catch (e: InterruptedException) {
            // cancelled
        }
        // Runs after a normal end, an I/O error or a cancel, so in each of these cases the
        // receiver learns that sending has stopped.
        callback.onSendingDone()
    }

    fun close() {
        executor.shutdownNow()
    }

    companion object {
        /** Index (4 bytes) and send time (8 bytes) at the start of each packet */
        const val HEADER_SIZE = 12
    }
}
