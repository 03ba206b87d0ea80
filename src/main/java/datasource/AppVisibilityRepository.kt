/*
 * Keeps the visibility flags shared across threads, and the list of trigger sources that want
 * visibility changes.
 */
package datasource

import trigger.TriggerDataSource

/**
 * Whether the host app is visible, which visibility change happened last, and the trigger
 * sources to notify when it changes.
 */
class AppVisibilityRepository {

    @Volatile
    var appVisible: Boolean = false

    @Volatile
    var visibilityChangedToVisible: Boolean = false

    @Volatile
    var visibilityChangedToHidden: Boolean = false

    val triggers: MutableList<TriggerDataSource> = ArrayList()

    fun add(trigger: TriggerDataSource) {
        // The lock makes the contains check and the add one step, so add never lists a source
        // twice.
        synchronized(triggers) {
            if (!triggers.contains(trigger)) triggers.add(trigger)
        }
    }

    fun remove(trigger: TriggerDataSource) {
        synchronized(triggers) { triggers.remove(trigger) }
    }
}
