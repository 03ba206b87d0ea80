package coroutines

import kotlinx.coroutines.CoroutineDispatcher
import w0.b_2

internal abstract class EventLoop : CoroutineDispatcher() {
    // Number of users; each unconfined user counts as 4294967296 (1 shl 32)
    var useCount = 0L
    // Whether the loop shuts down once no users are left
    var unconfined: Boolean = false

    /**
     * The queue of unconfined tasks, in the order they come in.
     */
    var queue: b_2? = null

    /**
     * Decrements [useCount] by one unconfined user and shuts down when no users are left and [unconfined] is set.
     */
    fun decrementUseCount() {
        // An unconfined user counts as 1 shl 32, so this leaves the low 32 bits unchanged.
        useCount -= 4294967296L
        // Any remaining user keeps the loop running.
        if (useCount > 0) return
        if (unconfined) {
            shutdown()
        }
    }

    /**
     * Runs the next queued task, if any. Returns whether a task was run.
     */
    fun processNextEvent(): Boolean {
        val queue = queue
        if (queue != null) {
            val head = queue.a
            // Head equal to tail means the queue is empty.
            if (head != queue.b) {
                val element = queue.c as Array<Any?>
                val result = element[head]
                element[head] = null
                // The capacity is a power of two, so masking wraps the index; with size 8, head 7
                // moves to 0.
                queue.a = (head + 1) and (element.size - 1)
                if (result != null) {
                    (result as Runnable).run()
                    return true
                }
            }
        }
        return false
    }

    fun enqueue(task: Runnable) {
        var queue = queue ?: b_2(4).also {
            this.queue = it
        }

        val queueArray = queue.c as Array<Any?>
        queueArray[queue.b] = task
        queue.b = (queue.b + 1) and (queueArray.size - 1)

        // Tail catching up with head means every slot is used, so the array grows before the next
        // enqueue could overwrite the head.
        if (queue.b == queue.a) {
            // Double the capacity
            val newQueue = arrayOfNulls<Any>(queueArray.size shl 1)
            // Copy the elements from the head to the end of the old array
            queueArray.copyInto(newQueue, 0, queue.a, queueArray.size)
            // Copy the elements that came before the head
            (queue.c as Array<Any?>).copyInto(
                newQueue,
                queueArray.size - queue.a,
                0,
                queue.a
            )

            queue.c = newQueue
            queue.a = 0
            // The old elements now sit at 0 until the old size, so the tail is the first free
            // slot; growing from 4 to 8 sets it to 4.
            queue.b = queueArray.size
        }
    }

    abstract fun shutdown()

    abstract val thread: Thread
}
