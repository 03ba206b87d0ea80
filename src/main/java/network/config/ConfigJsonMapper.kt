/*
 * Converts network and video configuration objects to org.json objects and arrays, and parses them
 * back. Each serializer builds a new JSON value, and if JSONException is thrown it reports the
 * error to crashReporter and returns an empty object or array. The parsers that take a
 * fallbackConfig fill each missing key from that fallback. The list and location parsers are
 * all-or-nothing: any bad element gives an empty list. mapperType is fixed at construction, so a
 * list written by listToJson reads back through parseList only on a mapper built with the same
 * value.
 */
package network.config

import app.netconfig.AdaptiveConfig
import app.netconfig.CrossTaskDelayConfig
import app.netconfig.HttpHeadLatencyEndpoint
import app.netconfig.InnerTubeConfig
import app.netconfig.ReportConfig
import app.netconfig.ServerResponseTestServer
import app.netconfig.TestServer
import app.netconfig.VideoConfigItem
import app.util2.JsonUtils
import videotest.VideoManifest
import crash.CrashReporter
import video.ManifestSource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * [mapperType] selects the element type handled by [listToJson] and [parseList]:
 * 9 maps test servers, any other value maps video configs.
 */
class ConfigJsonMapper(val crashReporter: CrashReporter, private val mapperType: Int) {

    /**
     * Writes seven fields under snake_case keys, which parseVideoConfig reads back. There is no
     * catch here, so a JSONException from any put reaches the caller; in listToJson's else branch
     * that caller's catch handles it.
     */
    fun videoConfigToJson(config: VideoConfigItem): JSONObject {
        return JSONObject().apply {
            put("probability", config.probability)
            put("quality", config.quality)
            put("resource", config.resource)
            put("routine", config.routine)
            put("manifest", config.manifest)
            put("ignore_device_screen_resolution_probability", config.ignoreDeviceScreenResolutionProbability)
            put("video_params", config.videoParams)
        }
    }

    /**
     * Builds one {latitude, longitude, server} object per server, in input order. If any put
     * throws (org.json rejects NaN or infinite doubles), the partly built array is dropped and an
     * empty one is returned instead.
     */
    fun locationsToJson(input: ArrayList<ServerResponseTestServer>) = try {
        JSONArray().apply {
            input
                    .map {
                        JSONObject().apply {
                            put("latitude", it.latitude)
                            put("longitude", it.longitude)
                            put("server", it.server)
                        }
                    }
                    .let { list -> list.forEach { this.put(it) } }
        }
    } catch (e: JSONException) {
        crashReporter.reportException(e)
        JSONArray()
    }

    /**
     * Shared catch handler for the single-object serializers below. It reports the exception and
     * returns a fresh empty JSONObject, so a caller never receives a half-filled object.
     */
    private fun Exception.logErrorToJson(): JSONObject {
        crashReporter.reportException(this)
        return JSONObject()
    }

    /**
     * The element type comes from mapperType alone and is never checked against the input. A
     * ClassCastException from a list of another type is not a JSONException, so it passes through
     * these catches to the caller.
     */
    fun listToJson(input: List<*>): JSONArray = when (mapperType) {
        9 -> {
            try {
                JSONArray().apply {
                    @Suppress("UNCHECKED_CAST")
                    (input as List<TestServer>)
                            .asSequence()
                            .map {
                                JSONObject().apply {
                                    put("endpoint", it.endpoint)
                                    put("name", it.name)
                                }
                            }
                            .forEach { put(it) }
                }
            } catch (e: JSONException) {
                crashReporter.reportException(e)
                JSONArray()
            }
        }
        else -> {
            try {
                JSONArray().apply {
                    @Suppress("UNCHECKED_CAST")
                    (input as List<VideoConfigItem>)
                            .asSequence()
                            .map { videoConfigToJson(it) }
                            .forEach { put(it) }
                }
            } catch (e: JSONException) {
                crashReporter.reportException(e)
                JSONArray()
            }
        }
    }

