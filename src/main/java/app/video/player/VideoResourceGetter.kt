/*
 * A null result, or one whose hasUrl is false, leaves no clip to play.
 */
package app.video.player

/**
 * Resolves a configured resource of a platform, through its url format, to the clip to play.
 */
interface VideoResourceGetter {
    fun getResource(resource: String, urlFormat: String): VideoResource?
}
