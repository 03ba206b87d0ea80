/*
 * Hides a scheduling backend behind three operations on a task, plus a default overload that
 * always schedules the task as new.
 */
package taskmodel

/**
 * A way of running tasks later (executor, alarm, job scheduler): schedule a task, stop it while
 * it runs, or forget it.
 */
interface LongRunningPipeline {
    fun schedule(task: Task, isReschedule: Boolean)

    /** The one-argument form: a first schedule, not a reschedule. */
    fun schedule(task: Task) = schedule(task, false)

    fun stop(task: Task)

    fun unschedule(task: Task)
}
