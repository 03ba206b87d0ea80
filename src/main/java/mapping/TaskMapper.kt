/*
 * Converts between stored task rows and tasks. Triggers and jobs travel as comma-joined names, and
 * each direction rebuilds the parts the other form lacks.
 */
package mapping

import app.datausage.DataUsageLimits
import app.datausage.DataUsageLimitsDefaults
import app.db.rows.TaskTableRow
import app.netconfig.ScreenStateTriggerType
import app.netconfig.TaskItemConfig
import app.speedtest.mapping.BidirectionalConverter
import locator.ServiceLocator
import schedule.Schedule
import taskmodel.Task
import taskmodel.TaskState

/**
 * A stored task row as a task of the locator's repositories, and back. Its triggers (by event) and
 * jobs (by type) are stored by name; the SDK's task builder makes them again, as for a config task.
 */
class TaskMapper(private val serviceLocator: ServiceLocator) : BidirectionalConverter<TaskTableRow, Task> {
    /**
     * The builder sees only the row's config fields, with a screen-state trigger type, zero data
     * limits and an empty list. copy then restores id, schedule, scheduled flag and state, and an
     * unknown or empty state name becomes READY.
     */
    override fun convert(row: TaskTableRow): Task = serviceLocator.taskBuilder().b(TaskItemConfig(
        row.name, row.dataEndpoint, ScreenStateTriggerType(), names(row.jobs), names(row.executeTriggers),
        names(row.interruptionTriggers), row.isNetworkIntensive, row.useCrossTaskDelay, row.rescheduleOnFailFromThisTaskOnwards,
        null, DataUsageLimits(0L, 0L, DataUsageLimitsDefaults.DEFAULT), row.excludedFromSdkDataUsageLimits, emptyList(),
        row.priority, row.wifiSsidRegex,
    )).copy(
        id = row.id, schedule = Schedule(row.scheduleType, row.scheduleTime, false, false), isScheduled = row.isScheduledInPipeline,
        state = TaskState.values().firstOrNull { it.name == row.state } ?: TaskState.READY,
    )

    /**
     * Names are joined with commas, e.g. jobs of types a and b store "a,b". The row gets the
     * current time, zeroed counters and empty strings for what a task does not hold, and a null
     * state is stored as empty.
     */
    override fun reverse(task: Task): TaskTableRow = TaskTableRow(
        task.id, task.name, task.dataEndpoint, task.executionTriggers.joinToString(",") { it.triggerType().name },
        task.interruptionTriggers.joinToString(",") { it.triggerType().name }, 0L, 0L, 0L, 0,
        task.jobs.joinToString(",") { it.getJobType() }, task.schedule.type, System.currentTimeMillis(), 0L, 0L,
        task.schedule.executionTimeMillis, 0, task.state?.name ?: "", false, false, false, task.isScheduled, task.intensiveWork,
        task.rescheduleOnFailFromThisTaskOnwards ?: "", task.useCrossTaskDelay, 0L, 0L, task.excludedFromSdkDataUsageLimits, 0,
        "", task.priority, "", task.wifiSsidRegex,
    )

    /**
     * Blank parts are dropped, so "" gives an empty list and "a,,b" gives a and b.
     */
    private fun names(list: String): List<Any> = list.split(",").filter { it.isNotBlank() }
}
