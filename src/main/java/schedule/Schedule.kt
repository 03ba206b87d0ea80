/*
 * A value type whose defaults describe an event-based task at time 0 that is not long-running.
 */
package schedule

/**
 * When a task runs: its kind, the wall-clock time of its (next) execution, and whether it runs
 * in the long-running service. hasError marks a reschedule of an event-based task.
 */
data class Schedule(
    val type: ScheduleType = ScheduleType.EVENT_BASED,
    val executionTimeMillis: Long = 0L,
    @get:JvmName("getLongRunning")
    val isLongRunning: Boolean = false,
    val hasError: Boolean = false,
) {
    /**
     * The getter is renamed by JvmName so this function can keep the name isLongRunning without a
     * JVM signature clash.
     */
    fun isLongRunning(): Boolean = isLongRunning
}
