package app.netconfig

import java.util.ArrayList

/**
 * Download and upload entries, each list with its own config type.
 */
data class ThroughputTestConfig(
    val throughputDownloadTestConfigs: ArrayList<ThroughputDownloadTestConfig>,
    val throughputUploadTestConfigs: ArrayList<ThroughputUploadTestConfig>,
)
