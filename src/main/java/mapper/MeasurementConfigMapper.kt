package mapper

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
 * "video" section's clips and adaptive/YouTube client settings by ConfigJsonMapper's.
 */
class MeasurementConfigMapper(private val crashReporter: CrashReporter) {
    private val serverResponseMapper = DateTimeRepository(ConfigJsonMapper(crashReporter, 9), crashReporter)
    private val videoMapper = ConfigJsonMapper(crashReporter, 0)

    fun mapConfig(json: JSONObject, fallback: MeasurementConfig, withDefaults: Boolean): MeasurementConfig {
        val current = runCatching { fallback.serverConfig }.getOrNull()
        val serverResponse = json.optJSONObject("server_response")?.let {
            serverResponseMapper.parseTestConfig(it, current ?: ServerResponseTestConfig(ArrayList(), 0, 0, 0L, 0, ""))
        } ?: current
        val currentVideo = runCatching { fallback.videoConfig }.getOrNull()
        val video = json.optJSONObject("video")?.let { mapVideoConfig(it, currentVideo ?: VideoConfig(emptyList(), 0L)) } ?: currentVideo
        val jobConfig = JobConfig(
            serverResponse, runCatching { fallback.icmpTestConfig }.getOrNull(), fallback.dataLimits,
            json.optLong("max_record_age_ms", fallback.maxRecordAge), video
        )
        return fallback.copy(jobConfig = jobConfig)
    }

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
