package app.video.player

/**
 * What a getter that resolved nothing gives: a resource with no url.
 */
class EmptyVideoResource : VideoResource(null)
