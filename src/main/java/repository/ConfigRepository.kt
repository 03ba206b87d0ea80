package repository

import app.netconfig.MeasurementConfig

/**
 * Holds the task SDK's current config; the defaults until a downloaded one replaces them.
 */
open class ConfigRepository {
    @Volatile
    var config: MeasurementConfig = MeasurementConfig()

    /** The locator whose key-value store keeps the config JSON ("sdk_config_json-back") and its time ("back"). */
    val serviceLocator: locator.ServiceLocator
        get() = locator.SdkHolder.serviceLocator

    /** The config JSON as last stored (downloaded, or set by UpdateSdkConfigJsonCommand). */
    @Volatile
    var configJson: String? = null

    fun store(json: String) {
        serviceLocator.keyValueRepository().putString("sdk_config_json-back", json)
        serviceLocator.keyValueRepository().putTimestamp(System.currentTimeMillis(), "back")
        refresh()
    }

    /** Reads the stored config JSON again; mapping it into [config] waits for the config mapper (not in the build yet). */
    fun refresh() {
        configJson = serviceLocator.keyValueRepository().getString("sdk_config_json-back", null)
    }

    /** A config is stored and its time was not reset (-1 asks for a new one). */
    fun isUpToDate(): Boolean = serviceLocator.keyValueRepository().getTimestamp("back") > 0
}
