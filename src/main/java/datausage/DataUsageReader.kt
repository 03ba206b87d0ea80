package datausage

import android.net.TrafficStats

/** The device's received and sent byte totals since boot, from TrafficStats. */
class DataUsageReader {
    fun getTotalRxBytes(): Long = TrafficStats.getTotalRxBytes()

    fun getTotalTxBytes(): Long = TrafficStats.getTotalTxBytes()
}
