/*
 * Debounces connectivity events: onEvent creates at most one settle task at a time, runs it on the
 * executor, and drops further events while firstEventTask is set. The listener setter adapts a
 * NetworkEventListener into the internal Listener stored in firstEventListener, and a null value
 * clears it.
 */
package network

import app.core.DataSubmitTask
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Connectivity changes come in bursts (a hand-over reports lost, then available, then the new
 * capabilities): an event starts the settle step (DataSubmitTask 28, which waits 4 s and then tells
 * the event's listener), and events of the same kind while it waits join it, so the listener hears
 * once per burst.
 */
class NetworkEventStabiliser(private val executor: Executor = Executors.newSingleThreadExecutor()) {
    fun interface Listener {
        fun onStable()
    }

    // One listener and one running settle step per ConnectivityEvent ordinal.
    @JvmField var firstEventListener: Listener? = null
    @JvmField var secondEventListener: Listener? = null
    @JvmField var thirdEventListener: Listener? = null
    @JvmField var fourthEventListener: Listener? = null
    @JvmField var fifthEventListener: Listener? = null
    @Volatile @JvmField var firstEventTask: Runnable? = null
    @Volatile @JvmField var secondEventTask: Runnable? = null
    @Volatile @JvmField var thirdEventTask: Runnable? = null
    @Volatile @JvmField var fourthEventTask: Runnable? = null
    @Volatile @JvmField var fifthEventTask: Runnable? = null

    /** The listener of CONNECTIVITY_CHANGE_UPDATED. */
    var listener: NetworkEventListener? = null
        set(value) {
            field = value
            firstEventListener = value?.let { Listener { it.evaluate() } }
        }

    fun onEvent(event: ConnectivityEvent) {
        // The check and the set sit under one lock, so two events that arrive together start only
        // one task; the return leaves onEvent from inside the lambda.
        val settle = synchronized(this) {
            if (firstEventTask != null) return
            DataSubmitTask(28, event, this).also { firstEventTask = it }
        }
        // Started outside the lock, so a slow executor never holds up other callers.
        executor.execute(settle)
    }
}
