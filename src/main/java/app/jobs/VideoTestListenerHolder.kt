/*
 * By default, videoTestHolder reads through to resultProcessor, so both name the same processor
 * unless an implementer overrides it.
 */
package app.jobs

import net.ixlefen.VideoTestResultProcessor

/**
 * Holds the SDK's remote video-test listener and the processor its results go to.
 */
interface VideoTestListenerHolder {
    var listener: Any?

    var resultProcessor: VideoTestResultProcessor?

    val videoTestHolder: VideoTestResultProcessor?
        get() = resultProcessor
}
