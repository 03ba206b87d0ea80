/*
 * Enumerates the four lifecycle states a task's state field moves through.
 */
package taskmodel

/**
 * Where a task is in its run: READY until the pipeline starts its jobs, then STARTED, and
 * STOPPED or ERROR when a stop or a failing job ends it early.
 */
enum class TaskState {
    READY,
    STARTED,
    STOPPED,
    ERROR,
}
