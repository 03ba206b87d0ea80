/*
 * Tracks which trigger receivers are registered, so that they can all be torn down together.
 * register records a trigger in an insertion-ordered set and then registers it through the
 * ViewHolder. registerCommon registers the common receivers at most once, until unregisterAll
 * resets the flag. The triggers set is the lock for both the set and the flag, and every
 * ViewHolder call runs outside that lock.
 */
package tasks

import app.runner.ViewHolder
import core.BaseTrigger
import registration.ReceiverRegistration

/**
 * The broadcast receivers of the scheduled tasks' triggers: one shared receiver per trigger
 * source (ViewHolder's receiver methods), registered while a task names the trigger; and the
 * common receivers, registered while the SDK runs.
 */
class ReceiverManager(private val receivers: ViewHolder) {
    private val triggers = LinkedHashSet<BaseTrigger>()
    private var commonRegistered = false

    /** The receivers the SDK keeps while it runs (ViewHolder's common ones), registered once. */
    fun registerCommon() {
        // The check and the set happen under one lock, so when callers race, only the first goes
        // on to register the common receivers.
        synchronized(triggers) { if (commonRegistered) return else commonRegistered = true }
        (receivers.taskRepository as List<*>).forEach { receivers.registerReceiver2((it as ReceiverRegistration).receiver) }
    }

    fun register(trigger: BaseTrigger) {
        synchronized(triggers) { triggers.add(trigger) }
        receivers.registerTrigger(trigger)
    }

    fun unregisterAll() {
        // The set is copied and emptied under the lock. A trigger registered after this point
        // lands in the new, empty set and is kept for the next unregisterAll.
        val registered = synchronized(triggers) { triggers.toList().also { triggers.clear() } }
        registered.forEach { receivers.unregisterTrigger(it) }
        // Resetting the flag lets the next registerCommon register the common receivers again.
        synchronized(triggers) { commonRegistered = false }
        receivers.unregisterAllReceivers()
    }
}
