/*
 * Holds one task's data usage for a network type, connection type and generation at a collection
 * time, split by foreground and background, total, download and upload.
 */
package app.datausage

import app.parsing.NetworkGeneration

data class TaskDataUsage constructor(
    val taskName: String,
    val networkType: Int,
    val networkConnectionType: Int,
    val networkGeneration: NetworkGeneration,
    val collectionTime: Long,
    val foregroundExecutionCount: Int,
    val backgroundExecutionCount: Int,
    val foregroundDataUsage: Long,
    val backgroundDataUsage: Long,
    val foregroundDownloadDataUsage: Long,
    val backgroundDownloadDataUsage: Long,
    val foregroundUploadDataUsage: Long,
    val backgroundUploadDataUsage: Long,
    val excludedFromSdkDataUsageLimits: Boolean
)
