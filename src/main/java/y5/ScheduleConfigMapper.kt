/*
 * Returns a new Schedule object on every call, so two results are never the same instance.
 */
package y5

import app.netconfig.ScreenStateTriggerType
import schedule.Schedule

/** Turns a config task's schedule into the task's Schedule; the config's schedule names no values yet, so it runs event-based. */
class ScheduleConfigMapper {
    fun convert(schedule: ScreenStateTriggerType): Schedule = Schedule()
}
