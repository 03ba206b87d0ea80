/*
 * Finds a task by name in the SDK-wide task repository. If one exists, it marks the task stopped,
 * stops it in the trigger listener's executor and clears its running job. An unknown name does
 * nothing.
 */
package commands

import locator.SdkHolder
import locator.ServiceLocator
import app.sdk.Command

class StopTaskCommand(val serviceLocator: ServiceLocator, val taskName: String) :
    Command {
    override fun run() {
        val task = SdkHolder.instance.taskRepository().allTasks().find { it.name == taskName }
        if (task != null) {
            val triggerListener = serviceLocator.triggerListener()
            "${task.displayName()} Stopping task and its jobs"
            task.setStopped(true)
            "${task.displayName()} Stop"
            triggerListener.taskExecutor.stopTask(task)
            task.runningJob = null
        }
    }
}
