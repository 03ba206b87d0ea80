/*
 * Built when a sample is posted and run later on the listener's handler. Because disposed is read
 * at run time, a listener removed after posting still misses the sample. Other kinds do nothing.
 */
package app.audio

import app.core2.ListenerRecord

/**
 * Delivers one bandwidth sample to a listener on its handler's thread, unless the listener was
 * removed in the meantime. [kind] 1 is the bandwidth-sample delivery EventDispatcher posts.
 */
class DispatchRunnable(
    private val record: ListenerRecord,
    private val elapsedMs: Int,
    private val bytesTransferred: Long,
    private val bitrateEstimate: Long,
    private val kind: Int,
) : Runnable {

    override fun run() {
        if (kind == 1 && !record.disposed) {
            record.listener.onBandwidthSample(elapsedMs, bytesTransferred, bitrateEstimate)
        }
    }
}
