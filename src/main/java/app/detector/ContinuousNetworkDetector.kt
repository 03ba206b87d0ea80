package app.detector

import app.listeners.NetworkChangeListener
import repository.ConnectionRepository
import utils.Utils
import java.util.concurrent.ThreadFactory

/**
 * Polls the active network's type every 300 ms on its own thread (as TaskRunnable 23 does) and
 * tells the listener of each change, until stopped.
 */
class ContinuousNetworkDetector(
    private val connectionRepository: ConnectionRepository,
    private val listener: NetworkChangeListener,
    private val threadFactory: ThreadFactory,
) {
    private var thread: Thread? = null

    fun start() {
        thread = threadFactory.newThread {
            var networkType = connectionRepository.networkType()
            while (!Thread.currentThread().isInterrupted) {
                Utils.sleep(300L)
                val current = connectionRepository.networkType()
                if (current != networkType) {
                    listener.onNetworkChanged(current)
                    networkType = current
                }
            }
        }.apply {
            name = "NETWORK-DETECTOR-THREAD"
            start()
        }
    }

    fun stop() {
        thread?.interrupt()
    }
}
