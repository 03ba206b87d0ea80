/*
 * Lists the schedule kinds; EVENT_BASED is the only one and is Schedule's default.
 */
package schedule

/**
 * How a task's schedule starts it; EVENT_BASED tasks wait for their execution triggers.
 */
enum class ScheduleType {
    EVENT_BASED,
}
