package app.netconfig

/**
 * Logging/report settings of the SDK config.
 */
data class ReportConfig(
    val isEnabled: Boolean,
    val reportName: String,
    val hardFileSizeLimitBytes: Int,
    val contextMaximumCount: Int,
    val logLevelWriteThreshold: String,
    val exportUrl: String,
)
