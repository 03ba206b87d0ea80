/*
 * Download test settings, whose probability overrides the property declared by
 * ThroughputTestConfigItem.
 */
package app.netconfig

import throughput.TestSize

data class ThroughputDownloadTestConfig(
    val downloadUrl: String,
    val downloadTimeoutMs: Long,
    val downloadMonitorCollectionRateMs: Long,
    val testSize: TestSize,
    override val probability: Int,
) : ThroughputTestConfigItem
