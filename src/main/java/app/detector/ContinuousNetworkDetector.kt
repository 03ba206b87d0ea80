/*
 * Runs a NetworkMonitor, wired to the given listener, on a thread the supplied factory makes;
 * start launches it and stop interrupts it.
 */
package app.detector

import androidx.activity.TaskRunnable
import app.listeners.NetworkChangeListener
import network.NetworkMonitor
import repository.ConnectionRepository
import java.util.concurrent.ThreadFactory

/**
 * Polls the active network on its own thread (TaskRunnable 23 on a NetworkMonitor) and tells the
 * listener of the first network and of each change, until stopped.
 */
class ContinuousNetworkDetector(
    connectionRepository: ConnectionRepository,
    listener: NetworkChangeListener,
    private val threadFactory: ThreadFactory,
) {
    /**
     * Built and given the listener once, at construction, so each start reuses this same monitor.
     */
    private val monitor = NetworkMonitor(connectionRepository.connectivityProvider()).also { it.listener = listener }
    private var thread: Thread? = null

    /**
     * Each call replaces thread, so stop interrupts only the most recently started one.
     */
    fun start() {
        thread = threadFactory.newThread(TaskRunnable(monitor, 23)).apply {
            name = "NETWORK-DETECTOR-THREAD"
            start()
        }
    }

    fun stop() {
        thread?.interrupt()
    }
}
