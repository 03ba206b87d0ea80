/*
 * Turns one config task item into a Task by delegating to the locator's taskBuilder; it holds no
 * state of its own.
 */
package tasks

import app.netconfig.TaskItemConfig
import locator.ServiceLocator
import taskmodel.Task

/**
 * A config task as a task of the locator's repositories, with its triggers, schedule and jobs:
 * built by the SDK's task builder (e1_2.b).
 */
class TaskFactory(private val serviceLocator: ServiceLocator) {
    fun create(item: TaskItemConfig): Task = serviceLocator.taskBuilder().b(item)
}
