/*
 * Declares the trigger source for connected and disconnected over any network; conditions read the
 * state through monitor.
 */
package datasource

import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/** Connected over any network; its connectivity receiver calls evaluate() on changes. */
class NetworkDataSource(val monitor: NetworkRepository) : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.NETWORK_CONNECTED_TRIGGER
    override val triggerTypes: List<TriggerEvent> = listOf(TriggerEvent.NETWORK_CONNECTED, TriggerEvent.NETWORK_DISCONNECTED)
}