    /**
     * Writes all 21 adaptive fields under the keys that parseAdaptiveConfig reads. Through run,
     * the property names resolve against input, while put resolves against the JSONObject from
     * apply.
     */
    fun adaptiveConfigToJson(input: AdaptiveConfig) = try {
        input.run {
            JSONObject().apply {
                put("min_duration_for_quality_increase_ms", minDurationForQualityIncreaseMs)
                put("max_duration_for_quality_decrease_ms", maxDurationForQualityDecreaseMs)
                put("min_duration_to_retain_after_discard_ms", minDurationToRetainAfterDiscardMs)
                put("bandwidth_fraction", bandwidthFraction)
                put("initial_bitrate_estimate", initialBitrateEstimate)
                put("sliding_window_max_weight", slidingWindowMaxWeight)
                put("bandwidth_override", bandwidthOverride)
                put("initial_bitrate_estimate_wifi", initialBitrateEstimateWifi)
                put("initial_bitrate_estimate_2g", initialBitrateEstimate2g)
                put("initial_bitrate_estimate_3g", initialBitrateEstimate3g)
                put("initial_bitrate_estimate_lte", initialBitrateEstimateLte)
                put("initial_bitrate_estimate_5g", initialBitrateEstimate5g)
                put("initial_bitrate_estimate_5g_sa", initialBitrateEstimate5gSa)
                put("initial_bitrate_estimate_5g_nsa", initialBitrateEstimate5gNsa)
                put("initial_bitrate_estimate_5g_mmwave", initialBitrateEstimate5gMmwave)
                put("live_target_offset_ms", liveTargetOffsetMs)
                put("live_min_offset_ms", liveMinOffsetMs)
                put("live_max_offset_ms", liveMaxOffsetMs)
                put("ignore_device_screen_resolution", ignoreDeviceScreenResolution)
                put("live_min_playback_speed", liveMinPlaybackSpeed)
                put("live_max_playback_speed", liveMaxPlaybackSpeed)
            }
        }
    } catch (e: JSONException) {
        e.logErrorToJson()
    }

    /**
     * Catches every Exception, not only JSONException. A failure inside JsonUtils.toJsonArray
     * therefore also yields an empty object. triggers is stored as a nested array, which
     * parseTriggerConfig turns back into strings with toStringList.
     */
    fun triggerConfigToJson(input: CrossTaskDelayConfig) = try {
        JSONObject().apply {
            put("delay_in_ms", input.delayInMillis)
            put("triggers", JsonUtils.toJsonArray(input.triggers))
            put("group", input.group)
        }
    } catch (e: Exception) {
        crashReporter.reportException(e)
        JSONObject()
    }

    /**
     * Two keys differ from their property names: timeoutMs is written as "connection_timeout_ms"
     * and followRedirect as "follow_redirects". parseHeadLatencyEndpoint reads these same keys.
     */
    fun headLatencyEndpointToJson(input: HttpHeadLatencyEndpoint) = try {
        JSONObject().apply {
            put("endpoint_type", input.endpointType)
            put("url", input.url)
            put("connection_timeout_ms", input.timeoutMs)
            put("follow_redirects", input.followRedirect)
        }
    } catch (e: JSONException) {
        e.logErrorToJson()
    }

    /**
     * Only user_agent goes through JsonUtils.putJsonIfNotNull; the other four fields are put
     * directly.
     */
    fun innerTubeConfigToJson(input: InnerTubeConfig) = input
            .also { "mapFrom() called with: input = $it" }
            .let {
                try {
                    JSONObject().apply {
                        put("url", it.url)
                        put("key", it.key)
                        put("client_name", it.clientName)
                        put("client_version", it.clientVersion)
                        JsonUtils.putJsonIfNotNull(this, "user_agent", it.userAgent)
                    }
                } catch (e: JSONException) {
                    e.logErrorToJson()
                }
            }

    /**
     * Two keys differ from their property names: reportName is written as "report" and
     * logLevelWriteThreshold as "write_threshold". parseReportConfig reads these same keys.
     */
    fun reportConfigToJson(input: ReportConfig) = try {
        JSONObject().apply {
            put("is_enabled", input.isEnabled)
            put("report", input.reportName)
            put("hard_file_size_limit_bytes", input.hardFileSizeLimitBytes)
            put("context_maximum_count", input.contextMaximumCount)
            put("write_threshold", input.logLevelWriteThreshold)
            put("export_url", input.exportUrl)
        }
    } catch (e: JSONException) {
        e.logErrorToJson()
    }

