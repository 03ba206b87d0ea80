/*
 * Plays a clip with ExoPlayer and turns what the player reports into one measurement.
 * PlayerHandler owns the player on its own looper thread, and the analytics listener calls report
 * and sendEvent. A progress thread sends message 1 every 100 ms so that onProgress can compare
 * played time with testDuration, while timeouts and log notes run on a lazily started event
 * thread. Every way of ending goes through finishTest: reaching the length, state 4, a player
 * error or a timeout. The finished flag lets finishTest run once, and it hands the listener either
 * the first error or a measurement. videoTestConfig must be set before message 0 is handled or a
 * test ends without error, since both read it.
 */
package app.video.player

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Messenger
import android.os.SystemClock
import app.detector.ContinuousNetworkDetector
import app.dispatch.TimeSource
import app.listener.ExoPlayerVideoListenerFactory
import app.netconfig.AdaptiveConfig
import app.player.DataSourceFactoryProvider
import app.traffic.TrafficStatsMonitor
import app.video.config.ManifestSource
import detectors.ServiceStateDetector
import device.DeviceSdk
import latency.EventLog
import latency.KeyValue
import monitoring.PlaybackMonitor
import net.evrezo.NetworkStateHolder
import net.ixlefen.CdnProvider
import org.json.JSONArray
import org.json.JSONObject
import repository.ConnectionRepository
import speedtest.DateTimeRepository
import utils.Utils
import vellero.ServiceProvider
import videoreport.VideoTestPlaybackReporter
import videotest.VideoManifest
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicBoolean
import app.jobs.tasks.VideoTestReporter as VideoTestListener

/**
 * The video test on ExoPlayer. The job sets it up and starts its threads; the player plays on
 * PLAYER-THREAD (PlayerHandler), and its analytics listener reports into this object, which keeps
 * the measurements. The test ends once it has played testDuration ms, at the end of the clip, on a
 * player error or timeout, or when stopped; then the measurement (or the error) goes to
 * videoTestListener.
 */
