/*
 * Pairs a task id with an optional callback and a running flag; buildProgress copies the id, a
 * finished flag and the ping result's value into a ProgressResult.
 */
package measurement

import ping.PingResult
import results.ProgressResult

/** A running measurement that reports progress for its task. */
class MeasurementSession(val taskId: Long, val callback: Callback?) {
    fun interface Callback { fun report(taskId: Long, progress: ProgressResult) }

    @Volatile
    var isRunning = false

    companion object {
        @JvmStatic
        fun buildProgress(session: MeasurementSession, finished: Boolean, result: PingResult): ProgressResult =
            ProgressResult(session.taskId, finished, result.value)
    }
}
