package tasks

import app.sdk.AlarmScheduler
import taskmodel.Task

/** The alarm pipeline as the task manager uses it: it remembers the tasks it set alarms for, so that all can be cancelled. */
class TaskAlarms(private val alarmScheduler: AlarmScheduler) {
    private val scheduled = LinkedHashMap<String, Task>()

    fun schedule(task: Task) {
        synchronized(scheduled) { scheduled[task.name] = task }
        alarmScheduler.schedule(task)
    }

    fun cancelAll() {
        val tasks = synchronized(scheduled) { scheduled.values.toList().also { scheduled.clear() } }
        tasks.forEach { alarmScheduler.unschedule(it) }
    }
}
