/*
 * Answers whether the active network uses a given transport, and reads the current Wi-Fi SSID. It
 * picks the capabilities API or the older NetworkInfo API by what deviceSdk reports. Failures map
 * to UNKNOWN rather than to DISCONNECTED.
 */
package datasource

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import app.ui.listeners.ConnectionState
import device.DeviceSdk

/**
 * Whether the device is connected over a transport, and the Wi-Fi it is on.
 */
class NetworkRepository(
    private val connectivityManager: ConnectivityManager?,
    wifiManager: WifiManager?,
    private val deviceSdk: DeviceSdk,
) {
    val wifiStatus = WifiStatus(wifiManager)

    /**
     * [transport] is a NetworkCapabilities transport (0 cellular, 1 Wi-Fi), [legacyType] the
     * matching ConnectivityManager type, read where active-network capabilities are not available.
     */
    @Suppress("DEPRECATION")
    fun getConnectionState(transport: Int, legacyType: Int): ConnectionState {
        // Without a ConnectivityManager the state cannot be known, so the result is UNKNOWN, not
        // DISCONNECTED.
        val manager = connectivityManager ?: return ConnectionState.UNKNOWN
        return try {
            val connected = if (deviceSdk.canGetActiveNetwork()) {
                // A null active network or missing capabilities count as not connected.
                manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(transport) == true
            } else {
                // For example, asking for Wi-Fi (1) while the active network is mobile (0) gives
                // DISCONNECTED.
                manager.activeNetworkInfo?.let { it.type == legacyType && it.isConnected } == true
            }
            if (connected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
        } catch (e: SecurityException) {
            ConnectionState.UNKNOWN
        }
    }

    class WifiStatus(private val wifiManager: WifiManager?) {
        /** The SSID without its quotes, or null when none is known. */
        @Suppress("DEPRECATION")
        fun getSsid(): String? {
            val ssid = wifiManager?.connectionInfo?.ssid ?: return null
            // The platform's placeholder for an unknown SSID maps to null, the same as no
            // connection.
            if (ssid == WifiManager.UNKNOWN_SSID) return null
            // Quoted names lose their quotes, so "Home" becomes Home; unquoted names pass
            // unchanged.
            return ssid.removeSurrounding("\"")
        }
    }

    /** The form the network triggers call. */
    fun getState(transport: Int, legacyType: Int): ConnectionState = getConnectionState(transport, legacyType)
}