    /**
     * getDouble and getString are strict, so any element with a missing or non-numeric field
     * throws. For example, [{valid}, {no "server"}] returns an empty list, not a list holding the
     * first element.
     */
    fun parseLocations(input: JSONArray): ArrayList<ServerResponseTestServer> {
        return try {
            ArrayList<ServerResponseTestServer>().apply {
                for (i in 0 until input.length()) {
                    with(input.getJSONObject(i)) {
                        val item = ServerResponseTestServer(
                                getDouble("latitude"),
                                getDouble("longitude"),
                                getString("server")
                        )
                        add(item)
                    }
                }
            }
        } catch (e: JSONException) {
            // On success the result is a mutable ArrayList, but on failure it is a new empty one.
            // Either way the caller gets no partial data.
            crashReporter.reportException(e)
            ArrayList()
        }
    }

    /**
     * Has the same all-or-nothing rule as parseLocations. The List<Any> result must be cast by the
     * caller to TestServer or VideoConfigItem, to match this mapper's mapperType.
     */
    fun parseList(input: JSONArray): List<Any> = when (mapperType) {
        9 -> {
            try {
                ArrayList<Any>().apply {
                    for (i in 0 until input.length()) {
                        with(input.getJSONObject(i)) {
                            val endpoint = getString("endpoint")
                            val name = getString("name")
                            add(TestServer(endpoint, name))
                        }
                    }
                }
            } catch (e: JSONException) {
                crashReporter.reportException(e)
                // On success this branch returns an ArrayList, but on failure it returns the
                // read-only emptyList(). Callers should not rely on being able to change the
                // result.
                emptyList()
            }
        }
        else -> {
            try {
                ArrayList<Any>().apply {
                    for (i in 0 until input.length()) {
                        val jsonObject = input.getJSONObject(i)
                        // parseVideoConfig has no catch of its own, so a JSONException from its
                        // required getString reads is caught just below. One bad item therefore
                        // empties the whole list.
                        add(parseVideoConfig(jsonObject))
                    }
                }
            } catch (e: JSONException) {
                crashReporter.reportException(e)
                emptyList()
            }
        }
    }

    /**
     * quality, resource and routine are required, and getString throws JSONException if any is
     * missing. The other fields have defaults: probability 0,
     * ignore_device_screen_resolution_probability -1, and video_params "".
     */
    fun parseVideoConfig(json: JSONObject) = VideoConfigItem(
            probability = json.optInt("probability", 0),
            quality = json.getString("quality"),
            resource = json.getString("resource"),
            routine = json.getString("routine"),
            manifest = try {
                // The stored text is uppercased and matched against VideoManifest constant names.
                // For example, "abc" becomes "ABC"; if there is no such constant, valueOf throws
                // and the catch picks ManifestSource.DEFAULT_VIDEO_MANIFEST. An absent key gives
                // "" from optString, which takes the same fallback path.
                VideoManifest.valueOf(json.optString("manifest").uppercase())
            } catch (e: Exception) {
                ManifestSource.DEFAULT_VIDEO_MANIFEST
            } as VideoManifest,
            ignoreDeviceScreenResolutionProbability =
            json.optInt("ignore_device_screen_resolution_probability", -1),
            videoParams = json.optString("video_params", "")
    )

