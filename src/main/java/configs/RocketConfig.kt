package configs

/** When a result earns the rocket: enabled, minimum download and upload (kb), maximum latency (ms). */
data class RocketConfig(
    val enabled: Boolean,
    val minimumDownloadKb: Long,
    val minimumUploadKb: Long,
    val maximumLatencyMs: Long
)
