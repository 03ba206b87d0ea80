/*
 * Applies a new or fetched config to the stored tasks. Both update paths take a snapshot of the
 * current config before storing or fetching, then pass the new and old configs to rescheduleAll.
 * rescheduleAll stops and removes the tasks the new config dropped and saves a freshly built Task
 * for each configured item. Finally it asks the trigger listener to schedule every stored task.
 */
package tasks

import app.netconfig.MeasurementConfig
import repository.ConfigRepository
import trigger.TriggerCategory

/** Keeps the SDK config and (re)schedules the stored tasks through the trigger listener. */
class TaskManager(val configRepository: ConfigRepository, private val triggerListener: TriggerListener) {
    /** A new config JSON is stored as is; the tasks are then scheduled again. */
    fun updateConfig(configJson: String) {
        val previous = configRepository.config
        configRepository.store(configJson)
        rescheduleAll(configRepository.config, previous)
    }

    /** The config is fetched first: the server answers a changed one, or 304 for the stored one while it is up to date. */
    fun rescheduleAll() {
        val previous = configRepository.config
        configRepository.fetch()
        rescheduleAll(configRepository.config, previous)
    }

    /**
     * The config's tasks replace the [previous] config's: one the new config drops is stopped, unscheduled and
     * removed, the others are saved (each in place of the stored task of its name); then every stored task is scheduled.
     */
    fun rescheduleAll(config: MeasurementConfig, previous: MeasurementConfig = config) {
        val names = config.taskConfig.tasks.map { it.name }
        // Collects the names in the old config that are absent from the new one. With old [a, b]
        // and new [b, c], dropped is [a]. When previous defaults to config, nothing is dropped.
        val dropped = previous.taskConfig.tasks.map { it.name }.filter { it !in names }
        // Held while stopping and removing, because onTaskFinished locks the repository it gets
        // the same way. A finishing run then sees each dropped task either still stored or already
        // gone.
        synchronized(triggerListener.taskStore) {
            triggerListener.taskStore.loadTasks().filter { it.name in dropped }.forEach {
                triggerListener.taskExecutor.stopTask(it)
                triggerListener.taskStore.removeTask(it)
                triggerListener.alarmScheduler.unschedule(it)
            }
        }
        // Each item is rebuilt through the task factory and saved with replace true, so a changed
        // task takes the place of the stored one of its name.
        config.taskConfig.tasks.forEach { triggerListener.taskStore.saveTask(configRepository.serviceLocator.taskFactory().create(it), true) }
        triggerListener.dispatch(TriggerCategory.RESCHEDULE_TASK_COMMAND_TRIGGER)
    }
}
