/*
 * Builds a task for taskType and hands it to the trigger listener with the command's schedule. A
 * matching entry in the freshly refreshed config is created through the task factory. Otherwise,
 * when jobName is non-empty, a manual task is built with the screen-on trigger for execution, the
 * screen-off trigger for interruption, and a job resolved from jobName. Either path applies the
 * schedule through Task.copy, and a non-blank taskNameOverride is passed into one more copy before
 * scheduling.
 */
package commands

import app.jobs.tasks.SpeedTestType
import locator.ServiceLocator
import schedule.Schedule
import app.sdk.Command
import app.sdk.SdkTaskHelper
import taskmodel.Task
import tasks.TriggerListener
import trigger.TriggerCategory
import trigger.TriggerEvent

data class ScheduleTaskCommand(
    val serviceLocator: ServiceLocator,
    val id: Long,
    val taskType: String,
    val jobName: String,
    val schedule: Schedule,
    val taskNameOverride: String
) : Command {
    override fun run() {
        val locator = serviceLocator
        // The task helper is created once and cached on the locator. Its own locator then serves
        // every lookup below.
        if (locator._taskFactory == null) {
            locator._taskFactory = SdkTaskHelper(locator, 0)
        }
        val taskFactory = locator._taskFactory
            ?: throw UninitializedPropertyAccessException("lateinit property _taskFactory has not been initialized")
        val factoryLocator = taskFactory.serviceLocator
        // The config is refreshed first, so the task list searched next reflects the stored
        // config.
        factoryLocator.configRepository().refresh()
        var configuredTask: Task? = null
        // The first config task whose name equals taskType is used, and any later entries with the
        // same name are ignored.
        for (item in factoryLocator.configRepository().config.taskConfig.tasks) {
            if (item.name == taskType) {
                configuredTask = factoryLocator.taskFactory().create(item)
                break
            }
        }
        // The trailing int of Task constructor and copy calls is the mask of arguments left at their defaults.
        var scheduledTask: Task? = null
        if (configuredTask == null) {
            // With no config match and an empty jobName, nothing can be built. The case is only
            // logged, scheduledTask stays null and scheduling is skipped.
            if (jobName.isNullOrEmpty()) {
                val message = "Trying to get a custom taskType with no job specified. taskType:" + taskType +
                    " jobName:" + jobName
                factoryLocator.crashReporter().log(message)
            } else {
                // The task name and the job tag both come from manualJobTag(jobName).
                val taskName = SdkTaskHelper.manualJobTag(jobName)
                val screenOnTrigger = factoryLocator.triggerRegistry().findTrigger(TriggerEvent.SCREEN_ON)
                // A missing trigger gives an empty list rather than a list holding null.
                val executionTriggers = if (screenOnTrigger != null) arrayListOf(screenOnTrigger) else emptyList()
                val screenOffTrigger = factoryLocator.triggerRegistry().findTrigger(TriggerEvent.SCREEN_OFF)
                val interruptionTriggers = if (screenOffTrigger != null) arrayListOf(screenOffTrigger) else emptyList()
                val jobTag = SdkTaskHelper.manualJobTag(jobName)
                // If jobName resolves to no speed-test type, the task is built with an empty job
                // list.
                val jobType = SpeedTestType.Companion.resolve(jobName)
                val job = if (jobType != null) factoryLocator.jobFactory().createJob(jobType, jobTag) else null
                val jobs = if (job != null) arrayListOf(job) else emptyList()
                val jobResultRepository = factoryLocator.databaseJobResultRepository()
                val sharedJobDataRepository = factoryLocator.sharedJobDataRepository()
                val privacyRepository = factoryLocator.privacyRepository()
                val locationRepository = factoryLocator.locationRepository()
                val systemStatus = factoryLocator.systemStatus()
                val statsCollectorFactory = factoryLocator.taskNetworkStatsCollectorFactory()
                val taskStatsRepository = factoryLocator.taskStatsRepository()
                val configRepository = factoryLocator.configRepository()
                val connectionRepository = factoryLocator.connectionRepository()
                val task = Task(
                    id, taskName, "", executionTriggers, interruptionTriggers, schedule, jobs,
                    jobResultRepository, sharedJobDataRepository, privacyRepository, statsCollectorFactory,
                    systemStatus, taskStatsRepository, configRepository, locationRepository, null, false, false,
                    false, "", 0L, 0L, null, false, null, 0, null, null, connectionRepository, 518225920
                )
                scheduledTask = Task.copy(task, 0L, null, null, null, schedule, null, null, false, null, 1073741791)
            }
        } else {
            // A configured task receives the command's schedule through the same copy call used
            // for a manual one.
            scheduledTask =
                Task.copy(configuredTask, 0L, null, null, null, schedule, null, null, false, null, 1073741791)
        }
        if (scheduledTask != null) {
            // Only a non-blank override causes the extra copy. An empty or whitespace-only name
            // keeps the configured or manual task as it is.
            val taskToSchedule = if (!taskNameOverride.isBlank()) {
                Task.copy(
                    scheduledTask, 0L, taskNameOverride, emptyList(), emptyList(), null, null, null, false,
                    null, 1072955365
                )
            } else {
                scheduledTask
            }
            // Scheduling uses the command's own locator's trigger listener and is tagged with
            // SCHEDULE_TASK_COMMAND_TRIGGER.
            TriggerListener.scheduleTask(
                serviceLocator.triggerListener(),
                taskToSchedule,
                false,
                TriggerCategory.SCHEDULE_TASK_COMMAND_TRIGGER,
                6
            )
        }
    }
}
