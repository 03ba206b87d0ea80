package app.player

import androidx.lifecycle.l0_2
import com.google.android.exoplayer2.Player

/**
 * Runs the callback when the player draws its first frame.
 */
class RenderedFirstFrameListener(private val onRenderedFirstFrame: l0_2) : Player.Listener {
    override fun onRenderedFirstFrame() {
        onRenderedFirstFrame.invoke()
    }
}
