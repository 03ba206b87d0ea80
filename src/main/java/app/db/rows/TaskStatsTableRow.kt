/*
 * Collects per-task network details, execution counts and data-usage figures in one immutable
 * value.
 */
package app.db.rows

/**
 * The usage and consumption figures are typed String rather than numeric, so any arithmetic on
 * them needs a parse first.
 */
data class TaskStatsTableRow(
    val id: Long,
    val taskName: String,
    val networkType: Int,
    val networkConnectionType: Int,
    val networkGeneration: String,
    val consumptionForDay: String,
    val foregroundExecutionCount: Int,
    val backgroundExecutionCount: Int,
    val foregroundDataUsage: String,
    val backgroundDataUsage: String,
    val foregroundDownloadDataUsage: String,
    val backgroundDownloadDataUsage: String,
    val foregroundUploadDataUsage: String,
    val backgroundUploadDataUsage: String,
    val excludedFromSdkDataUsageLimits: Boolean
)
