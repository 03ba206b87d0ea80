package tasks

import app.runner.ViewHolder
import core.BaseTrigger

/**
 * The broadcast receivers of the scheduled tasks' triggers: one shared receiver per trigger
 * source (ViewHolder's receiver methods), registered while a task names the trigger.
 */
class ReceiverManager(private val receivers: ViewHolder) {
    private val triggers = LinkedHashSet<BaseTrigger>()

    fun register(trigger: BaseTrigger) {
        synchronized(triggers) { triggers.add(trigger) }
        receivers.registerTrigger(trigger)
    }

    fun unregisterAll() {
        val registered = synchronized(triggers) { triggers.toList().also { triggers.clear() } }
        registered.forEach { receivers.unregisterTrigger(it) }
    }
}
