/*
 * Chooses, by the static ServiceProvider.isLegacyVideoListenerApi() check, which listener object
 * carries a callback to the player. The result is typed Any so that either kind of listener fits.
 */
package app.player

import vellero.ServiceProvider

import com.google.android.exoplayer2.Player.Listener as VideoListener

class VideoListenerFactory(
    val exoPlayerVersionChecker: ServiceProvider
) {
    fun getRenderedFirstFrameListener(onRenderedFirstFrameCallback: () -> Unit): Any {
        // Otherwise a mode 0 PlayerEventListener wraps the callback and invokes it from o().
        return if (ServiceProvider.isLegacyVideoListenerApi()) createVideoListener(onRenderedFirstFrameCallback)
        else PlayerEventListener(onRenderedFirstFrameCallback, 0)
    }

    companion object {
        @JvmStatic
        fun createVideoListener(onRenderedFirstFrameCallback: () -> Unit): VideoListener {
            return RenderedFirstFrameListener(onRenderedFirstFrameCallback) as VideoListener
        }
    }
}
