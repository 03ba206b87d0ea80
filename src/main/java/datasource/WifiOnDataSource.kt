/*
 * Declares the Wi-Fi radio trigger source, for on and off, and carries the WifiManager for
 * conditions in monitor.
 */
package datasource

import android.net.wifi.WifiManager
import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/** The Wi-Fi radio on or off; its WIFI_STATE_CHANGED receiver calls evaluate(). */
class WifiOnDataSource(wifiManager: WifiManager) : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.WIFI_ON_TRIGGER
    override val triggerTypes: List<TriggerEvent> = listOf(TriggerEvent.WIFI_ON, TriggerEvent.WIFI_OFF)

    val monitor = Monitor(wifiManager)

    /**
     * Monitor only wraps the manager and reads nothing itself.
     */
    class Monitor(val wifiManager: WifiManager)
}
