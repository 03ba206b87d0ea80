package core

import taskmodel.Task
import trigger.TriggerDataSource
import trigger.TriggerEvent

/**
 * A condition a task's schedule names (screen on, Wi-Fi connected, device boot ...): the event it
 * answers to, whether it holds now for a task, and the source that reports its changes.
 */
abstract class BaseTrigger(val dataSource: TriggerDataSource) {
    abstract fun getTriggerEvent(): TriggerEvent

    abstract fun isSatisfied(task: Task): Boolean

    val type: TriggerEvent
        get() = getTriggerEvent()

    fun triggerType(): TriggerEvent = getTriggerEvent()
}
