package app.netconfig

/** The SDK config as downloaded and mapped: its version fields, the measurement config and the task scheduler config. */
data class MappedConfig(
    val lastModifiedAt: String,
    val metaId: Int,
    val configId: Int,
    val configHash: String,
    val cohortId: String,
    val measurementConfig: MeasurementConfig,
    val taskSchedulerConfig: TaskSchedulerConfig,
)