    /**
     * Merges field by field: each value comes from json when the JsonUtils opt...OrNull helper
     * returns non-null, and otherwise from fallbackConfig. A null json returns the fallbackConfig
     * instance itself.
     */
    fun parseAdaptiveConfig(json: JSONObject?, fallbackConfig: AdaptiveConfig): AdaptiveConfig {
        val adaptiveConfig: AdaptiveConfig = when (json) {
            null -> fallbackConfig
            else -> {
                try {
                    // Arguments are named, so their order here (5g_nsa before 5g_sa) does not have
                    // to match the constructor or adaptiveConfigToJson. For example,
                    // {"bandwidth_fraction": 0.5} gives a copy of the fallback with only
                    // bandwidthFraction changed to 0.5, provided optFloatOrNull returns that
                    // value.
                    AdaptiveConfig(
                            minDurationForQualityIncreaseMs = JsonUtils.optIntOrNull("min_duration_for_quality_increase_ms", json)
                                    ?: fallbackConfig.minDurationForQualityIncreaseMs,
                            maxDurationForQualityDecreaseMs = JsonUtils.optIntOrNull("max_duration_for_quality_decrease_ms", json)
                                    ?: fallbackConfig.maxDurationForQualityDecreaseMs,
                            minDurationToRetainAfterDiscardMs = JsonUtils.optIntOrNull("min_duration_to_retain_after_discard_ms", json)
                                    ?: fallbackConfig.minDurationToRetainAfterDiscardMs,
                            bandwidthFraction = JsonUtils.optFloatOrNull("bandwidth_fraction", json)
                                    ?: fallbackConfig.bandwidthFraction,
                            initialBitrateEstimate = JsonUtils.optLongOrNull("initial_bitrate_estimate", json)
                                    ?: fallbackConfig.initialBitrateEstimate,
                            slidingWindowMaxWeight = JsonUtils.optIntOrNull("sliding_window_max_weight", json)
                                    ?: fallbackConfig.slidingWindowMaxWeight,
                            bandwidthOverride = JsonUtils.optIntOrNull("bandwidth_override", json)
                                    ?: fallbackConfig.bandwidthOverride,
                            initialBitrateEstimateWifi = JsonUtils.optLongOrNull("initial_bitrate_estimate_wifi", json)
                                    ?: fallbackConfig.initialBitrateEstimateWifi,
                            initialBitrateEstimate2g = JsonUtils.optLongOrNull("initial_bitrate_estimate_2g", json)
                                    ?: fallbackConfig.initialBitrateEstimate2g,
                            initialBitrateEstimate3g = JsonUtils.optLongOrNull("initial_bitrate_estimate_3g", json)
                                    ?: fallbackConfig.initialBitrateEstimate3g,
                            initialBitrateEstimateLte = JsonUtils.optLongOrNull("initial_bitrate_estimate_lte", json)
                                    ?: fallbackConfig.initialBitrateEstimateLte,
                            initialBitrateEstimate5g = JsonUtils.optLongOrNull("initial_bitrate_estimate_5g", json)
                                    ?: fallbackConfig.initialBitrateEstimate5g,
                            initialBitrateEstimate5gNsa = JsonUtils.optLongOrNull("initial_bitrate_estimate_5g_nsa", json)
                                    ?: fallbackConfig.initialBitrateEstimate5gNsa,
                            initialBitrateEstimate5gSa = JsonUtils.optLongOrNull("initial_bitrate_estimate_5g_sa", json)
                                    ?: fallbackConfig.initialBitrateEstimate5gSa,
                            initialBitrateEstimate5gMmwave = JsonUtils.optLongOrNull("initial_bitrate_estimate_5g_mmwave", json)
                                    ?: fallbackConfig.initialBitrateEstimate5gMmwave,
                            liveTargetOffsetMs = JsonUtils.optLongOrNull("live_target_offset_ms", json)
                                    ?: fallbackConfig.liveTargetOffsetMs,
                            liveMinOffsetMs = JsonUtils.optLongOrNull("live_min_offset_ms", json)
                                    ?: fallbackConfig.liveMinOffsetMs,
                            liveMaxOffsetMs = JsonUtils.optLongOrNull("live_max_offset_ms", json)
                                    ?: fallbackConfig.liveMaxOffsetMs,
                            ignoreDeviceScreenResolution = JsonUtils.optBooleanOrNull("ignore_device_screen_resolution", json)
                                    ?: fallbackConfig.ignoreDeviceScreenResolution,
                            liveMinPlaybackSpeed = JsonUtils.optFloatOrNull("live_min_playback_speed", json)
                                    ?: fallbackConfig.liveMinPlaybackSpeed,
                            liveMaxPlaybackSpeed = JsonUtils.optFloatOrNull("live_max_playback_speed", json)
                                    ?: fallbackConfig.liveMaxPlaybackSpeed
                    )
                } catch (e: JSONException) {
                    // Returns fallbackConfig unchanged after reporting. The message embeds the
                    // full json text, so the report shows which input failed.
                    fallbackConfig.also {
                        crashReporter.reportExceptionWithMessage(e, "Can't mapTo() to AdaptiveConfig for input: $json")
                    }
                }
            }
        }

        return adaptiveConfig
    }

