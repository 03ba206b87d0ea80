package tasks

/**
 * The task SDK's task manager as the commands reach it: its executor runs and stops the tasks, and
 * the trigger sources report to it.
 */
class TriggerListener(val taskExecutor: TaskExecutor) : task.TriggerListener {

    /** The tasks it schedules: those saved in the task repository. */
    val taskStore: repository.TaskRepository
        get() = locator.SdkHolder.serviceLocator.taskRepository()

    val pendingQueue = PendingQueue()

    /** Each task's alarm (app.sdk.AlarmScheduler), visible in Android's AlarmManager. */
    val alarmScheduler: TaskAlarms by lazy {
        val locator = locator.SdkHolder.serviceLocator
        val application = locator.getApplication()
        TaskAlarms(app.sdk.AlarmScheduler(application, locator.deviceSdk(),
            application.getSystemService(android.content.Context.ALARM_SERVICE) as android.app.AlarmManager,
            io.sentry.hints.i_2(), app.core2.JobIdFactory(), locator.crashReporter(), locator.configRepository()))
    }

    val receiverManager: ReceiverManager by lazy {
        val locator = locator.SdkHolder.serviceLocator
        ReceiverManager(app.runner.ViewHolder(locator.getApplication(), app.core2.JobIdFactory(),
            registry.BroadcastReceiverRepository(), mapper.ScheduleConfigMapper(locator.triggerDataSources()), emptyList<Any>(),
            locator.deviceSdk()))
    }

    override val lock = Any()

    /** The tasks are checked by category (check). */
    override fun evaluate() {}

    override fun add(source: trigger.TriggerDataSource) {}

    /**
     * A task one of whose interruption triggers holds now is stopped; one whose execution
     * triggers all hold runs at once.
     */
    override fun check(category: trigger.TriggerCategory) {
        for (task in taskStore.loadTasks()) {
            if (task.interruptionTriggers.any { it.isSatisfied(task) }) {
                taskExecutor.stopTask(task)
            } else if (task.executionTriggers.isNotEmpty() && task.executionTriggers.all { it.isSatisfied(task) }) {
                taskExecutor.execute(task)
            }
        }
    }

    /** The task's alarm is set and its triggers' receivers registered. */
    private fun schedule(task: taskmodel.Task) {
        (task.executionTriggers + task.interruptionTriggers).forEach { receiverManager.register(it) }
        alarmScheduler.schedule(task)
    }

    @Volatile
    var active = false
        private set

    fun setActive(isActive: Boolean) {
        active = isActive
    }

    /** Every stored task is scheduled again. */
    fun dispatch(category: trigger.TriggerCategory) {
        taskStore.loadTasks().forEach { schedule(it) }
    }

    companion object {
        /** Saves the task (dropping an earlier one of its name when [replace]) and schedules it. */
        @JvmStatic
        fun scheduleTask(listener: TriggerListener, task: taskmodel.Task, replace: Boolean, category: trigger.TriggerCategory, mask: Int) {
            listener.taskStore.saveTask(task, replace)
            listener.schedule(task)
        }
    }
}
