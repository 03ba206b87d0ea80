/*
 * Gathers the app's traffic samples through a j3_2 config built with a 500 ms period, the source's
 * uid and a TrafficMonitorCallback. monitorThread is assigned from outside. stop interrupts that
 * thread, then delivers a snapshot of the recorded samples to the listener.
 */
package app.traffic

import app.stats.TrafficStatsSource
import app.video.player.TrafficStatsListener
import net.j3_2
import traffic.TrafficMonitorCallback
import java.util.concurrent.ThreadFactory

/**
 * Samples the app's received and sent bytes every 500 ms on monitorThread (TaskRunnable 22 on
 * config, through androidx.activity.f_2 22) and hands the samples to the listener on stop.
 */
class TrafficStatsMonitor(
    source: TrafficStatsSource,
    private val listener: TrafficStatsListener,
    @Suppress("UNUSED_PARAMETER") threadFactory: ThreadFactory,
) {
    private val callback = TrafficMonitorCallback()
    val config = j3_2(500L, source.uid, callback)
    var monitorThread: Thread? = null

    fun stop() {
        // Safe to call before a thread is assigned; the interrupt is then skipped.
        monitorThread?.interrupt()
        // Copying under the samples list's lock stops a concurrent add from breaking the copy.
        listener.onTrafficSamples(synchronized(callback.recorder.samples) { callback.recorder.samples.toList() })
    }
}
