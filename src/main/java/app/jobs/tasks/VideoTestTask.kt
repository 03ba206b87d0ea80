/*
 * Runs a video playback test for a job and turns its outcome into a VideoTestResult. execute picks
 * a test item from the configuration. It then either asks a remote listener, through a Binder
 * transaction, to play the item, or builds a PlayerController on a headless-player thread and
 * starts playback locally. Afterwards it blocks on readyLatch for up to one and a half times the
 * test length, and onTaskStop or onInterrupt can release it early. isRunning and videoTestData,
 * which those callbacks change, then decide whether a result is published or the task is stopped.
 */
package app.jobs.tasks

import factory.JobIdFactory
import player.PlayerController
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import app.jobs.VideoTestListenerHolder
import app.netconfig.VideoConfig
import app.netconfig.VideoConfigItem
import app.sdk.RemoteCallbackProxy
import results.VideoTestResult
import repository.SharedJobDataRepository
import net.ixlefen.HeadlessVideoPlayer
import net.ixlefen.CdnProvider as VideoPlatform
import net.ixlefen.VideoPlayer
import net.ixlefen.VideoResource
import net.ixlefen.VideoTestData
import net.ixlefen.VideoTestParcel
import net.ixlefen.VideoTestResultProcessor
import datetime.DateTimeRepository
import app.core.DataSubmitTask as DispatchRunnable
import monitoring.PlaybackMonitor
import providers.ComponentFactory
import status.BaseTask
import locator.SdkHolder
import crash.CrashReporter
import timing.PlaybackTimer
import comparator.PriorityComparator
import task.TaskType
import java.util.Collections
import java.util.Locale
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs a video playback test, either through the SDK's remote video test
 * listener or through a headless player.
 */
