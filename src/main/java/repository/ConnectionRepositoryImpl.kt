/*
 * Holds at most one network callback and unregisters it on request.
 */
package repository

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's connection as the tasks hold it, followed through a connectivity callback while
 * monitoring. Nothing in this build starts the monitoring yet; stopping unregisters a callback if one is set.
 */
class ConnectionRepositoryImpl(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    private var callback: ConnectivityManager.NetworkCallback? = null

    /** Unregisters the callback if one is registered. */
    fun stopMonitoring() {
        callback?.let { connectivityManager?.unregisterNetworkCallback(it) }
        // Cleared after unregistering, so a second stopMonitoring does nothing; unregistering the
        // same callback again would be rejected by ConnectivityManager.
        callback = null
    }
}
