/*
 * Publishes a NetworkUiState as LiveData. read builds the state from the active network, and while
 * anything observes, a default-network callback and a broadcast receiver push fresh readings.
 * onActive reads once and registers both; onInactive removes both, so nothing listens when there
 * are no observers.
 */
package qb

import a4.JobIdFactory
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import androidx.lifecycle.LiveData
import app.core.DispatchingReceiver
import app.location.permission.PermissionChecker
import c4.f_2
import com.raltatia.sdk.common.measurements.base.k_2
import device.DeviceSdk
import model.ConnectionType
import model.NetworkUiState

/**
 * The network the device is on, as the speed-test screen shows it: connection type, Wi-Fi SSID
 * (when location is granted) or the mobile operator. Refreshed on each default-network change and
 * connectivity broadcast while observed; [defaultState] until the first reading.
 */
class ServiceStateHandler(
    val context: Context,
    val telephonyManager: TelephonyManager?,
    val connectivityManager: ConnectivityManager?,
    val wifiManager: WifiManager?,
    val capabilities: k_2,
    val deviceSdk: DeviceSdk,
    val defaultState: NetworkUiState,
    val permissionChecker: PermissionChecker,
    val serviceFactory: JobIdFactory?
) : LiveData<NetworkUiState>(defaultState) {

    private val callback = object : ConnectivityManager.NetworkCallback() {
        // These callbacks come on a system thread, so postValue is used rather than setting value.
        override fun onAvailable(network: Network) = postValue(read())
        override fun onLost(network: Network) = postValue(read())
    }

    /** The connectivity broadcasts (DispatchingReceiver's network-info branch) update the state too. */
    private val receiver = DispatchingReceiver(this, 8)

    override fun onActive() {
        // Set directly because onActive runs on the main thread, so a new observer gets a current
        // reading at once.
        value = read()
        // Older devices rely on the broadcast alone.
        if (deviceSdk.isNewerSdk()) {
            connectivityManager?.registerDefaultNetworkCallback(callback)
        }
        f_2.z(context, receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onInactive() {
        if (deviceSdk.isNewerSdk()) {
            connectivityManager?.unregisterNetworkCallback(callback)
        }
        context.unregisterReceiver(receiver)
    }

    @Suppress("DEPRECATION")
    fun read(): NetworkUiState {
        val info = connectivityManager?.activeNetworkInfo
        // No network, or one that is not connected, falls back to the default state.
        if (info == null || !info.isConnected) {
            return defaultState
        }
        val operator = telephonyManager?.networkOperatorName ?: ""
        return if (info.type == ConnectivityManager.TYPE_WIFI) {
            val ssid = if (permissionChecker.hasLocationPermission()) {
                // Quotes are stripped only when both ends have one, so "Home" in quotes gives
                // Home; a null manager or connection info gives an empty SSID.
                wifiManager?.connectionInfo?.ssid?.removeSurrounding("\"") ?: ""
            } else ""
            NetworkUiState(info.subtype, ConnectionType.WIFI, info.type, ssid, operator)
        } else {
            // Every non-Wi-Fi type, not only cellular, is reported as MOBILE, with no SSID.
            NetworkUiState(info.subtype, ConnectionType.MOBILE, info.type, "", operator)
        }
    }

    companion object {
        /** Publishes the network as it is now when it differs from [last], the state shown. */
        @JvmStatic
        fun update(handler: ServiceStateHandler, last: NetworkUiState) {
            // Must run on the main thread, since assigning value is allowed only there.
            val now = handler.read()
            // Equal states are not republished, so observers are not woken for nothing.
            if (now != last) {
                handler.value = now
            }
        }
    }
}
