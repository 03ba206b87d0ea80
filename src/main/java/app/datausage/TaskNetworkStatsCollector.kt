/*
 * Tracks a named task's network traffic measurement state: the network type read once from
 * telephony at construction, start and end times that begin at -1, and the traffic counters and
 * time captured when the task started. The other collaborators are held for callers, and only the
 * telephony provider is used here. Equality and hashing cover the same nine values. They ignore
 * the telephony provider, the network state repository, the foreground and background start times
 * and the initial counters.
 */
package app.datausage

import a4.Failure
import datasource.NetworkStateRepository
import telephony.TelephonyDataProvider as CellInfoProvider2
import datausage.DataUsageReader
import datetime.DateTimeRepository

class TaskNetworkStatsCollector(

    val telephony: CellInfoProvider2,
    val dataUsageReader: DataUsageReader,
    val dateTimeRepository: DateTimeRepository,
    val networkStateRepository: NetworkStateRepository,
    val taskName: String,
    val trackForegroundStats: Boolean,
    val collectionInterval: Int,
    hasPermission: Boolean
) {
    var endTime = -1L

    val networkType: Int

    val hasPermission: Boolean

    var startTime: Long
    var foregroundStartTime: Long
    var backgroundStartTime: Long

    /** The app's traffic counters and the time when its task started. */
    var initialRxBytes = 0L
    var initialTxBytes = 0L
    var initialTotalBytes = 0L
    var initialTimeMillis = 0L

    init {
        // Read once here, so the value stays as it was at construction even if the network changes
        // later.
        networkType = telephony.getNetworkType()
        startTime = -1L
        foregroundStartTime = -1L
        backgroundStartTime = -1L
        this.hasPermission = hasPermission
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (TaskNetworkStatsCollector::class.java != other?.javaClass) {
            return false
        }
        if (other == null) {
            throw NullPointerException(
                "null cannot be cast to non-null type com.raltatia.sdk.data.stats.TaskNetworkStatsCollector"
            )
        }

        val that: TaskNetworkStatsCollector = other as TaskNetworkStatsCollector
        // Any field added to this chain must also be added to hashCode, and the reverse, so equal
        // collectors keep equal hashes.
        return if (dataUsageReader != that.dataUsageReader) {
            false
        } else if (dateTimeRepository != that.dateTimeRepository) {
            false
        } else if (taskName != that.taskName) {
            false
        } else if (trackForegroundStats != that.trackForegroundStats) {
            false
        } else if (collectionInterval != that.collectionInterval) {
            false
        } else if (networkType != that.networkType) {
            false
        } else if (startTime != that.startTime) {
            false
        } else if (endTime != that.endTime) {
            false
        } else {
            hasPermission == that.hasPermission
        }
    }

    override fun hashCode(): Int {
        // Folds the high 32 bits into the low 32, as Long.hashCode does; for the starting value -1
        // the two halves cancel and the hash is 0.
        val startTimeHash: Int =
            (startTime xor (startTime ushr 32)).toInt()
        val endTimeHash: Int = (endTime xor (endTime ushr 32)).toInt()
        var result: Int = dataUsageReader.hashCode() * 31
        result = (dateTimeRepository.hashCode() + result) * 31
        result =
            Failure.combineHash(taskName, result, 31) + if (trackForegroundStats) 1231 else 1237
        result = ((result * 31 + collectionInterval) * 31 + networkType) * 31
        result = (result + startTimeHash) * 31 + endTimeHash
        return 31 * result + if (hasPermission) 1231 else 1237
    }
}
