package tasks

/** The task SDK's task manager as the commands reach it: its executor runs and stops the tasks. */
class TriggerListener(val taskExecutor: TaskExecutor) {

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

    val receiverManager: ReceiverManager by lazy { ReceiverManager(locator.SdkHolder.serviceLocator.getApplication()) }

    @Volatile
    var active = false
        private set

    fun setActive(isActive: Boolean) {
        active = isActive
    }

    /** Every stored task is scheduled again. */
    fun dispatch(category: trigger.TriggerCategory) {
        taskStore.loadTasks().forEach { alarmScheduler.schedule(it) }
    }

    companion object {
        /** Saves the task (dropping an earlier one of its name when [replace]) and schedules its alarm. */
        @JvmStatic
        fun scheduleTask(listener: TriggerListener, task: taskmodel.Task, replace: Boolean, category: trigger.TriggerCategory, mask: Int) {
            listener.taskStore.saveTask(task, replace)
            listener.alarmScheduler.schedule(task)
        }
    }
}
