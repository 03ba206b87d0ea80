package app.netconfig

import videotest.VideoManifest

/**
 * One video test entry of the SDK config.
 */
data class VideoConfigItem @JvmOverloads constructor(
    val probability: Int,
    val quality: String,
    val resource: String,
    val routine: String,
    val manifest: VideoManifest,
    val ignoreDeviceScreenResolutionProbability: Int,
    /** Extra parameters the platform resolvers add to the clip's request ("" for none). */
    val videoParams: String = "",
)