class VideoTestTask(
        val videoResourceFetcher: DateTimeRepository,
        val sharedJobDataRepository: SharedJobDataRepository,
        val videoTestResultProcessor: VideoTestResultProcessor,
        val headlessVideoPlayer: HeadlessVideoPlayer,
        val crashReporter: CrashReporter,
        jobIdFactory: JobIdFactory
) : BaseTask(jobIdFactory) {

    /**
     * Read after the wait. A result is published only when this is non-null and isRunning is still
     * true.
     */
    var videoTestData: VideoTestData? = null
    /**
     * A single-count latch: the first countDown ends execute's wait, and later calls have no
     * further effect.
     */
    val readyLatch = CountDownLatch(1)
    val unknownLabel = "unknown"
    /**
     * Set true when execute starts and false by onTaskStop or onInterrupt, so a test ended either
     * way publishes no result.
     */
    val isRunning = AtomicBoolean(false)
    private val typeName = TaskType.NEW_VIDEO.name

    override fun getTypeName() = typeName

    /**
     * Reports the error under the unknown label before the base stop. It then counts the latch
     * down so a waiting execute returns at once instead of waiting out the timeout.
     */
    override fun onTaskStop(jobId: Long, taskName: String) {
        isRunning.set(false)
        task?.onTaskError(typeName, unknownLabel)
        super.onTaskStop(jobId, taskName)
        readyLatch.countDown()
    }

    override fun execute(jobId: Long, taskName: String, dataEndpoint: String, forceExecution: Boolean) {
        super.execute(jobId, taskName, dataEndpoint, forceExecution)
        isRunning.set(true)
        // Registers this task with the result processor for the length of the test. The reference
        // is cleared after the wait.
        videoTestResultProcessor.videoTestTask = this

        val videoConfig: VideoConfig = this.activeTask.state.videoConfig

        // Each item's probability is made cumulative; the first item covering the
        // job-seeded roll is picked, otherwise a random one
        val testProbability = Random(jobId).nextInt(100) + 1
        var cumulativeProbability = 0
        val sortedTests = videoConfig.tests.sortedWith(PriorityComparator(15)).map { item ->
            item.copy(probability = cumulativeProbability + item.probability).also {
                cumulativeProbability = it.probability
            }
        }
        val videoConfigItem: VideoConfigItem =
                sortedTests.firstOrNull { testProbability <= it.probability } ?: sortedTests.random()

        // The routine name is upper-cased with Locale.US so that matching does not depend on the
        // device locale.
        val platform = VideoPlatform.Companion.fromName(videoConfigItem.routine.uppercase(Locale.US))
        var url = videoConfigItem.resource
        // Platform ordinals 1, 2 and 4 to 7 keep the configured resource. Any other ordinal except
        // 0 is reported but still used with that resource.
        when (platform.ordinal) {
            // The first platform always uses a fixed test clip
            0 -> url = "https://cdn.example/video/360_clipped.mp4"
            1, 2, 4, 5, 6, 7 -> {
            }
            else -> CrashReporter.report("Try to get unknown video routine resource - $videoConfigItem")
        }
        val testLength = videoConfig.testLength
        val videoResource = VideoResource(url, testLength, platform)

        val sdkComponent = SdkHolder.instance
        val videoListenerHolder = sdkComponent.getJobModule().getVideoTestListenerHolder()
        // The remote branch only hands the test to the listener, while the local branch below
        // plays it in this process.
        if (isRemoteExecution && videoListenerHolder != null) {
            val listenerHolder = sdkComponent.getJobModule().getVideoTestListenerHolder()
            if (listenerHolder != null) {
                (listenerHolder as VideoTestListenerHolder).resultProcessor = videoTestResultProcessor
            }
            if (listenerHolder != null) {
                val holder = listenerHolder as VideoTestListenerHolder
                val videoTestParcel = VideoTestParcel()
                videoTestParcel.url = url
                videoTestParcel.testLength = testLength
                videoTestParcel.platformName = platform.platformName
                val listener = holder.listener
                if (listener != null) {
                    val proxy = listener as RemoteCallbackProxy
                    val data = Parcel.obtain()
                    val reply = Parcel.obtain()
                    try {
                        // Transaction 1 sends the video test details to the remote listener
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnVideoTestListener")
                        // The 1 marks that a parcelable follows. A nonzero int in the reply marks
                        // that updated parcel data follows it.
                        data.writeInt(1)
                        videoTestParcel.writeToParcel(data, 0)
                        proxy.remote.transact(1, data, reply, 0)
                        // Rethrows any exception the remote side wrote into the reply, and the
                        // finally block still recycles both parcels.
                        reply.readException()
                        if (reply.readInt() != 0) {
                            videoTestParcel.readFromParcel(reply)
                        }
                    } finally {
                        reply.recycle()
                        data.recycle()
                    }
                }
            }
        } else {
            // Looper.prepare is called only when this thread has no looper, since preparing a
            // thread twice throws.
            val looper: Looper? = Looper.myLooper() ?: run {
                Looper.prepare()
                Looper.myLooper()
            }
            if (looper == null) {
                CrashReporter.report("[$taskName:$jobId] Prepared looper is null")

                onTaskStop(jobId, taskName)
                return
            }

            val player = headlessVideoPlayer
            var handlerThread = player.handlerThread
            // The player thread is created once and kept on the player, so later tests reuse its
            // looper.
            if (handlerThread == null) {
                handlerThread = HandlerThread("headless-player-thread")
                handlerThread.uncaughtExceptionHandler = player.exceptionHandler
                handlerThread.start()
                player.handlerThread = handlerThread
            }
            val playerLooper = handlerThread.looper
            val playerFactory = player.playerFactory
            val context = playerFactory.context as Context
            val dateTimeRepository = playerFactory.dateTimeRepository as DateTimeRepository
            val playbackTimer = PlaybackTimer()
            val handler = Handler(playerLooper)
            val jobIdFactory = playerFactory.jobIdFactory as JobIdFactory
            val executor = playerFactory.executor as Executor
            val playbackMonitor = playerFactory.playbackMonitor as PlaybackMonitor
            val componentFactory = playerFactory.componentFactory as ComponentFactory
            val controller = PlayerController(
                    context,
                    dateTimeRepository,
                    playbackTimer,
                    handler,
                    jobIdFactory,
                    executor,
                    playbackMonitor,
                    componentFactory
            )
            controller.headlessPlayer = player
            controller.videoResource = videoResource
            playbackTimer.start()
            VideoPlayer.logEvent(controller, "NEW VIDEO TEST START")
            controller.testStartTime = SystemClock.elapsedRealtime()
            VideoPlayer.logEvent(controller, "START_INITIALISATION")
            // Initialisation must come before the reads below, which throw when the media source
            // or the player were not created.
            controller.initialise(videoResource)
            VideoPlayer.logEvent(controller, "END_INITIALISATION")
            player.currentPlayer = controller
            controller.headlessPlayer = player

            val mediaSource = controller.mediaSource
                    ?: throw IllegalStateException("Video player media source must be initialised before playing")
            val exoPlayer = controller.exoPlayer
                    ?: throw IllegalStateException("Video player must be initialised before playing")
            exoPlayer.A()
            exoPlayer.A()
            exoPlayer.setMediaSources(Collections.singletonList(mediaSource), true)
            exoPlayer.prepare()
            // A missing URL reports an error to the headless player. Otherwise, a DispatchRunnable
            // for the URL is handed to the factory's executor.
            val resourceUrl = controller.videoResource?.url
            if (resourceUrl == null) {
                controller.headlessPlayer?.onError()
            } else {
                executor.execute(DispatchRunnable(29, controller, resourceUrl))
            }
            controller.playerReadyTime = SystemClock.elapsedRealtime()
            VideoPlayer.logEvent(controller, "PLAYER_READY")
            exoPlayer.setPlayWhenReady(true)
        }

        // With a test length of 20,000, the wait is at most 30,000 ms. await returns earlier once
        // the latch is counted down, and the code below runs either way.
        val videoTestTimeout = testLength.toDouble().times(1.5).toLong()
        readyLatch.await(videoTestTimeout, TimeUnit.MILLISECONDS)

        // onTaskDone is called after the wait and before the outcome is known, and a failed
        // outcome is then followed by onTaskStop.
        super.onTaskDone(jobId, taskName)

        // Cleanup resources
        videoTestResultProcessor.videoTestTask = null
        // Detaches the result processor from the holder, undoing the setup done in the remote
        // branch.
        val listenerHolder = sdkComponent.getJobModule().getVideoTestListenerHolder()
        if (listenerHolder != null) {
            (listenerHolder as VideoTestListenerHolder).resultProcessor = null
        }

        val testData = videoTestData
        // A stop or interrupt clears isRunning, so even collected test data is not published in
        // that case.
        if (testData != null && isRunning.get()) {
            val videoTestResult = VideoTestResult(
                    id,
                    taskId,
                    currentTaskName,
                    typeName,
                    dataEndpoint,
                    testData.timeToFirstFrame,
                    testData.bufferingTime,
                    testData.bufferingCount,
                    -1L,
                    -1L,
                    -1L,
                    -1L,
                    testData.videoUrl,
                    "",
                    testData.platform.platformName,
                    "",
                    "",
                    -1L,
                    false,
                    "",
                    false,
                    testData.ipAddress,
                    testData.host,
                    testData.testDuration,
                    -1L,
                    "-",
                    -1,
                    -1,
                    "",
                    -1,
                    -1,
                    -1.0,
                    -1.0,
                    -1.0,
                    -1,
                    -1,
                    -1,
                    "",
                    -1,
                    -1L,
                    "",
                    "",
                    false,
                    "",
                    false,
                    "",
                    false
            )

            // The IP address and host are saved in the shared job data under taskId, as well as
            // being carried in the result.
            sharedJobDataRepository.saveIpAddress(taskId, testData.ipAddress)
            sharedJobDataRepository.saveHost(taskId, testData.host)
            task?.onTaskResult(typeName, videoTestResult)
        } else if (!isStopped) {
            // Reached without data or after isRunning was cleared, unless the task is already
            // stopped. onTaskStop then reports the unknown error.
            onTaskStop(taskId, currentTaskName)
        }
    }

    /**
     * Mirrors execute's branch choice. The remote path sends transaction 2 to the listener. The
     * local path passes the processor's collected data to the task, clears its isRunning and
     * counts its latch down so execute stops waiting, and then stops the player.
     */
    override fun onInterrupt(jobId: Long, taskName: String) {
        super.onInterrupt(jobId, taskName)
        isRunning.set(false)
        val sdkComponent = SdkHolder.instance
        val videoListenerHolder = sdkComponent.getJobModule().getVideoTestListenerHolder()
        if (isRemoteExecution && videoListenerHolder != null) {
            val listenerHolder = sdkComponent.getJobModule().getVideoTestListenerHolder()
            if (listenerHolder != null) {
                val listener = (listenerHolder as VideoTestListenerHolder).listener
                if (listener != null) {
                    val proxy = listener as RemoteCallbackProxy
                    val data = Parcel.obtain()
                    val reply = Parcel.obtain()
                    try {
                        // Transaction 2 stops the video test on the remote listener
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnVideoTestListener")
                        proxy.remote.transact(2, data, reply, 0)
                        reply.readException()
                    } finally {
                        reply.recycle()
                        data.recycle()
                    }
                }
            }
        } else {
            val currentPlayer = headlessVideoPlayer.currentPlayer
            if (currentPlayer != null) {
                VideoPlayer.logEvent(currentPlayer, "INTENTIONAL_INTERRUPT")
                val playerOwner = currentPlayer.headlessPlayer
                if (playerOwner != null) {
                    val resultProcessor = playerOwner.resultProcessor
                    val videoTestTask = resultProcessor.videoTestTask
                    if (videoTestTask != null) {
                        // The processor's partial data is copied over, though execute publishes
                        // nothing because isRunning is now false.
                        val interruptedTestData = resultProcessor.videoTestData
                        videoTestTask.isRunning.set(false)
                        videoTestTask.videoTestData = interruptedTestData
                        videoTestTask.readyLatch.countDown()
                    }
                }
                // Stops the player only after the waiting task has been released.
                currentPlayer.stop()
            }
        }
    }
}
