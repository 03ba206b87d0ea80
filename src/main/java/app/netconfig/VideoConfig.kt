/*
 * Only tests and testLength are required. Every other field has a default: the timeouts 10
 * seconds, except the global one, which is 0, and the buffer sizes DefaultLoadControl's constants.
 * @JvmOverloads makes a Java constructor for each run of omitted trailing arguments, in parameter
 * order, so a Java caller that sets a later field must pass all earlier ones. The resolver strings
 * default to empty, and youtubeClientConfig to an InnerTubeConfig of five empty strings.
 */
package app.netconfig

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLivePlaybackSpeedControl
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

/**
 * The video test's config: the clips to choose from (by probability) and how long each test
 * plays, in ms. The rest is what the second video job reads: its timeouts in ms (a global timeout
 * of 0 or less is not scheduled), the YouTube/remote resolver settings, the player's buffer sizes
 * and adaptive settings. What the config leaves out keeps ExoPlayer's own defaults.
 */
data class VideoConfig @JvmOverloads constructor(
    val tests: List<VideoConfigItem>,
    val testLength: Long,
    val globalTimeoutMs: Long = 0L,
    val initialisationTimeoutMs: Long = 10_000L,
    val bufferingTimeoutMs: Long = 10_000L,
    val seekingTimeoutMs: Long = 10_000L,
    val videoInfoRequestTimeoutMs: Long = 10_000L,
    val playWhenReady: Boolean = true,
    val youtubeParserVersion: Int = 0,
    val youtubeUrlFormat: String = "",
    val youtubeFormatSpec: String = "",
    val youtubeClientConfig: InnerTubeConfig = InnerTubeConfig("", "", "", "", ""),
    val youtubeClientName: String = "",
    val youtubeClientVersion: String = "",
    val remoteResolverUrl: String = "",
    val minBufferMs: Int = DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
    val maxBufferMs: Int = DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
    val bufferForPlaybackMs: Int = DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
    val bufferForPlaybackAfterRebufferMs: Int = DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
    val adaptiveConfig: AdaptiveConfig = DEFAULT_ADAPTIVE_CONFIG,
) {
    companion object {
        /** ExoPlayer's own adaptive defaults; a bandwidth override of -1 overrides nothing. */
        @JvmField
        val DEFAULT_ADAPTIVE_CONFIG = DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATE.let { bitrate ->
            AdaptiveConfig(
                AdaptiveTrackSelection.DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
                AdaptiveTrackSelection.DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                AdaptiveTrackSelection.DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
                AdaptiveTrackSelection.DEFAULT_BANDWIDTH_FRACTION, bitrate,
                DefaultBandwidthMeter.DEFAULT_SLIDING_WINDOW_MAX_WEIGHT, -1,
                bitrate, bitrate, bitrate, bitrate, bitrate, bitrate, bitrate, bitrate,
                C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, false,
                DefaultLivePlaybackSpeedControl.DEFAULT_FALLBACK_MIN_PLAYBACK_SPEED,
                DefaultLivePlaybackSpeedControl.DEFAULT_FALLBACK_MAX_PLAYBACK_SPEED,
            )
        }
    }
}
