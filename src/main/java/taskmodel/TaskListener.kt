package taskmodel

/**
 * Told when the pipeline starts a task's jobs.
 */
interface TaskListener {
    fun onTaskStarted(taskName: String, task: Task)
}
