package tasks

import app.netconfig.TaskItemConfig
import locator.ServiceLocator
import schedule.Schedule
import taskmodel.Task

/**
 * A config task as a task of the locator's repositories (the form e1_2.b builds once its trigger,
 * schedule and job mappers are in the build): for now with its default schedule and without
 * triggers or jobs.
 */
class TaskFactory(private val serviceLocator: ServiceLocator) {
    fun create(item: TaskItemConfig): Task = Task(
        item.name.hashCode().toLong() + System.currentTimeMillis(), item.name, item.dataEndpoint, emptyList(), emptyList(),
        Schedule(), emptyList(), serviceLocator.databaseJobResultRepository(), serviceLocator.sharedJobDataRepository(),
        serviceLocator.privacyRepository(), serviceLocator.taskNetworkStatsCollectorFactory(), serviceLocator.systemStatus(),
        serviceLocator.taskStatsRepository(), serviceLocator.configRepository(), serviceLocator.locationRepository(),
        null, false, item.isNetworkIntensive, item.useCrossTaskDelay, item.rescheduleOnFailFromThisTaskOnwards,
        item.dataUsageLimits.mobileLimit, item.dataUsageLimits.wifiLimit, item.dataUsageLimits.limitPeriod,
        item.excludedFromSdkDataUsageLimits, item.crossTaskDelayGroups, item.priority, null, item.wifiSsidRegex,
        serviceLocator.connectionRepository(),
    )
}
