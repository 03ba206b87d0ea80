package repository

import android.content.Context
import android.net.ConnectivityManager

/** Follows the device's network through a connectivity callback while monitoring. */
class ConnectionRepositoryImpl(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    private var callback: ConnectivityManager.NetworkCallback? = null

    /** Unregisters the callback if one is registered. */
    fun stopMonitoring() {
        callback?.let { connectivityManager?.unregisterNetworkCallback(it) }
        callback = null
    }
}
