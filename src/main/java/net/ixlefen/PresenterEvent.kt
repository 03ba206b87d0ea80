/*
 * Names the player states that a video test reacts to.
 */
package net.ixlefen

/**
 * The player states as the video test sees them (ExoPlayer's 1 to 4, anything else UNKNOWN).
 */
enum class PresenterEvent {
    IDLE,
    BUFFERING,
    READY,
    ENDED,
    UNKNOWN,
}
