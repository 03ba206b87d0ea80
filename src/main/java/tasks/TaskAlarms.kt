/*
 * Wraps the two alarm schedulers and keeps a name-keyed map of the tasks it scheduled, so that
 * cancelAll can undo them all. schedule and unschedule update the map under its lock, then call
 * the plain scheduler, and also the long-running one for long-running schedules.
 */
package tasks

import app.sdk.AlarmScheduler
import app.sdk.LongRunningAlarmScheduler
import taskmodel.Task

/**
 * The alarm pipelines as the task manager uses them: it remembers the tasks it set alarms for, so
 * that all can be cancelled. A long-running task also gets the long-running repeating alarm.
 */
class TaskAlarms(private val alarmScheduler: AlarmScheduler, private val longRunningAlarmScheduler: LongRunningAlarmScheduler) {
    private val scheduled = LinkedHashMap<String, Task>()

    fun schedule(task: Task) {
        // The map is keyed by name, so a second task with the same name replaces the first in the
        // map, and cancelAll then unschedules only the later one.
        synchronized(scheduled) { scheduled[task.name] = task }
        alarmScheduler.schedule(task)
        if (task.schedule.isLongRunning()) longRunningAlarmScheduler.schedule(task)
    }

    fun unschedule(task: Task) {
        synchronized(scheduled) { scheduled.remove(task.name) }
        alarmScheduler.unschedule(task)
        if (task.schedule.isLongRunning()) longRunningAlarmScheduler.unschedule(task)
    }

    fun cancelAll() {
        // The map is copied and cleared under the lock; the scheduler calls happen outside it.
        val tasks = synchronized(scheduled) { scheduled.values.toList().also { scheduled.clear() } }
        tasks.forEach { alarmScheduler.unschedule(it) }
        tasks.filter { it.schedule.isLongRunning() }.forEach { longRunningAlarmScheduler.unschedule(it) }
    }
}
