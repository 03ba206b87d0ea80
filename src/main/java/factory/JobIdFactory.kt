package factory

import java.util.concurrent.atomic.AtomicLong

/**
 * Gives each job result its own id: increasing, starting at the time the factory was made.
 */
class JobIdFactory {
    private val lastId = AtomicLong(System.currentTimeMillis())

    fun nextId(): Long = lastId.incrementAndGet()
}
