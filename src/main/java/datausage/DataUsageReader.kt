/*
 * Reads traffic byte counters from TrafficStats. Each counter returns TrafficStats.UNSUPPORTED
 * (-1) where a count is not available.
 */
package datausage

import android.net.TrafficStats

/** The device's received and sent byte totals since boot, from TrafficStats. */
class DataUsageReader {
    fun getTotalRxBytes(): Long = TrafficStats.getTotalRxBytes()

    fun getTotalTxBytes(): Long = TrafficStats.getTotalTxBytes()

    /** Bytes received by the app with this uid since boot. */
    fun rxBytes(uid: Int): Long = TrafficStats.getUidRxBytes(uid)

    fun txBytes(uid: Int): Long = TrafficStats.getUidTxBytes(uid)

    /**
     * Adds the two counts as they are, including any -1.
     */
    fun totalBytes(uid: Int): Long = rxBytes(uid) + txBytes(uid)
}
