/*
 * Holds one constant, DASH, exposed to Java as a static field through @JvmField.
 */
package video

import videotest.VideoManifest

/**
 * Where a video test's manifest kind comes from when its config names none.
 */
object ManifestSource {
    @JvmField
    val DEFAULT_VIDEO_MANIFEST: VideoManifest = VideoManifest.DASH
}
