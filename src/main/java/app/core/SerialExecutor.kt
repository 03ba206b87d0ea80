/*
 * Runs submitted commands one after another on the delegate executor. Each command is wrapped in a
 * DataSubmitTask that calls scheduleNext when the command finishes. active holds the wrapper
 * currently with the delegate, so a new command starts at once only when nothing is active. All
 * queue access happens under lock.
 */
package app.core

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(delegate: TaskExecutor) : Executor {
    /**
     * Null means no wrapper is with the delegate, which tells execute to start the queue.
     */
    var active: Runnable? = null
    val tasks: ArrayDeque<Runnable> = ArrayDeque()
    val lock: Any = Any()
    /**
     * mode is fixed at 0, so execute always goes through enqueue.
     */
    val mode: Int = 0
    val delegate: Executor = delegate

    override fun execute(command: Runnable) {
        when (mode) {
            0 -> enqueue(command)
            else -> synchronized(lock) {
                tasks.offer(DataSubmitTask(this, command))
                if (active == null) {
                    scheduleNext()
                }
            }
        }
    }

    private fun enqueue(command: Runnable) {
        synchronized(lock) {
            tasks.add(DataSubmitTask(0, this, command))
            if (active == null) {
                scheduleNext()
            }
        }
    }

    fun scheduleNext() {
        when (mode) {
            0 -> synchronized(lock) {
                // poll returns null on an empty queue, which resets active so the next execute
                // starts work again.
                active = tasks.poll()
                active?.let { delegate.execute(it) }
            }

            else -> synchronized(lock) {
                active = tasks.poll()
                active?.let { delegate.execute(it) }
            }
        }
    }

}
