/*
 * Picks the receiver source for a trigger event from the injected data sources.
 */
package mapper

import receiver.TriggerReceiver
import trigger.TriggerDataSource
import trigger.TriggerEvent

/**
 * Finds the receiver type for a trigger: the source that reports its event, when that source
 * learns of changes through system broadcasts. Triggers of one source share one receiver.
 */
class ScheduleConfigMapper(private val dataSources: List<TriggerDataSource>) {
    /**
     * List order decides ties; the result is null when no source lists the event or the source's
     * category has no broadcast actions.
     */
    fun toReceiverType(triggerType: TriggerEvent): TriggerDataSource? = dataSources.firstOrNull {
        triggerType in it.triggerTypes && TriggerReceiver.actionsFor(it.category).isNotEmpty()
    }
}
