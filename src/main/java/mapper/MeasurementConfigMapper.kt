/*
 * Builds the next measurement config from one remote JSON object, section by section. Each of
 * "server_response", "video" and "icmp" is optional. A present section is parsed over the
 * fallback's current value, or over an empty base when the fallback has none, and an absent one
 * carries that value over unchanged. The three results, the fallback's data limits and the record
 * age then form a new JobConfig, and only that part of the fallback is replaced.
 */
package mapper

import app.netconfig.IcmpTestConfig
import app.netconfig.MeasurementConfig
import app.netconfig.ServerResponseTestConfig
import app.netconfig.VideoConfig
import app.netconfig.VideoConfigItem
import crash.CrashReporter
import network.config.ConfigJsonMapper
import org.json.JSONObject
import speedtest.DateTimeRepository
import status.JobConfig

/**
 * Maps the config's measurement settings onto [MeasurementConfig]; what the config leaves out keeps
 * the fallback's value. The server-response test is read by DateTimeRepository's own mapper, the
 * "video" section's clips and adaptive/YouTube client settings by ConfigJsonMapper's, the "icmp" section here.
 */
class MeasurementConfigMapper(private val crashReporter: CrashReporter) {
    /**
     * Both mappers are built once per instance and reused for every call; the server-response
     * parser wraps its own ConfigJsonMapper.
     */
    private val serverResponseMapper = DateTimeRepository(ConfigJsonMapper(crashReporter, 9), crashReporter)
    private val videoMapper = ConfigJsonMapper(crashReporter, 0)

    fun mapConfig(json: JSONObject, fallback: MeasurementConfig, withDefaults: Boolean): MeasurementConfig {
        // runCatching turns any exception from the getter into null, so a fallback without a
        // usable server config still maps.
        val current = runCatching { fallback.serverConfig }.getOrNull()
        val serverResponse = json.optJSONObject("server_response")?.let {
            // With no current config, the section is applied over an empty config with zero counts
            // and an empty list.
            serverResponseMapper.parseTestConfig(it, current ?: ServerResponseTestConfig(ArrayList(), 0, 0, 0L, 0, ""))
        } ?: current
        val currentVideo = runCatching { fallback.videoConfig }.getOrNull()
        // Same pattern as the server section: an absent "video" keeps currentVideo, which may be
        // null, and a present "video" with no base starts from no tests and zero length.
        val video = json.optJSONObject("video")?.let { mapVideoConfig(it, currentVideo ?: VideoConfig(emptyList(), 0L)) } ?: currentVideo
        val currentIcmp = runCatching { fallback.icmpTestConfig }.getOrNull()
        // mapIcmpConfig accepts a null fallback, so no empty base is built here; each missing key
        // then takes its zero, false or empty default.
        val icmp = json.optJSONObject("icmp")?.let { mapIcmpConfig(it, currentIcmp) } ?: currentIcmp
        // Data limits come only from the fallback. max_record_age_ms replaces the fallback's age
        // only when present, e.g. an absent key with a fallback of 3600000 stays 3600000.
        val jobConfig = JobConfig(
            serverResponse, icmp, fallback.dataLimits,
            json.optLong("max_record_age_ms", fallback.maxRecordAge), video
        )
        // copy keeps every other field of the fallback as it was.
        return fallback.copy(jobConfig = jobConfig)
    }

