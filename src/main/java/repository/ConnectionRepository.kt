package repository

import android.content.Context
import android.net.ConnectivityManager

/** The device's current connection, as the network type recorded with a job's result. */
class ConnectionRepository(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    /** ConnectivityManager's type of the active network (1 Wi-Fi, 0 mobile ...), or -1 with none. */
    @Suppress("DEPRECATION")
    fun networkType(): Int = connectivityManager?.activeNetworkInfo?.type ?: -1

    /** Whether there is an active network that is connected. */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager?.activeNetworkInfo?.isConnected == true
}
