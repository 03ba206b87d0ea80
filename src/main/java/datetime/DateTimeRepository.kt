/*
 * Supplies the two clocks. elapsedRealtime keeps counting through deep sleep and ignores
 * wall-clock changes, so it suits durations.
 */
package datetime

import android.os.SystemClock

/**
 * The task SDK's clock: wall-clock time for schedules and results, and time since boot for
 * durations.
 */
open class DateTimeRepository {
    open fun currentTimeMillis(): Long = System.currentTimeMillis()

    open fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()
}
