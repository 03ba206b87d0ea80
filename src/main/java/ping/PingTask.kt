/*
 * Holds the state that one ping run shares with whoever awaits it.
 */
package ping

import java.util.concurrent.CountDownLatch
import measurement.MeasurementSession

/** A ping run: its result grid (rows x columns), the latch it is awaited by, and where errors and progress go. */
class PingTask(val config: Config, val errorHandler: ErrorHandler, val progressForwarder: ProgressForwarder) {
    class Config(val rows: Int, val columns: Int)
    class ProgressForwarder(val session: MeasurementSession)
    fun interface ErrorHandler { fun onError(e: Exception, results: LongArray) }

    /**
     * One slot per grid cell; for example, 3 rows by 10 columns gives 30 slots.
     */
    val results = LongArray(config.rows * config.columns)
    val latch = CountDownLatch(1)

    /**
     * Returns a copy, so a reader keeps a fixed view while the run keeps writing results.
     */
    fun snapshot(): LongArray = results.copyOf()
}
