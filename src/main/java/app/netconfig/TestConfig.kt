/*
 * Immutable bundle of per-generation latency thresholds, a selection method string and separate
 * server lists for download, upload and latency.
 */
package app.netconfig

data class TestConfig(
    val serverSelectionLatencyThreshold: Int,
    val serverSelectionLatencyThreshold2g: Int,
    val serverSelectionLatencyThreshold2gp: Int,
    val serverSelectionLatencyThreshold3g: Int,
    val serverSelectionLatencyThreshold3gp: Int,
    val serverSelectionLatencyThreshold4g: Int,
    val serverSelectionMethod: String,
    val downloadServers: List<TestServer>,
    val uploadServers: List<TestServer>,
    val latencyServers: List<TestServer>,
)
