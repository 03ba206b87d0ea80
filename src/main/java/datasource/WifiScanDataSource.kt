/*
 * Declares the single-event trigger source raised when new Wi-Fi scan results arrive.
 */
package datasource

import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/** New Wi-Fi scan results; its SCAN_RESULTS_AVAILABLE receiver calls evaluate(). */
class WifiScanDataSource : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.WIFI_SCAN_TRIGGER
    override val triggerTypes: List<TriggerEvent> = listOf(TriggerEvent.WIFI_SCAN_AVAILABLE)
}
