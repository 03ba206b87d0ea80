/*
 * Captures this process's uid, wrapped in p_2, once at construction. The int argument is ignored.
 */
package app.stats

import android.os.Process
import d.p_2

/**
 * Where the traffic counters are read: this app's uid (TrafficStats). The int constructor is the
 * form the SDK's modules use.
 */
class TrafficStatsSource(@Suppress("UNUSED_PARAMETER") kind: Int) {
    val uid = p_2(Process.myUid())
}
