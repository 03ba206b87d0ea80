/*
 * Declares the callbacks a trigger source uses to ask for re-evaluation, with one lock object to
 * serialize them.
 */
package task

import trigger.TriggerCategory
import trigger.TriggerDataSource

/**
 * What a trigger source reports to when its state may have changed: under [lock], the listener
 * re-evaluates, registers the source and checks the tasks of that category.
 */
interface TriggerListener {
    val lock: Any

    fun evaluate()

    fun add(source: TriggerDataSource)

    fun check(category: TriggerCategory)
}
