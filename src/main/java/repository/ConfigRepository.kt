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

    /**
     * Reads the stored config JSON again and maps it into [config], the task scheduler's tasks as its
     * tasks; one that does not map leaves [config] as it is.
     */
    fun refresh() {
        configJson = serviceLocator.keyValueRepository().getString("sdk_config_json-back", null)
        (configJson?.let { parse(it) } as? app.netconfig.Success)?.config?.let {
            config = it.measurementConfig.copy(taskConfig = it.measurementConfig.taskConfig.copy(tasks = it.taskSchedulerConfig.taskItemConfigs))
        }
    }

    /** The config server's address: a setting (the local config server in runs and tests). */
    val configUrl: String
        get() = "http://" + System.getProperty("raltatia.taskcore.config.host", "127.0.0.1") + ":" +
            System.getProperty("raltatia.taskcore.config.port", "0") + "/config"

    /** The SDK's config parser: Success with the mapped config, or Failure. */
    fun parse(json: String): consent.ConsentStore = speedtest.DateTimeRepository(
        mapper.MeasurementConfigMapper(serviceLocator.crashReporter()), app.util3.Holder(null, null)
    ).parseConfig(json)

    /** Downloads the config: one that maps is stored (and mapped), one that does not is dropped. */
    fun fetch(): consent.ConsentStore? {
        var mapped: consent.ConsentStore? = null
        val downloader = app.network.HttpDownloader(speedtest.DateTimeRepository(serviceLocator.deviceSdk()))
        downloader.listener = object : transfer.DownloadListener {
            override fun onResult(result: transfer.TaskType) {
                val json = String((result as? transfer.CellTriggerType)?.data ?: return)
                mapped = parse(json).also { if (it is app.netconfig.Success) store(json) }
            }

            override fun onProgress(bytesRead: Int) {}
        }
        downloader.download(configUrl, HashMap(), 0)
        return mapped
    }

    /** A config is stored and its time was not reset (-1 asks for a new one). */
    fun isUpToDate(): Boolean = serviceLocator.keyValueRepository().getTimestamp("back") > 0
}
