/*
 * Serializable so that PlayerHandler can read it back from message 0's bundle under
 * video_resource.
 */
package app.video.player

import java.io.Serializable

/**
 * The resolved clip a video test plays; a blank or missing url means nothing was resolved.
 */
open class VideoResource(val url: String?) : Serializable {
    fun hasUrl(): Boolean = !url.isNullOrBlank()
}
