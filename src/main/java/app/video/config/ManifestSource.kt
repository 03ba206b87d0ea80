package app.video.config

/**
 * The settings of one video test run: the chosen config item (probability, platform routine,
 * resource, quality, its extra parameters and screen-resolution override chance) with the
 * video config's test length, timeouts in ms, playWhenReady and YouTube parser version.
 */
data class ManifestSource(
    val probability: Int,
    val routine: String,
    val resource: String,
    val quality: String,
    val testLength: Long,
    val globalTimeoutMs: Long,
    val initialisationTimeoutMs: Long,
    val bufferingTimeoutMs: Long,
    val seekingTimeoutMs: Long,
    val videoInfoRequestTimeoutMs: Long,
    val playWhenReady: Boolean,
    val youtubeParserVersion: Int,
    val videoParams: String,
    val ignoreDeviceScreenResolutionProbability: Int,
)