class ExoPlayerVideoTest(
    val context: Context,
    val serviceStateDetector: ServiceStateDetector,
    @Suppress("UNUSED_PARAMETER") storageRepository: Any?,
    @Suppress("UNUSED_PARAMETER") deviceSdk: DeviceSdk,
    val networkTypeProvider: NetworkStateHolder?,
    val exoPlayerVersionChecker: ServiceProvider,
    val exoPlayerVideoListenerFactory: ExoPlayerVideoListenerFactory,
    @Suppress("UNUSED_PARAMETER") exoPlayerEventListenerFactory: TimeSource,
    val playerRepository: DataSourceFactoryProvider,
    @Suppress("UNUSED_PARAMETER") dateTimeRepository: DateTimeRepository,
    val networkStateRepository: ConnectionRepository,
    val threadFactory: ThreadFactory,
    private val threadRepository: Thread.UncaughtExceptionHandler,
) : VideoTestPlaybackReporter() {
    /**
     * Played time in ms after which onProgress ends the test as completed. At 0 or less this check
     * is off, so only the clip's end, an error or a timeout ends the test.
     */
    var testDuration = 0L
    lateinit var videoTestConfig: ManifestSource
    var bufferArray = IntArray(4)
    lateinit var adaptiveConfig: AdaptiveConfig
    var platform = CdnProvider.UNKNOWN
    var playerApi = ""
    var playerReadyListener: Any? = null
    /**
     * finishTest reads this once into a local; when it is null the result is dropped without any
     * call.
     */
    @Volatile
    var videoTestListener: VideoTestListener? = null
    /**
     * finishTest sets this first; it ends the progress loop and makes PlayerHandler skip building
     * a player.
     */
    val isStopped = AtomicBoolean(false)
    @Volatile
    var isPlaying = false
        set(value) {
            // elapsedRealtime keeps counting through deep sleep, unlike the uptimeMillis clock
            // behind elapsedTime and initialisationTime.
            val now = SystemClock.elapsedRealtime()
            // Only real transitions count, so repeated sets change nothing: true at 1000 ms, true
            // again at 1500 and false at 4000 add 3000 ms to playedMs.
            if (field && !value) playedMs += now - playingSince
            if (!field && value) playingSince = now
            field = value
        }
    var videoUrl: String? = null
    /**
     * uptimeMillis at the start; elapsedTime and all event-log stamps are offsets from it.
     */
    var testStartTime = 0L
    /**
     * initialisationTime is the uptimeMillis distance from this stamp to the first playback state
     * 3.
     */
    var initialisationStartTime = 0L
    var globalTimeoutMs = 0L
    var initialisationTimeoutMs = 0L
    var bufferingTimeoutMs = 0L
    var videoInfoRequestTimeoutMs = 0L
    val eventLog = EventLog()
    var networkDetector: ContinuousNetworkDetector? = null
    var trafficStatsMonitor: TrafficStatsMonitor? = null
    /**
     * sendPlayerMessage holds this lock while it reads playerHandler and sends.
     */
    val playerLock = Any()
    var playerProvider: ExoPlayerProvider? = null
    var playerHandler: PlayerHandler? = null
    var playerMessenger: Messenger? = null
    val telephonyRepository get() = serviceStateDetector.telephonyManager
    /**
     * Added to the player as a listener in message 0; finishTest takes the time to first frame and
     * the buffering time and count from it.
     */
    val playbackMonitor = PlaybackMonitor()

    /** Threads named for the test, whose failures are logged. */
    val handlerThreadFactory = this
    fun create(name: String) = HandlerThread(name).apply { uncaughtExceptionHandler = threadRepository }

    /** Every 100 ms until the test ends: the player thread reads the progress (message 1). */
    @Volatile
    var progressUpdaterThread: Thread? = null
    /**
     * Message 1 is what triggers onProgress, so the test length is checked at most about 100 ms
     * late. The loop stops on the round after isStopped is set.
     */
    val progressUpdater = Runnable {
        while (!isStopped.get() && !Thread.currentThread().isInterrupted) {
            sendPlayerMessage(1, null)
            Utils.sleep(100L)
        }
    }

    /** Where timeouts and the event log's notes run. */
    private val eventHandler = lazy { create("EVENT-HANDLER-THREAD").apply { start() } }
    val eventHandlerThread: HandlerThread by eventHandler

    @Volatile var host = ""
    @Volatile var ip = ""
    /**
     * HostInfoCallback sets this even when the lookup failed; VIDEO_INFO_REQUEST_TIMEOUT fires
     * only while it is false.
     */
    @Volatile var hostInfoReceived = false
    @Volatile var trafficEvents = ""
    /**
     * Once any error is set, finishTest calls onTestError instead of delivering a measurement.
     */
    @Volatile private var error: String? = null
    @Volatile private var hasCompleted = false
    @Volatile private var playedMs = 0L
    @Volatile private var playingSince = 0L
    /**
     * Last STATE from PLAYBACK_STATE_CHANGED; BUFFERING_TIMEOUT fires only while it is 2.
     */
    @Volatile private var playbackState = 1
    /**
     * Stays -1 until the first state 3, which is what INITIALISATION_TIMEOUT tests for.
     */
    @Volatile private var initialisationTime = -1L
    @Volatile private var bytesDownloaded = 0L
    @Volatile private var downloadSpeed = -1L
    @Volatile private var bufferedDuration = -1L
    @Volatile private var isLiveStream = false
    @Volatile private var bitrate = -1L
    @Volatile private var mime = ""
    @Volatile private var codec = ""
    @Volatile private var frameRate = -1
    @Volatile private var droppedFrames = 0
    @Volatile private var videoFormatChanges = 0
    @Volatile private var lowestResolution = -1
    @Volatile private var highestResolution = -1
    /**
     * Appended on the listener's thread and read in finishTest, so both lock it.
     */
    private val bufferingUpdates = JSONArray()
    /**
     * Lets only the first of several threads that try to end the test deliver a result.
     */
    private val finished = AtomicBoolean(false)

    /** DASH for an .mpd url, HLS for an .m3u8 one, none for a progressive file. */
    fun getStreamType(resource: VideoResource): VideoManifest? {
        // Only the url's path is tested, and case-sensitively, so a.mpd?x=1 is DASH but a.MPD is
        // not; a null url parses as empty and gives null.
        val path = android.net.Uri.parse(resource.url ?: "").path ?: ""
        return when {
            path.endsWith(".mpd") -> VideoManifest.DASH
            path.endsWith(".m3u8") -> VideoManifest.HLS
            else -> null
        }
    }

    fun elapsedTime() = SystemClock.uptimeMillis() - testStartTime

    fun logEvent(name: String, value: Any?) {
        // A null value logs the name alone; otherwise the value is wrapped in one KeyValue with
        // VALUE.
        eventLog.addEvent(name, value?.let { arrayOf<KeyValue<*>>(KeyValue(it, "VALUE")) }, elapsedTime())
    }

    fun setError(error: String) {
        // Keeps the first error, but every later one still appears in the event log.
        if (this.error == null) this.error = error
        logEvent("ERROR", error)
    }

    fun initialiseMetrics() {
        // Resets only the monitor and the counters that accumulate; bitrate, mime, codec, the
        // resolutions and other last-seen values keep what they had.
        playbackMonitor.reset()
        playedMs = 0L
        initialisationTime = -1L
        bytesDownloaded = 0L
        droppedFrames = 0
        videoFormatChanges = 0
    }

    /** After ms, ends the test with the timeout's name as its error if what it waits for has not come. */
    fun scheduleTimeout(ms: Int, name: String) {
        // Each call makes a Handler on the event thread, starting that thread if needed. The
        // condition is tested when the delay ends, not when the timeout is scheduled. A
        // BUFFERING_TIMEOUT of 5000 fires only if the state is 2 at that moment, and an unknown
        // name never fires.
        Handler(eventHandlerThread.looper).postDelayed({
            val pending = when (name) {
                "GLOBAL_TIMEOUT" -> true
                "INITIALISATION_TIMEOUT" -> initialisationTime < 0
                "BUFFERING_TIMEOUT" -> playbackState == 2
                "VIDEO_INFO_REQUEST_TIMEOUT" -> !hostInfoReceived
                // the test does not seek
                else -> false
            }
            // A timeout that lands after the end is skipped, so no stray ERROR is logged.
            if (pending && !finished.get()) {
                setError(name)
                finishTest()
            }
        }, ms.toLong())
    }

    fun sendPlayerMessage(what: Int, args: Bundle?) {
        synchronized(playerLock) {
            // sendMessage makes the handler the message's target; while playerHandler is null the
            // message is simply dropped.
            val message = Message.obtain(null, what)
            message.data = args
            playerHandler?.sendMessage(message)
        }
    }

    /** On the player thread: the buffered duration, whether the clip is live, and the end of the test length. */
    fun onProgress(buffered: Long, live: Boolean) {
        bufferedDuration = buffered
        isLiveStream = live
        // Played time is compared, not wall time: with testDuration 10000 and 2000 ms of stalls,
        // the test ends about 12000 ms after playback starts.
        if (testDuration > 0 && playingTime() >= testDuration && !finished.get()) {
            hasCompleted = true
            logEvent("TEST_LENGTH_REACHED", testDuration)
            finishTest()
        }
    }

    /**
     * Closed stretches plus the open one: a playedMs of 3000 while playing for the last 1500 ms
     * gives 4500.
     */
    private fun playingTime() = playedMs + if (isPlaying) SystemClock.elapsedRealtime() - playingSince else 0L

    override fun report(name: String, params: MutableList<KeyValue<Any>>) {
        super.report(name, params)
        // Every event is logged before it is read. The params become a key map, and each case
        // expects its keys to be present with the cast type.
        eventLog.addEvent(name, params.toTypedArray(), elapsedTime())
        val values = params.associate { it.key to it.value }
        when (name) {
            "PLAYBACK_STATE_CHANGED" -> {
                playbackState = values["STATE"] as Int
                synchronized(bufferingUpdates) {
                    // Adds entries like {"state":2,"time":1234}.
                    bufferingUpdates.put(JSONObject().put("state", playbackState).put("time", elapsedTime()))
                }
                // Only the first state 3 counts, so later rebuffering does not move it.
                if (playbackState == 3 && initialisationTime < 0) {
                    initialisationTime = SystemClock.uptimeMillis() - initialisationStartTime
                    logEvent("END_INITIALISATION", initialisationTime)
                }
                // State 4 ends the test as completed, even before testDuration is reached.
                if (playbackState == 4) {
                    hasCompleted = true
                    finishTest()
                }
            }
            "LOAD_COMPLETED", "LOAD_CANCELED" -> bytesDownloaded += values["BYTES_LOADED"] as Long
            "BANDWIDTH_ESTIMATE" -> downloadSpeed = values["BITRATE_ESTIMATE"] as Long
            "DROPPED_VIDEO_FRAMES" -> droppedFrames += values["DROPPED_FRAMES"] as Int
            "DOWNSTREAM_FORMAT_CHANGED" -> {
                // A format without mime, codec or bitrate keeps the earlier value.
                mime = values["SAMPLE_MIME_TYPE"] as String? ?: mime
                codec = values["CODECS"] as String? ?: codec
                bitrate = (values["BITRATE"] as Int?)?.toLong() ?: bitrate
                val height = values["HEIGHT"] as Int? ?: -1
                // Only formats with a positive height count: heights 720, 480 and 1080 give 3
                // changes, a lowest of 480 and a highest of 1080.
                if (height > 0) {
                    videoFormatChanges++
                    frameRate = (values["FRAME_RATE"] as Float).toInt()
                    lowestResolution = if (lowestResolution < 0) height else minOf(lowestResolution, height)
                    highestResolution = maxOf(highestResolution, height)
                }
            }
            "PLAYER_ERROR" -> {
                // The name ends in the ERROR_CODE value, or in null when that key is missing.
                setError("PLAYER_ERROR_${values["ERROR_CODE"]}")
                finishTest()
            }
        }
    }

    /** Event 12: whether the player is playing. */
    override fun sendEvent(kind: Int, values: Bundle) {
        super.sendEvent(kind, values)
        if (kind == 12) isPlaying = values.getBoolean("is_playing")
    }

    /** Ends the test once: stops its threads and the player, then hands on the measurement or the error. */
    fun finishTest() {
        if (!finished.compareAndSet(false, true)) return
        // isStopped comes first, to stop the progress loop and any pending player build. isPlaying
        // then goes false, so the last playing stretch is closed before playingTime is read below.
        isStopped.set(true)
        isPlaying = false
        progressUpdaterThread?.interrupt()
        networkDetector?.stop()
        serviceStateDetector.stop()
        trafficStatsMonitor?.stop()
        // Message 10 runs after the messages already queued, then releases the player and quits
        // the player thread.
        sendPlayerMessage(10, null)
        logEvent("END", null)
        // quitSafely drops timeouts that are not yet due, so none of them can fire after the
        // result.
        if (eventHandler.isInitialized()) eventHandlerThread.quitSafely()
        val listener = videoTestListener
        val error = error
        if (error != null) {
            listener?.onTestError(error)
            return
        }
        val ttff = playbackMonitor.timeToFirstFrame()
        val bufferingTime = playbackMonitor.bufferingTime()
        val playingTime = playingTime()
        val metrics = context.resources.displayMetrics
        // 1250 ms to first frame gives a playbackStartDelay of 1.25. 500 ms buffering and 9500
        // playing give a stallRatio of 0.05, or -1 when both are 0. Four format changes give a
        // qualitySwitchCount of 3, and the screen reads like 1080x2340@440.
        listener?.onTestCompleted(
            VideoTestMeasurement(
                ttff, bufferingTime, playbackMonitor.bufferingCount, playingTime, bytesDownloaded, elapsedTime(),
                eventLog.toJson(), trafficEvents, platform.platformName, networkInterface(), videoUrl ?: "",
                initialisationTime, isLiveStream, videoTestConfig.quality, videoTestConfig.quality.contains("ADAPTIVE"),
                host, ip, bitrate, downloadSpeed, mime, videoHeight, videoWidth, codec, frameRate, droppedFrames,
                if (ttff < 0) -1.0 else ttff / 1000.0,
                if (playingTime + bufferingTime > 0) bufferingTime.toDouble() / (playingTime + bufferingTime) else -1.0,
                -1.0, maxOf(videoFormatChanges - 1, 0), lowestResolution, highestResolution,
                synchronized(bufferingUpdates) { bufferingUpdates.toString() }, videoFormatChanges, bufferedDuration,
                "${metrics.widthPixels}x${metrics.heightPixels}@${metrics.densityDpi}", hasCompleted,
            )
        )
    }

    /**
     * Maps the repository's ConnectivityManager type to a label, with -1 meaning no network.
     */
    @Suppress("DEPRECATION")
    private fun networkInterface() = when (networkStateRepository.networkType()) {
        ConnectivityManager.TYPE_WIFI -> "WIFI"
        ConnectivityManager.TYPE_MOBILE -> "MOBILE"
        ConnectivityManager.TYPE_ETHERNET -> "ETHERNET"
        -1 -> "NONE"
        else -> "OTHER"
    }
}
