package mapping

import app.db.rows.TaskTableRow
import app.speedtest.mapping.Converter
import locator.ServiceLocator
import schedule.Schedule
import taskmodel.Task
import taskmodel.TaskState

/**
 * A stored task row as a task of the locator's repositories. Its triggers and jobs are stored by
 * name; no trigger or job factory is in the build yet, so the task comes without them.
 */
class TaskMapper(private val serviceLocator: ServiceLocator) : Converter<TaskTableRow, Task> {
    override fun convert(row: TaskTableRow): Task = Task(
        row.id, row.name, row.dataEndpoint, emptyList(), emptyList(),
        Schedule(row.scheduleType, row.scheduleTime, false, false), emptyList(),
        null, null, serviceLocator.privacyRepository(), null, null, null, serviceLocator.configRepository(),
        serviceLocator.locationRepository(),
        TaskState.values().firstOrNull { it.name == row.state } ?: TaskState.READY,
        row.isScheduledInPipeline, row.isNetworkIntensive, row.useCrossTaskDelay, row.rescheduleOnFailFromThisTaskOnwards,
        priority = row.priority, wifiSsidRegex = row.wifiSsidRegex, connectionRepository = serviceLocator.connectionRepository(),
    )
}
