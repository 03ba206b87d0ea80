/*
 * Trigger whose condition is Wi-Fi state: connected, disconnected, or connected to an SSID
 * matching the task's pattern. The mode comes from the trigger type, which also supplies the
 * trigger event. The state comes from the data source's network repository.
 */
package trigger

import android.net.NetworkCapabilities
import app.ui.listeners.ConnectionState
import core.BaseTrigger
import datasource.CellularDataSource
import vellero.ServiceProvider
import taskmodel.Task

class WifiConnectedTrigger(
    private val wifiConnectedTriggerType: WifiTriggerType,
    private val dataSource: CellularDataSource,
    private val ssidFilter: ServiceProvider?
) :  BaseTrigger(dataSource) {

    override fun isSatisfied(task: Task): Boolean {
        return when (wifiConnectedTriggerType) {
            WifiTriggerType.IS_CONNECTED -> {
                getActiveConnection() == ConnectionState.CONNECTED
            }
            WifiTriggerType.SSID_EQ -> {
                // The ssidFilter object only gates this check; the pattern itself comes from the
                // task.
                if (ssidFilter != null){
                    val isConnected = getActiveConnection() == ConnectionState.CONNECTED
                    val currentSsid: String? = dataSource.networkRepository.wifiStatus.getSsid()
                    val filterSsid = task.wifiSsidRegex
                    // A null or empty pattern or SSID gives false instead of a match.
                    val wifiMatch = if (filterSsid != null && filterSsid.isNotEmpty()
                        && currentSsid != null && currentSsid.isNotEmpty()){
                        // matches needs the whole SSID to match: "Home.*" accepts "HomeNet", while
                        // "Net" rejects it. An invalid pattern throws here.
                        Regex(filterSsid).matches(currentSsid).also {
                            "wifiMatch: $it"
                        }
                    }
                    else false
                    return isConnected && wifiMatch
                }
                return false
            }
            WifiTriggerType.IS_NOT_CONNECTED -> {
                // Only DISCONNECTED passes, just as IS_CONNECTED needs exactly CONNECTED.
                getActiveConnection() == ConnectionState.DISCONNECTED
            }
        }
    }




    override fun getTriggerEvent(): TriggerEvent {
        return wifiConnectedTriggerType.triggerType
    }

    private fun getActiveConnection(): ConnectionState {
        return dataSource.networkRepository.getConnectionState(NetworkCapabilities.TRANSPORT_WIFI, 1)
    }

    /**
     * Compares the same fields that hashCode mixes, so equal triggers hash alike; the event is
     * derived from the type and adds no further distinction.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WifiConnectedTrigger
        if (wifiConnectedTriggerType != other.wifiConnectedTriggerType) return false
        if (dataSource != other.dataSource) return false
        if (getTriggerEvent() != other.getTriggerEvent()) return false
        if (ssidFilter != other.ssidFilter) return false
        return true
    }

    override fun hashCode(): Int {
        var result = wifiConnectedTriggerType.hashCode()
        result = 31 * result + getTriggerEvent().hashCode()
        result = 31 * result + dataSource.hashCode()
        result = 31 * result + (ssidFilter?.hashCode() ?: 0)
        return result
    }


}
