/*
 * Runs the player's whole life on one looper thread, so every ExoPlayer call comes from the thread
 * that built it, as ExoPlayer requires. The test sends 0 once to start, 1 from its progress loop
 * and 10 from finishTest. Messages run in arrival order, so a 1 before the 0 does nothing.
 */
package app.video.player

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.android.exoplayer2.ExoPlayer

/**
 * The video test's PLAYER-THREAD: 0 builds the player and plays the resource in its bundle,
 * 1 reads the playback progress, 10 releases the player and ends the thread.
 */
class PlayerHandler(private val player: ExoPlayerVideoTest, looper: Looper) : Handler(looper) {
    /**
     * Null before message 0 and after message 10.
     */
    private var exoPlayer: ExoPlayer? = null

    @Suppress("DEPRECATION")
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                val provider = player.playerProvider
                // Once the test is stopped, no player is built.
                if (provider == null || player.isStopped.get()) return
                val args = msg.data
                // The bundle must hold buffer_array and video_resource; a missing buffer_array
                // throws.
                val exo = provider.createPlayer(args.getIntArray("buffer_array")!!)
                exo.addAnalyticsListener(player.exoPlayerVideoListenerFactory.create(player))
                exo.addListener(player.playbackMonitor)
                exo.setMediaSource(provider.createMediaSource(args.getSerializable("video_resource") as VideoResource))
                exo.playWhenReady = player.videoTestConfig.playWhenReady
                exo.prepare()
                exoPlayer = exo
                player.logEvent("PLAYER_READY", null)
            }
            1 -> exoPlayer?.let { player.onProgress(it.totalBufferedDuration, it.isCurrentMediaItemLive) }
            10 -> {
                exoPlayer?.release()
                exoPlayer = null
                looper.quitSafely()
            }
        }
    }
}
