package app.netconfig

import java.io.Serializable

/**
 * Adaptive-streaming (track selection, bandwidth meter, live playback) settings of a video test.
 */
data class AdaptiveConfig(
    val minDurationForQualityIncreaseMs: Int,
    val maxDurationForQualityDecreaseMs: Int,
    val minDurationToRetainAfterDiscardMs: Int,
    val bandwidthFraction: Float,
    val initialBitrateEstimate: Long,
    val slidingWindowMaxWeight: Int,
    val bandwidthOverride: Int,
    val initialBitrateEstimateWifi: Long,
    val initialBitrateEstimate2g: Long,
    val initialBitrateEstimate3g: Long,
    val initialBitrateEstimateLte: Long,
    val initialBitrateEstimate5g: Long,
    val initialBitrateEstimate5gSa: Long,
    val initialBitrateEstimate5gNsa: Long,
    val initialBitrateEstimate5gMmwave: Long,
    val liveTargetOffsetMs: Long,
    val liveMinOffsetMs: Long,
    val liveMaxOffsetMs: Long,
    val ignoreDeviceScreenResolution: Boolean,
    val liveMinPlaybackSpeed: Float,
    val liveMaxPlaybackSpeed: Float,
    /** How the player adapts; 3 adds the signal monitor. The config's mapping sets none, so 0. */
    val adaptiveMode: Int = 0,
) : Serializable
