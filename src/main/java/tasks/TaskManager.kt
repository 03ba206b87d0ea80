package tasks

import app.netconfig.MeasurementConfig
import repository.ConfigRepository
import trigger.TriggerCategory

/** Keeps the SDK config and (re)schedules the stored tasks through the trigger listener. */
class TaskManager(val configRepository: ConfigRepository, private val triggerListener: TriggerListener) {
    /** A new config JSON is stored as is; the tasks are then scheduled again. */
    fun updateConfig(configJson: String) {
        configRepository.store(configJson)
        rescheduleAll(configRepository.config)
    }

    /** The config is fetched first: the server answers a changed one, or 304 for the stored one while it is up to date. */
    fun rescheduleAll() {
        configRepository.fetch()
        rescheduleAll(configRepository.config)
    }

    /** The config's tasks are saved (each in place of the stored task of its name); then every stored task is scheduled. */
    fun rescheduleAll(config: MeasurementConfig) {
        config.taskConfig.tasks.forEach { triggerListener.taskStore.saveTask(configRepository.serviceLocator.taskFactory().create(it), true) }
        triggerListener.dispatch(TriggerCategory.RESCHEDULE_TASK_COMMAND_TRIGGER)
    }
}
