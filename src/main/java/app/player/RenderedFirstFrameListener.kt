/*
 * Overrides only the first-frame callback; the other Player.Listener events keep their empty
 * defaults.
 */
package app.player

import com.google.android.exoplayer2.Player

/**
 * Runs the callback when the player draws its first frame.
 */
class RenderedFirstFrameListener(private val onRenderedFirstFrame: () -> Unit) : Player.Listener {
    override fun onRenderedFirstFrame() {
        onRenderedFirstFrame.invoke()
    }
}
