/*
 * Lets the player's state listener end a test when playback finishes.
 */
package net.ixlefen

/**
 * Told when the player reports the ENDED state.
 */
interface PlaybackStateHandler {
    fun onPlaybackEnded()
}
