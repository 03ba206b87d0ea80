/*
 * Reads the active network from ConnectivityManager for result records, and hands the same manager
 * to a ConnectivityProvider together with the app's permission holder.
 */
package repository

import android.content.Context
import android.net.ConnectivityManager

/** The device's current connection, as the network type recorded with a job's result. */
class ConnectionRepository(private val context: Context) {
    /**
     * Null when the service is unavailable; networkType then gives -1 and isConnected gives false
     * instead of throwing.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    /** ConnectivityManager's type of the active network (1 Wi-Fi, 0 mobile ...), or -1 with none. */
    @Suppress("DEPRECATION")
    fun networkType(): Int = connectivityManager?.activeNetworkInfo?.type ?: -1

    /** Whether there is an active network that is connected. */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager?.activeNetworkInfo?.isConnected == true

    /** The connectivity service with the app's permission check, as the network poll (TaskRunnable 23) reads it. */
    fun connectivityProvider() = connectivity.ConnectivityProvider(permission.PermissionHolder(datastore.DataStore(context)), connectivityManager)
}
