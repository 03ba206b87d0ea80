/*
 * Keeps at most one trigger per trigger event, and every access locks on the map.
 */
package trigger

import core.BaseTrigger

class TriggerRegistry {
    private val triggers: MutableMap<TriggerEvent, BaseTrigger> = mutableMapOf()

    fun register(trigger: BaseTrigger) {
        // A second trigger with the same event replaces the first.
        synchronized(triggers) { triggers[trigger.getTriggerEvent()] = trigger }
    }

    fun isRegistered(trigger: BaseTrigger): Boolean{
        synchronized(triggers){
            // Matches by event, not identity: a different trigger with the same event counts as
            // registered, and unregister removes it too.
            return triggers[trigger.getTriggerEvent()] != null
        }
    }

    fun getTriggers(): List<BaseTrigger>{
        synchronized(triggers){
            return triggers.values.toList()
        }
    }

    fun unregister(trigger: BaseTrigger) {
        synchronized(triggers) { triggers.remove(trigger.getTriggerEvent()) }
    }

    fun findTrigger(event: TriggerEvent): BaseTrigger? = synchronized(triggers) { triggers[event] }
}
