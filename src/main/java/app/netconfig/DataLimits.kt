package app.netconfig

/**
 * Limits of the LOW_DATA_TRANSFER check: the device's download and upload rates in kilobytes per
 * second above which a job is stopped (0 turns a direction off), sampled over sampleDuration ms.
 */
data class DataLimits(
    val downloadThreshold: Long,
    val uploadThreshold: Long,
    val sampleDuration: Long,
)
