package app.netconfig

import throughput.TestSize

/**
 * Upload test settings; probability fulfils the ThroughputTestConfigItem contract.
 */
data class ThroughputUploadTestConfig(
    val uploadUrl: String,
    val uploadHttpMethod: String,
    val uploadTimeoutMs: Long,
    val uploadUrlSuffixRange: Int,
    val uploadMonitorCollectionRateMs: Long,
    val testSize: TestSize,
    override val probability: Int,
) : ThroughputTestConfigItem
