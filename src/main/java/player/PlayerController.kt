/*
 * Drives one test. initialise builds the player on the handler's looper, wires up the monitor and
 * state listener, and schedules a timeout. finish gathers the monitor's figures, releases the
 * player and hands the data to the result processor; stop only releases. Both share the finished
 * flag, so whichever comes first ends the test, and only once.
 */
package player

import android.content.Context
import android.os.Handler
import app.player.PlayerEventListener
import com.google.android.exoplayer2.source.MediaSource
import datetime.DateTimeRepository
import factory.JobIdFactory
import monitoring.PlaybackMonitor
import net.ixlefen.CdnProvider
import net.ixlefen.HeadlessVideoPlayer
import net.ixlefen.PlaybackStateHandler
import net.ixlefen.TimerTask2
import net.ixlefen.VideoPlayer
import net.ixlefen.VideoResource
import net.ixlefen.VideoTestData
import providers.ComponentFactory
import timing.PlaybackTimer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one headless video test on the player thread of [handler]: plays the resource until it
 * ends or its test length has passed, then hands what it measured to the headless player's result
 * processor. The host lookup (DataSubmitTask 29) fills hostInfo.
 */
class PlayerController(
    val context: Context,
    val dateTimeRepository: DateTimeRepository,
    val playbackTimer: PlaybackTimer,
    val handler: Handler,
    val jobIdFactory: JobIdFactory,
    val executor: Executor,
    val playbackMonitor: PlaybackMonitor,
    val componentFactory: ComponentFactory,
) : TimerTask2(), PlaybackStateHandler {
    var headlessPlayer: HeadlessVideoPlayer? = null
    var videoResource: VideoResource? = null
    var testStartTime = 0L
    var playerReadyTime = 0L
    var mediaSource: MediaSource? = null
    var exoPlayer: ExoPlayerHandle? = null

    /** Player errors end the test through the headless player. */
    val errorListener: HeadlessVideoPlayer?
        get() = headlessPlayer

    /**
     * Shared by finish and stop: the timeout and the ENDED callback can both arrive, and only the
     * first caller gets past compareAndSet.
     */
    private val finished = AtomicBoolean(false)
    private val endOfTest = Runnable { finish() }

    fun initialise(resource: VideoResource) {
        hostResolver = componentFactory
        // Cleared before the new player is attached, so figures from an earlier test do not carry
        // over.
        playbackMonitor.reset()
        val player = componentFactory.createPlayer(context, handler.looper)
        player.addListener(playbackMonitor)
        player.addListener(PlayerEventListener(this, 1))
        exoPlayer = ExoPlayerHandle(player, handler)
        mediaSource = componentFactory.createMediaSource(resource.url ?: "")
        // The timeout: with a test length of 15000, the test finishes after 15 s unless playback
        // ended sooner.
        handler.postDelayed(endOfTest, resource.testLength)
    }

    override fun onPlaybackEnded() = finish()

    /** Ends the test with its data, once. */
    fun finish() {
        if (!finished.compareAndSet(false, true)) return
        // Drops the pending timeout when playback ended first.
        handler.removeCallbacks(endOfTest)
        VideoPlayer.logEvent(this, "END")
        val resource = videoResource
        val host = hostInfo
        // Read before the player is released; an unset resource or host gives empty strings and
        // UNKNOWN.
        val data = VideoTestData(
            playbackMonitor.timeToFirstFrame(),
            playbackMonitor.bufferingTime(),
            playbackMonitor.bufferingCount,
            resource?.url ?: "",
            resource?.platform ?: CdnProvider.UNKNOWN,
            host?.address ?: "",
            host?.hostName ?: "",
            playbackTimer.elapsed(),
        )
        exoPlayer?.release()
        // Skipped when no headless player is attached.
        headlessPlayer?.resultProcessor?.notifyVideoTestCompleted(data)
    }

    /** Ends the test with no data. */
    fun stop() {
        if (!finished.compareAndSet(false, true)) return
        handler.removeCallbacks(endOfTest)
        exoPlayer?.release()
    }
}
