package datasource

import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/**
 * The connectivity source of the Wi-Fi and cellular connection triggers; its connectivity receiver
 * calls evaluate() on each change.
 */
class CellularDataSource(val networkRepository: NetworkRepository) : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.WIFI_CONNECTED_TRIGGER
    override val triggerTypes: List<TriggerEvent> =
        listOf(TriggerEvent.WIFI_CONNECTED, TriggerEvent.WIFI_CONNECTED_TO_SSID, TriggerEvent.WIFI_DISCONNECTED,
            TriggerEvent.CELLULAR_CONNECTED, TriggerEvent.CELLULAR_DISCONNECTED)

    val monitor: NetworkRepository
        get() = networkRepository
}
