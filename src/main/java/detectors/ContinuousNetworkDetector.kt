/*
 * Reads the active network's type and subtype, so that two readings can be compared for a change.
 */
package detectors

import android.content.Context
import android.net.ConnectivityManager

/** Reads the active network's (type, subtype), so a job can tell whether it changed meanwhile. */
class ContinuousNetworkDetector(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    /** Type and subtype of the active network, or (-1, -1) with none. */
    @Suppress("DEPRECATION")
    fun currentNetwork(): Pair<Int, Int> {
        // No manager or no active network gives (-1, -1), which matches no real network's pair.
        val info = connectivityManager?.activeNetworkInfo ?: return Pair(-1, -1)
        return Pair(info.type, info.subtype)
    }
}
