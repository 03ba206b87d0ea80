package repository

import app.netconfig.MeasurementConfig

/**
 * Holds the task SDK's current config; the defaults until a downloaded one replaces them.
 */
open class ConfigRepository {
    @Volatile
    var config: MeasurementConfig = MeasurementConfig()
}
