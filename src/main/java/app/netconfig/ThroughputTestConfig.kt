package app.netconfig

import java.util.ArrayList

/**
 * Upload entries reuse ThroughputDownloadTestConfig, so both lists share one field layout.
 */
data class ThroughputTestConfig(
    val throughputDownloadTestConfigs: ArrayList<ThroughputDownloadTestConfig>,
    val throughputUploadTestConfigs: ArrayList<ThroughputDownloadTestConfig>,
)
