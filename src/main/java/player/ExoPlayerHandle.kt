/*
 * Forwards each control call to the ExoPlayer through run, which either executes the call directly
 * or posts it to the handler.
 */
package player

import android.os.Handler
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.MediaSource

/**
 * The video test's ExoPlayer as the task calls it: each call runs on the player's own thread
 * (the looper the player was built with), whichever thread makes it.
 */
class ExoPlayerHandle(val player: ExoPlayer, private val handler: Handler) {
    /** The library's wait for its player to be built: this one is built before the handle exists. */
    fun A() {}

    fun setMediaSources(mediaSources: List<MediaSource>, resetPosition: Boolean) =
        run { player.setMediaSources(mediaSources, resetPosition) }

    fun prepare() = run { player.prepare() }

    fun setPlayWhenReady(playWhenReady: Boolean) = run { player.playWhenReady = playWhenReady }

    fun stop() = run { player.stop() }

    fun release() = run { player.release() }

    private fun run(call: () -> Unit) {
        // On the looper thread the call runs at once. Elsewhere it is posted and runs later, in
        // posting order, so the method returns before the player has acted.
        if (handler.looper.thread == Thread.currentThread()) call() else handler.post(call)
    }
}
