/*
 * Base for task triggers. category is read once from the data source at construction, and both
 * type and triggerType() resolve through getTriggerEvent.
 */
package core

import taskmodel.Task
import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/**
 * A condition a task's schedule names (screen on, Wi-Fi connected, device boot ...): the event it
 * answers to, whether it holds now for a task, and the source that reports its changes.
 */
abstract class BaseTrigger(dataSource: TriggerDataSource) {
    /** The category its source reports under. */
    val category: TriggerCategory = dataSource.category

    /** Subclasses give either this or getTriggerType(), and either isSatisfied or shouldExecute. */
    open fun getTriggerEvent(): TriggerEvent = getTriggerType()

    /**
     * Each default in a pair forwards to its partner, so a subclass that overrides one member of
     * the pair answers through both.
     */
    open fun getTriggerType(): TriggerEvent = getTriggerEvent()

    open fun isSatisfied(task: Task): Boolean = shouldExecute(task)

    open fun shouldExecute(task: Task): Boolean = isSatisfied(task)

    val type: TriggerEvent
        get() = getTriggerEvent()

    fun triggerType(): TriggerEvent = getTriggerEvent()
}