    /** The "icmp" section (the ICMP test and its traceroute), its keys the settings' names; what it leaves out keeps the fallback's value, or none. */
    private fun mapIcmpConfig(json: JSONObject, fallback: IcmpTestConfig?) = IcmpTestConfig(
        json.optString("test_url", fallback?.testUrl ?: ""),
        json.optJSONArray("test_servers")?.let { servers -> (0 until servers.length()).map { servers.getString(it) } }
            ?: fallback?.testServers ?: emptyList(),
        json.optInt("test_count", fallback?.testCount ?: 0),
        json.optLong("test_timeout_ms", fallback?.testTimeoutMs ?: 0L),
        json.optInt("test_size_bytes", fallback?.testSizeBytes ?: 0),
        json.optInt("test_period_ms", fallback?.testPeriodMs ?: 0),
        if (json.has("test_arguments")) json.getString("test_arguments") else fallback?.testArguments,
        json.optBoolean("traceroute_enabled", fallback?.tracerouteEnabled ?: false),
        json.optInt("traceroute_test_period_ms", fallback?.tracerouteTestPeriodMs ?: 0),
        json.optInt("traceroute_node_timeout_ms", fallback?.tracerouteNodeTimeoutMs ?: 0),
        json.optInt("traceroute_max_hop_count", fallback?.tracerouteMaxHopCount ?: 0),
        json.optInt("traceroute_test_timeout_ms", fallback?.tracerouteTestTimeoutMs ?: 0),
        json.optInt("traceroute_test_count", fallback?.tracerouteTestCount ?: 0),
        json.optInt("traceroute_ip_mask_hop_count", fallback?.tracerouteIpMaskHopCount ?: 0),
        json.optString("traceroute_ipv4_mask", fallback?.tracerouteIpV4Mask ?: ""),
        json.optString("traceroute_ipv6_mask", fallback?.tracerouteIpV6Mask ?: ""),
        json.optInt("traceroute_first_hop_wifi", fallback?.tracerouteFirstHopWifi ?: 0),
        json.optInt("traceroute_first_hop_cellular", fallback?.tracerouteFirstHopCellular ?: 0),
        json.optBoolean("traceroute_internal_address_for_wifi_enabled", fallback?.tracerouteInternalAddressForWifiEnabled ?: false),
        json.optBoolean("traceroute_internal_address_for_cellular_enabled", fallback?.tracerouteInternalAddressForCellularEnabled ?: false),
    )

    /**
     * Every key missing from the section keeps the fallback's value. The "tests" array is parsed
     * by the video mapper and anything that is not a VideoConfigItem is dropped, so three entries
     * of which one parses to another type yield two tests. The client and adaptive configs are
     * handed to that mapper with the fallback's values, and the object passed is null when its key
     * is absent.
     */
    private fun mapVideoConfig(json: JSONObject, fallback: VideoConfig) = VideoConfig(
        json.optJSONArray("tests")?.let { videoMapper.parseList(it).filterIsInstance<VideoConfigItem>() } ?: fallback.tests,
        json.optLong("test_length_ms", fallback.testLength),
        json.optLong("global_timeout_ms", fallback.globalTimeoutMs),
        json.optLong("initialisation_timeout_ms", fallback.initialisationTimeoutMs),
        json.optLong("buffering_timeout_ms", fallback.bufferingTimeoutMs),
        json.optLong("seeking_timeout_ms", fallback.seekingTimeoutMs),
        json.optLong("video_info_request_timeout_ms", fallback.videoInfoRequestTimeoutMs),
        json.optBoolean("play_when_ready", fallback.playWhenReady),
        json.optInt("youtube_parser_version", fallback.youtubeParserVersion),
        json.optString("youtube_url_format", fallback.youtubeUrlFormat),
        json.optString("youtube_format_spec", fallback.youtubeFormatSpec),
        videoMapper.parseInnerTubeConfig(json.optJSONObject("youtube_client_config"), fallback.youtubeClientConfig),
        json.optString("youtube_client_name", fallback.youtubeClientName),
        json.optString("youtube_client_version", fallback.youtubeClientVersion),
        json.optString("remote_resolver_url", fallback.remoteResolverUrl),
        json.optInt("min_buffer_ms", fallback.minBufferMs),
        json.optInt("max_buffer_ms", fallback.maxBufferMs),
        json.optInt("buffer_for_playback_ms", fallback.bufferForPlaybackMs),
        json.optInt("buffer_for_playback_after_rebuffer_ms", fallback.bufferForPlaybackAfterRebufferMs),
        videoMapper.parseAdaptiveConfig(json.optJSONObject("adaptive_config"), fallback.adaptiveConfig),
    )
}
