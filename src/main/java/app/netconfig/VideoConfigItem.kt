package app.netconfig

import videotest.VideoManifest

/**
 * One video test entry of the SDK config.
 */
data class VideoConfigItem(
    val probability: Int,
    val quality: String,
    val resource: String,
    val routine: String,
    val manifest: VideoManifest,
    val ignoreDeviceScreenResolutionProbability: Int,
)
