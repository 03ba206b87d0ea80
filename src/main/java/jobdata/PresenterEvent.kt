/*
 * name reads the task's name on every access rather than keeping a copy.
 */
package jobdata

import taskmodel.Task

/**
 * A task handed to a scheduler; its name (the task's name) keys the alarm or job.
 */
data class PresenterEvent(val task: Task) {
    val name: String
        get() = task.name
}
