/*
 * Records how many bytes a datagram filled and, set later by the receiver, when it arrived.
 */
package udp

import java.nio.ByteBuffer

/** One packet a UDP download test received: its size and its arrival time after the test's start. */
class UdpPacket(data: ByteBuffer) {
    /**
     * position() is where writing stopped, which equals the datagram's length only if the buffer
     * started at position 0 and has not been flipped.
     */
    val size: Int = data.position()

    var elapsedMicros: Long = 0L

    override fun toString(): String = "UdpPacket(size=$size, elapsedMicros=$elapsedMicros)"
}