    /**
     * Only delay_in_ms is required, via getLong. If it is missing, the catch returns a config with
     * delay 0, an empty group and no triggers. If "triggers" is absent or not an array,
     * optJSONArray returns null and the list is empty.
     */
    fun parseTriggerConfig(input: JSONObject) = try {
        CrossTaskDelayConfig(
                delayInMillis = input.getLong("delay_in_ms"),
                group = input.optString("group") ?: "",
                triggers = input.optJSONArray("triggers")?.let { JsonUtils.toStringList(it) } ?: emptyList()
        )
    } catch (e: Exception) {
        crashReporter.reportException(e)
        CrossTaskDelayConfig(0L, group = "", triggers = emptyList())
    }

    /**
     * A null json gives null without reporting. A missing endpoint_type or url is reported and
     * also gives null. For example, {"endpoint_type":1,"url":"u"} produces timeoutMs 1000 and
     * followRedirect true from the defaults.
     */
    fun parseHeadLatencyEndpoint(json: JSONObject?) = when (json) {
        null -> null
        else -> try {
            val endpointType = json.getInt("endpoint_type")
            val url = json.getString("url")
            val timeoutMs = json.optInt("connection_timeout_ms", 1000)
            val followRedirect = json.optBoolean("follow_redirects", true)
            // Arguments are passed by name: the class declares endpointType, timeoutMs, url,
            // followRedirect, in a different order from the JSON reads above.
            HttpHeadLatencyEndpoint(
                    url = url,
                    endpointType = endpointType,
                    timeoutMs = timeoutMs,
                    followRedirect = followRedirect
            )
        } catch (e: JSONException) {
            crashReporter.reportExceptionWithMessage(e, "Can't mapTo() to HttpHeadLatencyEndpoint for input: $json")
            null
        }
    }

    /**
     * Uses the same per-key merge as parseAdaptiveConfig across the five string fields. A null
     * json returns fallbackConfig as is.
     */
    fun parseInnerTubeConfig(json: JSONObject?, fallbackConfig: InnerTubeConfig): InnerTubeConfig {
        val innerTubeConfig: InnerTubeConfig = when (json) {
            null -> fallbackConfig
            else -> {
                try {
                    InnerTubeConfig(
                            url = JsonUtils.optStringOrNull("url", json) ?: fallbackConfig.url,
                            key = JsonUtils.optStringOrNull("key", json) ?: fallbackConfig.key,
                            clientName = JsonUtils.optStringOrNull("client_name", json) ?: fallbackConfig.clientName,
                            clientVersion = JsonUtils.optStringOrNull("client_version", json) ?: fallbackConfig.clientVersion,
                            userAgent = JsonUtils.optStringOrNull("user_agent", json) ?: fallbackConfig.userAgent
                    )
                } catch (e: JSONException) {
                    fallbackConfig.also {
                        crashReporter.reportExceptionWithMessage(e, "Can't mapTo() to InnerTubeConfig for input: $json")
                    }
                }
            }
        }

        return innerTubeConfig
    }

    /**
     * Defaults come through org.json's own opt methods, with the fallback's value as the default,
     * rather than through JsonUtils. With optInt, a present but unconvertible value also falls
     * back instead of throwing.
     */
    fun parseReportConfig(json: JSONObject?, fallbackConfig: ReportConfig): ReportConfig =
            when (json) {
                null -> fallbackConfig
                else -> try {
                    ReportConfig(
                            isEnabled = json.optBoolean("is_enabled", fallbackConfig.isEnabled),
                            reportName = json.optString("report", fallbackConfig.reportName),
                            hardFileSizeLimitBytes = json.optInt(
                                    "hard_file_size_limit_bytes",
                                    fallbackConfig.hardFileSizeLimitBytes
                            ),
                            logLevelWriteThreshold = json.optString("write_threshold", fallbackConfig.logLevelWriteThreshold),
                            contextMaximumCount = json.optInt(
                                    "context_maximum_count",
                                    fallbackConfig.contextMaximumCount
                            ),
                            exportUrl = json.optString("export_url", fallbackConfig.exportUrl)
                    )
                } catch (e: JSONException) {
                    // The exception is reported with no input text, unlike the adaptive and
                    // InnerTube parsers, and the whole fallback is returned.
                    crashReporter.reportException(e)
                    fallbackConfig
                }
            }
}
