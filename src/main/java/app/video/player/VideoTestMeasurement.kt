package app.video.player

/**
 * What one run of the ExoPlayer video test measured: times in ms (-1 when it did not happen),
 * bytes, the clip's format, the event logs as JSON, and where the clip came from.
 */
data class VideoTestMeasurement(
    val timeToFirstFrame: Long,
    val bufferingTime: Long,
    val bufferingCount: Int,
    val playingTime: Long,
    val bytesDownloaded: Long,
    val testDuration: Long,
    val events: String,
    val trafficEvents: String,
    val platform: String,
    val `interface`: String,
    val resource: String,
    val initialisationTime: Long,
    val isLiveStream: Boolean,
    val requestedQuality: String,
    val isQualityAdaptive: Boolean,
    val host: String,
    val ip: String,
    val bitrate: Long,
    val downloadSpeed: Long,
    val mime: String,
    val videoHeight: Int,
    val videoWidth: Int,
    val codec: String,
    val frameRate: Int,
    val droppedFrames: Int,
    /** Seconds from the start of initialisation to the first frame (-1 when none was drawn). */
    val playbackStartDelay: Double,
    val stallRatio: Double,
    /** Seconds; this test does not seek, so -1. */
    val seekTime: Double,
    val qualitySwitchCount: Int,
    val lowestResolution: Int,
    val highestResolution: Int,
    val bufferingUpdatesEvents: String,
    val adaptationCount: Int,
    val bufferedDuration: Long,
    val screenInfo: String,
    val hasCompleted: Boolean,
)
