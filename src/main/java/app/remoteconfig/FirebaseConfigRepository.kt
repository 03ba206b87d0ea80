/*
 * Configures the remote config provider, installs fixed coverage and rocket-speed defaults, then
 * fetches and activates remote values and reports the outcome through RemoteConfigCallback. fetch
 * builds a defaults map, turns each value into a string, wraps the map in a ConfigSnapshot for the
 * provider's defaults cache, and chains the cached-read, fetch and activate tasks.
 * getCoverageConfig reads the same keys back through the provider handle, so both methods must use
 * the same key strings.
 */
package app.remoteconfig

import androidx.emoji2.text.u_2
import builders.ContainerBuilder
import com.google.android.exoplayer2.trackselection.k_2
import configclient.ProviderFunction
import configclient.ProviderHandle
import configclient.SettingsTask
import configs.CoverageConfig
import configs.RocketConfig
import configstorage.ConfigFetcher
import configstorage.ConfigReader
import configstorage.ConfigSnapshot
import fetching.FetchTask
import logging.ConsoleLogger
import mapping.ConfigStore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import taskutils.TaskFactory
import tasks.CallbackExecutors
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

class FirebaseConfigRepository(
    private val firebaseRemoteConfig: ProviderHandle,
    private val firebaseConfigMapper: ConfigStore
) : ConfigRepository {

    override fun fetch(callback: PresenterEvent?) {
        // The settings are submitted on the provider's own executor, and the returned task is not
        // kept, so nothing below waits for it.
        val settingsBuilder = u_2()
        settingsBuilder.b = 3600L
        settingsBuilder.a = 10L
        val remoteConfigSettings = u_2(settingsBuilder)
        val settingsTask = SettingsTask(0, firebaseRemoteConfig, remoteConfigSettings)
        val executor = firebaseRemoteConfig.executor
        TaskFactory.call(executor, settingsTask)

        val coverageConfig = CoverageConfig(12, 4, 15, false, 11, 13)
        val rocketConfig = RocketConfig(false, 300000L, 150000L, 30L)
        coverageConfig.toString()

        val defaults = LinkedHashMap<String, Any>()
        defaults["coverage_tab_coverage_default_zoom"] = 12
        defaults["coverage_tab_coverage_min_zoom"] = 4
        defaults["coverage_tab_coverage_max_zoom"] = 15
        defaults["coverage_tab_network_rank_min_zoom"] = 11
        defaults["coverage_tab_network_rank_max_zoom"] = 13
        defaults["coverage_tab_5g_enabled"] = false
        // The rocket config is stored as a single JSON object; if building it throws, an empty
        // object becomes the default instead.
        defaults["rocket_speed_config"] =
            try {
                JSONObject().apply {
                    put("enabled", false)
                    put("maximum_latency_ms", 30L)
                    put("minimum_download_kb", 300000L)
                    put("minimum_upload_kb", 150000L)
                }
            } catch (e: JSONException) {
                JSONObject()
            }

        // The defaults cache only takes string values
        val stringDefaults = HashMap<String, String>()
        // Worked example: 12 becomes "12", false becomes "false", and the rocket object becomes
        // its JSON text such as {"enabled":false,...}; a ByteArray would be decoded with the
        // platform default charset.
        for ((key, value) in defaults) {
            if (value is ByteArray) {
                stringDefaults[key] = String(value)
                continue
            }
            stringDefaults[key] = value.toString()
        }

        // If the snapshot cannot be built, the error is logged and the defaults cache is left
        // untouched; the fetch below still runs.
        run {
            val snapshot: ConfigSnapshot
            try {
                ConfigSnapshot.DEFAULT_FETCH_TIME
                val builder = ContainerBuilder()
                builder.configs = JSONObject(stringDefaults)
                snapshot = ConfigSnapshot(
                    builder.configs as JSONObject?,
                    builder.fetchTime as Date?,
                    builder.experiments as JSONArray?,
                    builder.metadata as JSONObject?
                )
            } catch (e: JSONException) {
                ConsoleLogger.error("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
                TaskFactory.forResult(null)
                return@run
            }
            firebaseRemoteConfig.defaultsCache.put(snapshot).onSuccessTask(k_2(21))
        }

        val fetcher = firebaseRemoteConfig.fetchHandler
        val metadata = fetcher.metadata
        // A stored minimum_fetch_interval_in_seconds preference takes precedence over the library
        // default, and FetchTask receives whichever interval results.
        val defaultFetchInterval = ConfigFetcher.DEFAULT_MINIMUM_FETCH_INTERVAL
        val minimumFetchInterval =
            metadata.preferences.getLong("minimum_fetch_interval_in_seconds", defaultFetchInterval)
        val cachedTask = fetcher.fetchedCache.get()
        val fetchTask = FetchTask(fetcher, minimumFetchInterval)
        // Order matters: the fetched cache is read first, then the fetch runs as its continuation
        // on the fetch handler's executor. Each later step runs only if the previous one
        // succeeded, and the last runs ProviderFunction on the provider's executor.
        val fetchAndActivate = cachedTask.continueWithTask(fetcher.executor, fetchTask)
            .onSuccessTask(k_2(22))
            .onSuccessTask(executor, ProviderFunction(firebaseRemoteConfig))
        // Completion fires on failure too, so a failed chain reaches onFetchComplete and also
        // onFetchFailed, the latter on the main thread.
        fetchAndActivate.addOnCompleteListener(RemoteConfigCallback(callback))
        val failureCallback = RemoteConfigCallback(callback)
        fetchAndActivate.addOnFailureListener(CallbackExecutors.MAIN_THREAD, failureCallback)
    }

    /**
     * Each long is narrowed with toInt, which keeps only the low 32 bits, so an out-of-range value
     * wraps instead of failing.
     */
    fun getCoverageConfig(): CoverageConfig {
        firebaseRemoteConfig.getAll().toString()
        val defaultZoom = firebaseRemoteConfig.getLong("coverage_tab_coverage_default_zoom").toInt()
        val minZoom = firebaseRemoteConfig.getLong("coverage_tab_coverage_min_zoom").toInt()
        val maxZoom = firebaseRemoteConfig.getLong("coverage_tab_coverage_max_zoom").toInt()

        val getHandler = firebaseRemoteConfig.getHandler
        val activatedCache = getHandler.activatedCache
        // The 5G flag is read as a raw string from the activated and defaults caches and matched
        // against the reader's true and false patterns.
        val activatedValue = ConfigReader.getStringFromCache(activatedCache, "coverage_tab_5g_enabled")
        val falsePattern = ConfigReader.FALSE_REGEX
        val truePattern = ConfigReader.TRUE_REGEX
        // Activated value first, then the default, else false
        val is5gEnabled: Boolean = run {
            // An activated value is used only when it matches one of the patterns, and only then
            // are listeners called. A value matching neither falls through to the defaults rather
            // than counting as false.
            if (activatedValue != null) {
                if (truePattern.matcher(activatedValue).matches()) {
                    getHandler.callListeners(ConfigReader.getConfigsFromCache(activatedCache), "coverage_tab_5g_enabled")
                    return@run true
                }
                if (falsePattern.matcher(activatedValue).matches()) {
                    getHandler.callListeners(ConfigReader.getConfigsFromCache(activatedCache), "coverage_tab_5g_enabled")
                    return@run false
                }
            }
            val defaultValue = ConfigReader.getStringFromCache(getHandler.defaultsCache, "coverage_tab_5g_enabled")
            // A default matching neither pattern, or no default at all, is logged as a missing
            // Boolean and yields false; no listeners are called on this path.
            if (defaultValue != null) {
                if (truePattern.matcher(defaultValue).matches()) {
                    true
                } else {
                    if (!falsePattern.matcher(defaultValue).matches()) {
                        ConfigReader.logMissingValue("coverage_tab_5g_enabled", "Boolean")
                    }
                    false
                }
            } else {
                ConfigReader.logMissingValue("coverage_tab_5g_enabled", "Boolean")
                false
            }
        }

        val networkRankMinZoom = firebaseRemoteConfig.getLong("coverage_tab_network_rank_min_zoom").toInt()
        val networkRankMaxZoom = firebaseRemoteConfig.getLong("coverage_tab_network_rank_max_zoom").toInt()
        return CoverageConfig(
            defaultZoom,
            minZoom,
            maxZoom,
            is5gEnabled,
            networkRankMinZoom,
            networkRankMaxZoom,
        )
    }
}
