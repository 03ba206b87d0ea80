/*
 * Hands out ids that count up by one, atomically, from the creation time in ms: a factory created
 * at 5000 gives 5001, then 5002.
 */
package factory

import java.util.concurrent.atomic.AtomicLong

/** Hands out the ids of job results: increasing, starting from the wall-clock time. */
class JobIdFactory {
    private val last = AtomicLong(System.currentTimeMillis())

    fun nextId(): Long = last.incrementAndGet()
}
