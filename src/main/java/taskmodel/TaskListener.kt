/*
 * Lets an observer follow a task's run from start to end.
 */
package taskmodel

/**
 * Told when the pipeline starts a task's jobs, and when its run has ended.
 */
interface TaskListener {
    fun onTaskStarted(taskName: String, task: Task)

    fun onTaskFinished(taskName: String, task: Task)
}
