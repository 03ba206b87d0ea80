/*
 * Keeps the SDK's configuration in memory and in the key-value store. fetch downloads the JSON,
 * store writes it with its time and ETag, and refresh parses what is stored into config. store
 * always ends with refresh, so config follows the last stored JSON that parsed, and a JSON that
 * fails leaves the previous config in place. The stored time also decides freshness: isUpToDate
 * controls whether fetch sends the saved ETag so the server can answer that nothing changed.
 */
package repository

import app.netconfig.MeasurementConfig

/**
 * Holds the task SDK's current config; the defaults until a downloaded one replaces them.
 */
open class ConfigRepository {
    /**
     * Volatile, so a thread reading config sees an assignment refresh made on another thread.
     */
    @Volatile
    var config: MeasurementConfig = MeasurementConfig()

    /** The locator whose key-value store keeps the config JSON ("sdk_config_json-back") and its time ("back"). */
    val serviceLocator: locator.ServiceLocator
        get() = locator.SdkHolder.serviceLocator

    /** The config JSON as last stored (downloaded, or set by UpdateSdkConfigJsonCommand). */
    @Volatile
    var configJson: String? = null

    /** Stores the config JSON with the ETag the config server sent it with (none for a config set otherwise). */
    fun store(json: String, etag: String? = null) {
        // The JSON is written first and its time second, and a time above 0 is what makes
        // isUpToDate true.
        serviceLocator.keyValueRepository().putString("sdk_config_json-back", json)
        serviceLocator.keyValueRepository().putTimestamp(System.currentTimeMillis(), "back")
        // Without an ETag the old one is deleted, so fetch never sends an ETag that belonged to an
        // earlier JSON.
        if (etag != null) serviceLocator.keyValueRepository().putString(ETAG, etag) else serviceLocator.keyValueRepository().delete(ETAG)
        refresh()
    }

    /**
     * Reads the stored config JSON again and maps it into [config], the task scheduler's tasks as its
     * tasks; one that does not map leaves [config] as it is.
     */
    fun refresh() {
        // configJson takes the stored text even when it does not parse; with nothing stored it
        // becomes null and config stays as it was.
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

    /**
     * Downloads the config: one that maps is stored (and mapped) with its ETag, one that does not is dropped. While the
     * stored config is up to date, its ETag goes along (If-None-Match), and 304 (not changed) keeps it.
     */
    fun fetch(): consent.ConsentStore? {
        // Holds what the listener last parsed and stays null if no result with data reached it; a
        // Failure is returned too but is never stored.
        var mapped: consent.ConsentStore? = null
        val downloader = app.network.HttpDownloader(speedtest.DateTimeRepository(serviceLocator.deviceSdk()))
        downloader.listener = object : transfer.DownloadListener {
            override fun onResult(result: transfer.TaskType) {
                val download = result as? transfer.CellTriggerType ?: return
                val json = String(download.data ?: return)
                // store parses the same JSON again through refresh, so a success is parsed twice.
                mapped = parse(json).also { if (it is app.netconfig.Success) store(json, download.etag) }
            }

            override fun onProgress(bytesRead: Int) {}
        }
        val headers = HashMap<String, String>()
        val etag = serviceLocator.keyValueRepository().getString(ETAG, null)
        // A missing or reset time (0 or -1) sends no ETag and forces a full download.
        if (etag != null && isUpToDate()) headers["If-None-Match"] = etag
        downloader.download(configUrl, headers, 0)
        return mapped
    }

    /** A config is stored and its time was not reset (-1 asks for a new one). */
    fun isUpToDate(): Boolean = serviceLocator.keyValueRepository().getTimestamp("back") > 0

    private companion object {
        const val ETAG = "sdk_config_json-etag"
    }
}
