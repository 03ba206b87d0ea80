/*
 * Runs one deferred job chosen by type: 0 hands a bundle to a processor, 1 closes out a session,
 * and any other value runs a UDP receive loop. A constructor sets each field once, so payload and
 * target must have the types that the chosen branch casts them to.
 */
package net

import android.os.Bundle
import android.os.SystemClock
import app.runner.TaskRunnable
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.NotYetConnectedException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import crash.CrashReporter
import udp.UdpClient
import udp.UdpPacket

// Runs one of several deferred jobs, selected by [type].
class NetworkJob : Runnable {
    private val target: Any?
    private val payload: Any?
    private val timestamp:Long
    private val type: Int

    constructor(payload: Any?, target: Any?, timestamp: Long, type: Int) {
        this.payload = payload
        this.target = target
        this.timestamp = timestamp
        this.type = type
    }

    /**
     * Shorthand for the bundle job, with type fixed at 0.
     */
    constructor(connection: BundleProcessor, bundle: Bundle, timestamp: Long) {
        this.payload = bundle
        this.target = connection
        this.timestamp = timestamp
        this.type = 0
    }

    override fun run() {
        when (type) {
            0 -> (target as BundleProcessor).process(
                    (payload as Bundle?)!!, timestamp)

            1 -> {
                val tracker = payload as SessionTracker
                tracker.update(target as SessionState?, false, timestamp)
                // The tracker's current value is cleared after the update with false, and then the
                // session manager's worker is checked and sent a follow-up task.
                tracker.current = null
                (tracker.host as SessionManager?)!!.getWorker().also{
                    it.checkThread()
                    it.checkState()
                    it.post(TaskRunnable(12, it, null))
                }
            }
            else -> {
                val client = target as UdpClient
                // Returns at once unless the start flag is set; the flag is replaced with a false
                // one below, so a second run on the same client exits here.
                if (!client.shouldStart.get()) return
                client.scheduler.schedule(Runnable {
                    client.isRunning()
                }, client.durationMs.toLong(), TimeUnit.MILLISECONDS)
                // The product only sets the list's initial capacity.
                client.packets = ArrayList(client.config.packetCount * client.config.burstCount)
                val data = ByteBuffer.allocate(client.config.packetSize).order(ByteOrder.BIG_ENDIAN)
                client.shouldStart = AtomicBoolean(false)
                client.listener?.onStarted()
                try {
                    while (client.isRunning()) {
                        data.clear()
                        client.channel.read(data)
                        val segment = UdpPacket(data)

                        // timestamp must come from elapsedRealtimeNanos; for example, a timestamp
                        // of 1,000,000,000 ns read at 1,002,500,000 ns gives 2,500,000 ns, stored
                        // as 2,500 microseconds.
                        val elapsedTime = SystemClock.elapsedRealtimeNanos() - timestamp
                        segment.elapsedMicros = TimeUnit.MICROSECONDS.convert(elapsedTime, TimeUnit.NANOSECONDS)
                        client.addPacket(segment)
                        segment.toString()
                        client.listener?.onPacketReceived(segment)
                    }
                    // When the loop ends normally, the channel is closed and the scheduler
                    // stopped, the same cleanup that each catch branch does.
                    client.closeChannel()
                    client.scheduler.shutdownNow()
                } catch (e: IOException) {
                    client.closeChannel()
                    client.scheduler.shutdownNow()
                    client.listener?.onError(e)
                } catch (notYetConnectedException: NotYetConnectedException) {
                    client.closeChannel()
                    client.scheduler.shutdownNow()
                    client.listener?.onError(notYetConnectedException)
                } catch (exception: Exception) {
                    // Only unexpected exceptions reach the crash reporter, and only when the
                    // client has a job.
                    if (client.job != null) {
                        CrashReporter.report(exception, "UdpJob: onUnknownError()")
                    }
                    client.closeChannel()
                    client.scheduler.shutdownNow()
                    client.listener?.onError(exception)
                } finally {
                    // Runs after every path, including a clean loop exit.
                    client.finish()
                }
            }
        }
    }
}
