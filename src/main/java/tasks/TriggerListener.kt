/*
 * Coordinates tasks: it saves and schedules them, reacts to trigger categories, and recycles them
 * when their runs end. Scheduling attaches this listener to the task, registers the common
 * receivers and each trigger's receiver, and sets the task's alarms. check walks all stored tasks
 * to stop or start them. onTaskFinished swaps a finished task for a fresh READY copy. The alarm
 * and receiver helpers are built lazily from the service locator on first use, and taskStore asks
 * the locator for the repository on every access.
 */
package tasks

/**
 * The task SDK's task manager as the commands reach it: its executor runs and stops the tasks, the
 * trigger sources report to it, and it hears when a task's run ends.
 */
class TriggerListener(val taskExecutor: TaskExecutor, private val locator: locator.ServiceLocator) : task.TriggerListener,
    taskmodel.TaskListener {

    /** The tasks it schedules: those saved in the task repository. */
    val taskStore: repository.TaskRepository
        get() = locator.taskRepository()

    val pendingQueue = PendingQueue()

    /** Each task's alarm (app.sdk.AlarmScheduler, a long-running task's also LongRunningAlarmScheduler), visible in Android's AlarmManager. */
    val alarmScheduler: TaskAlarms by lazy { TaskAlarms(locator.alarmScheduler(), locator.longRunningAlarmScheduler()) }

    /** The trigger receivers, and the alarms' receiver, which stays registered while the SDK runs. */
    val receiverManager: ReceiverManager by lazy {
        // Built on first use. The ReceiverRegistration list passed in holds only the locator's
        // pipeline receiver.
        ReceiverManager(app.runner.ViewHolder(locator.getApplication(), app.core2.JobIdFactory(locator.connectivityHandler()),
            registry.BroadcastReceiverRepository(), mapper.ScheduleConfigMapper(locator.triggerDataSources()),
            listOf(registration.ReceiverRegistration(locator.pipelineReceiver())), locator.deviceSdk()))
    }

    override val lock = Any()

    /** The tasks are checked by category (check). */
    override fun evaluate() {}

    override fun add(source: trigger.TriggerDataSource) {}

    /**
     * A task with an interruption trigger of the reporting source's category is stopped when one of its
     * interruption triggers holds now; one with an execution trigger of that category runs at once when its
     * execution triggers all hold and no interruption trigger does.
     */
    override fun check(category: trigger.TriggerCategory) {
        for (task in taskStore.loadTasks()) {
            // Interruption is tested against all of the task's interruption triggers, whatever
            // their category; the category only decides whether this call acts.
            val interrupted = task.interruptionTriggers.any { it.isSatisfied(task) }
            // Example: an interruption trigger of category A holds, and the execution triggers are
            // of category B. A report of A stops the task. A report of B does nothing, because
            // interrupted blocks the else branch.
            if (interrupted && task.interruptionTriggers.any { it.category == category }) {
                taskExecutor.stopTask(task)
            } else if (!interrupted && task.executionTriggers.any { it.category == category } && task.executionTriggers.all { it.isSatisfied(task) }) {
                // Every execution trigger must hold, not just those of the reporting category.
                taskExecutor.execute(task)
            }
        }
    }

    /** The task's alarm is set and its triggers' receivers registered; the pipeline tells this listener when a run ends. */
    private fun schedule(task: taskmodel.Task) {
        task.listener = this
        // registerCommon does nothing after its first call until unregisterAll, so calling it for
        // every task registers the common receivers once.
        receiverManager.registerCommon()
        (task.executionTriggers + task.interruptionTriggers).forEach { receiverManager.register(it) }
        // The alarms are set last, after the receivers, so a trigger report arriving before the
        // first alarm already finds its receivers in place.
        alarmScheduler.schedule(task)
    }

    override fun onTaskStarted(taskName: String, task: taskmodel.Task) {}

    /**
     * A run has ended (unless the task was removed meanwhile): the task leaves the pipelines and the
     * repository (ViewHolder.onTaskFinished), and a READY copy takes its place, so the next trigger
     * runs it again with new jobs. A long-running task's copy is scheduled again at once.
     */
    override fun onTaskFinished(taskName: String, task: taskmodel.Task) {
        synchronized(taskStore) {
            // An identity check: a task that was replaced or removed while it ran, for example by
            // rescheduleAll, is not recycled.
            if (taskStore.tasks().none { it === task }) return
            val pipelines = locator.taskPipelines()
            pipelines.onTaskFinished(task)
            // The pipelines copy long-running tasks. Other tasks get a copy whose jobs the job
            // factory rebuilds, set to READY and saved with replace false.
            if (task.schedule.isLongRunning()) {
                pipelines.copyTaskForLongRunning(task)
            } else {
                taskStore.saveTask(taskmodel.Task.copy(task, 0L, null, null, null, null, locator.jobFactory().createJobs(task),
                    taskmodel.TaskState.READY, false, null, 1073709055 and (1 shl 6).inv()), false)
            }
        }
    }

    /**
     * Volatile, so a value written on one thread is seen by readers on others; setActive is its
     * only writer.
     */
    @Volatile
    var active = false
        private set

    fun setActive(isActive: Boolean) {
        active = isActive
    }

    /** Every stored task is scheduled again. */
    fun dispatch(category: trigger.TriggerCategory) {
        // The repository is re-read, so tasks that rescheduleAll saved just before are included.
        taskStore.loadTasks().forEach { schedule(it) }
    }

    companion object {
        /** Saves the task (dropping an earlier one of its name when [replace]) and schedules it. */
        @JvmStatic
        fun scheduleTask(listener: TriggerListener, task: taskmodel.Task, replace: Boolean, category: trigger.TriggerCategory, mask: Int) {
            // Saved before scheduling, so the task is already in the repository when
            // onTaskFinished checks for it.
            listener.taskStore.saveTask(task, replace)
            listener.schedule(task)
        }
    }
}
