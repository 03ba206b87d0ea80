/*
 * Runs one video-streaming measurement job. runJob picks a test variant from the video config with
 * a weighted random roll and finds the platform from the variant's routine name. It builds the
 * matching resource getters and live checker, resolves a playable resource, then configures and
 * starts an ExoPlayerVideoTest with its monitors, timeouts and player thread. After setup runJob
 * blocks on completionLatch; onTaskStop sets stoppedByTask, finishes the player, reports and
 * releases the latch, so runJob then returns without reporting again. reportResult sends an error
 * when previousResult is null, and otherwise maps the measurement into a VideoTestResult.
 */
package app.jobs.tasks

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.os.SystemClock
import app.core2.FusedLocationApiImpl
import factory.JobIdFactory
import app.detector.ContinuousNetworkDetector
import device.DeviceSdk
import app.dispatch.TimeSource
import factory.TestFactory
import app.http.HostInfoTask
import app.http.HttpClient
import repository.SharedJobDataRepository
import app.listener.ExoPlayerVideoListenerFactory
import app.listeners.NetworkChangeListener
import app.listeners.ServiceStateChangeListener
import app.netconfig.AdaptiveConfig
import app.netconfig.SecretsResult
import app.netconfig.VideoConfig
import app.netconfig.VideoConfigItem
import app.parsing.ResponseParser
import app.player.DataSourceFactoryProvider
import videotest.VideoManifest as StreamType
import app.requests.RequestClient
import results.VideoTestResult
import app.stats.TrafficStatsSource
import speedtest.DateTimeRepository
import app.traffic.TrafficStatsMonitor
import app.util3.Holder
import app.video.config.ManifestSource
import app.video.facebook.FacebookResourceGetter
import app.video.live.FacebookLiveVideoChecker
import app.video.live.LiveVideoChecker
import app.video.player.EmptyVideoResource
import app.video.player.ExoPlayerProvider
import app.video.player.ExoPlayerVideoTest
import app.video.player.HostInfoCallback
import app.video.player.PlayerHandler
import app.video.player.PlayerRunnable
import app.video.player.SignalMonitor
import app.video.player.TrafficStatsListener
import app.video.player.VideoResource
import app.video.player.VideoResourceGetter
import app.video.player.VideoTestMeasurement
import app.video.remote.RemoteResourceGetter
import app.video.remote.RemoteResourceRequest
import app.video.test.VideoTestComponents
import app.video.youtube.YoutubeApiResourceGetter
import app.video.youtube.YoutubeClientResourceGetter
import app.video.youtube.YoutubeFormatSelector
import app.video.youtube.YoutubeResourceGetter
import net.ixlefen.CdnProvider as CdnPlatform
import net.evrezo.NetworkStateHolder
import app.player2.PlayerType
import vellero.ServiceProvider
import status.BaseTask
import task.TaskType
import java.util.Locale
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Video streaming test task.
 */
class VideoTestTask2(
	val testFactory: TestFactory,
	val videoMeasurementResultMapper: FusedLocationApiImpl,
	val dateTimeRepository: DateTimeRepository,
	val sharedJobDataRepository: SharedJobDataRepository,
	jobIdFactory: JobIdFactory,
	val deviceSdk: DeviceSdk,
	val networkTypeProvider: NetworkStateHolder?,
	val exoPlayerVersionChecker: ServiceProvider,
	val exoPlayerVideoListenerFactory: ExoPlayerVideoListenerFactory,
	val exoPlayerEventListenerFactory: TimeSource,
	val defaultHttpDataSourceFactoryProvider: DataSourceFactoryProvider,
	val remoteUrlResponseMapper: FusedLocationApiImpl,
	val liveVideoCheckerFactory: DateTimeRepository,
	val remoteConfigProvider: SecretsResult?,
	val dependenciesChecker: TimeSource,
	val dependencyVersion: DateTimeRepository,
) : BaseTask(jobIdFactory) {

	/**
	 * Used as the type name, and passed with both the error report and the result report.
	 */
	val taskType: String = TaskType.VIDEO.name
	override fun getTypeName() = taskType
	/**
	 * Set in runJob only after a config item is picked; it stays null when the roll misses, so
	 * onTaskStop and reportResult skip the player work.
	 */
	var playerController: VideoTestComponents? = null
	/**
	 * Only read in this class, by reportResult, where null selects the error path instead of
	 * building a VideoTestResult.
	 */
	var previousResult: VideoTestMeasurement? = null
	/**
	 * Attached to the player as videoTestListener before setup, and detached again in
	 * reportResult.
	 */
	val playerListener: VideoTestReporter = VideoTestReporter(this)
	/**
	 * Single count: runJob waits on it after starting the player, and in this class only
	 * onTaskStop counts it down.
	 */
	val completionLatch = CountDownLatch(1)
	/**
	 * Set by onTaskStop before the latch is released, so the resumed runJob returns without
	 * calling onJobFinished or reporting a second time.
	 */
	private val stoppedByTask = AtomicBoolean(false)
	/**
	 * Sent with onError when no measurement exists.
	 */
	var currentState: String = "unknown"

	override fun runJob(
		scheduledTime: Long,
		taskName: String,
		dataEndpoint: String,
		isLowBandwidth: Boolean,
	) {
		super.runJob(scheduledTime, taskName, dataEndpoint, isLowBandwidth)
		val videoConfig: VideoConfig = config.videoConfig
		//creation of player
		val serviceStateDetector = testFactory.serviceStateDetectorFactory.create(testFactory.serviceStateConfig)
		// A new player is built on each run; the fields set on it further down must all be filled
		// before the start branch reads videoTestConfig, platform and adaptiveConfig.
		val player = ExoPlayerVideoTest(
			testFactory.context,
			serviceStateDetector,
			testFactory.storageRepository,
			deviceSdk,
			networkTypeProvider,
			exoPlayerVersionChecker,
			exoPlayerVideoListenerFactory,
			exoPlayerEventListenerFactory,
			defaultHttpDataSourceFactoryProvider,
			dateTimeRepository,
			testFactory.connectionRepository,
			testFactory.threadFactory,
			testFactory.threadRepository,
		)
		// Pick a config item by its percentage share; a roll that hits no item leaves the index at -1
		val configItems: List<VideoConfigItem> = videoConfig.tests
		// The roll falls in 1..100.
		val roll = Random().nextInt(100) + 1
		var selectedIndex = -1
		var cumulatedPercentage = 0
		for ((index, config) in configItems.withIndex()) {
			val percentage = config.probability
			// Each item owns the half-open range (cumulated, cumulated + probability]. With
			// probabilities [30, 50], a roll of 1..30 picks index 0, 31..80 picks index 1, and
			// 81..100 matches nothing; an item with probability 0 can never match.
			if ((roll > cumulatedPercentage) && (roll <= percentage + cumulatedPercentage)) {
				selectedIndex = index
				break
			}
			cumulatedPercentage += percentage
		}
		// With no item there is no player: the result is reported at once and the method returns
		// without waiting on the latch, leaving playerController null.
		if (selectedIndex == -1) { reportResult(); return }
		val videoConfigItem = configItems[selectedIndex]
		// Combines the chosen item's own fields with the timeouts and parser settings shared by
		// all items.
		val videoTestConfig = ManifestSource(videoConfigItem.probability, videoConfigItem.routine, videoConfigItem.resource, videoConfigItem.quality, videoConfig.testLength, videoConfig.globalTimeoutMs, videoConfig.initialisationTimeoutMs, videoConfig.bufferingTimeoutMs, videoConfig.seekingTimeoutMs, videoConfig.videoInfoRequestTimeoutMs, videoConfig.playWhenReady, videoConfig.youtubeParserVersion, videoConfigItem.videoParams, videoConfigItem.ignoreDeviceScreenResolutionProbability)
		// Locale.US keeps the uppercasing independent of the device language, so platform names
		// still match on locales with special case rules.
		val videoCdn = videoConfigItem.routine.uppercase(Locale.US)
		// Substring checks run in the order listed and the first hit wins, so a routine containing
		// two platform names resolves to the earlier one.
		val videoPlatform: CdnPlatform = when {
			videoCdn.contains(CdnPlatform.YOUTUBE.platformName) -> {
				CdnPlatform.YOUTUBE
			}

			videoCdn.contains(CdnPlatform.FACEBOOK.platformName) -> {
				CdnPlatform.FACEBOOK
			}

			videoCdn.contains(CdnPlatform.NETFLIX.platformName) -> {
				CdnPlatform.NETFLIX
			}

			videoCdn.contains(CdnPlatform.CLOUDFRONT.platformName) -> {
				CdnPlatform.CLOUDFRONT
			}

			videoCdn.contains(CdnPlatform.CLOUDFLARE.platformName) -> {
				CdnPlatform.CLOUDFLARE
			}

			videoCdn.contains(CdnPlatform.GOOGLECLOUD.platformName) -> {
				CdnPlatform.GOOGLECLOUD
			}

			videoCdn.contains(CdnPlatform.AKAMAI.platformName) -> {
				CdnPlatform.AKAMAI
			}

			videoCdn.contains(CdnPlatform.TWITCH.platformName) -> {
				CdnPlatform.TWITCH
			}

			else -> {
				CdnPlatform.UNKNOWN
			}
		}
		// Only YOUTUBE, FACEBOOK and TWITCH get a format; every other platform gets null, which
		// later blocks both getter paths.
		val urlFormat = when (videoPlatform) {
			CdnPlatform.YOUTUBE -> {
				videoConfig.youtubeUrlFormat
			}

			CdnPlatform.FACEBOOK -> {
				"https://www.facebook.com/facebook/videos/%s"
			}

			CdnPlatform.TWITCH -> {
				"%s"
			}

			else -> {
				null
			}
		}
		val resourceGetterDependencies = testFactory.resourceGetterDependencies
		// YouTube chooses its getter by parser version: 4 uses the API getter with the version-4
		// format selector, 5 uses the client getter with the client config, and any other version
		// uses the default getter. Facebook has its own getter, and all other platforms get none.
		val videoResourceGetter: VideoResourceGetter? = when (videoPlatform) {
			CdnPlatform.YOUTUBE -> {
				val youtubeParserVersion = videoConfig.youtubeParserVersion
				// 18 is the default YouTube format when no format spec is configured
				val formatSelector: ServiceProvider = when (youtubeParserVersion) {
					4 -> {
						YoutubeFormatSelector(videoConfig.youtubeFormatSpec)
					}

					else -> {
						ServiceProvider(18)
					}
				}
				val youtubeClientConfig = videoConfig.youtubeClientConfig
				val youtubeClientName = videoConfig.youtubeClientName
				when (youtubeParserVersion) {
					4 -> {
						// The three dependency slots are cast to the types each getter takes; a
						// slot of another type fails here with ClassCastException.
						YoutubeApiResourceGetter(
							resourceGetterDependencies.first as DateTimeRepository,
							resourceGetterDependencies.second as Holder, videoConfigItem.quality, videoConfigItem.videoParams, formatSelector, DateTimeRepository(videoConfig.youtubeClientVersion), youtubeClientName, resourceGetterDependencies.third as HttpClient,
						)
					}

					5 -> {
						YoutubeClientResourceGetter(resourceGetterDependencies.first as DateTimeRepository, resourceGetterDependencies.second as Holder, videoConfigItem.quality, videoConfigItem.videoParams, formatSelector, youtubeClientConfig, resourceGetterDependencies.third as HttpClient)
					}

					else -> {
						YoutubeResourceGetter(resourceGetterDependencies.first as DateTimeRepository, resourceGetterDependencies.second as Holder, videoConfigItem.quality, videoConfigItem.videoParams, formatSelector, resourceGetterDependencies.third as HttpClient)
					}
				}
			}

			CdnPlatform.FACEBOOK -> {
				FacebookResourceGetter(
					resourceGetterDependencies.first as DateTimeRepository,
					resourceGetterDependencies.second as Holder,
					videoConfigItem.quality,
					resourceGetterDependencies.third as HttpClient,
				)
			}

			else -> {
				null
			}
		}
		val remoteResourceRequest = RemoteResourceRequest(
			videoPlatform, videoConfigItem.quality, videoConfigItem.resource,
		)
		val remoteResolverUrl = videoConfig.remoteResolverUrl
		// The checker built here is only handed on to RemoteResourceGetter.
		val liveVideoChecker: LiveVideoChecker? = when (videoPlatform) {
			CdnPlatform.FACEBOOK -> {
				FacebookLiveVideoChecker(liveVideoCheckerFactory.first as ResponseParser, liveVideoCheckerFactory.second as RequestClient)
			}

			CdnPlatform.YOUTUBE -> {
				io.sentry.hints.i_2(1)
			}

			CdnPlatform.TWITCH -> {
				io.sentry.hints.i_2(0)
			}

			else -> {
				null
			}
		}
		// A remote getter exists only for the three platforms and only when quality contains
		// ADAPTIVE or LIVE; for example, "LIVE_HD" gets one and "720P" gets null.
		val remoteResourceGetter: RemoteResourceGetter? = when (videoPlatform) {
			CdnPlatform.YOUTUBE,
			CdnPlatform.TWITCH,
			CdnPlatform.FACEBOOK -> {
				when {
					videoConfigItem.quality.contains("ADAPTIVE") || videoConfigItem.quality.contains("LIVE") -> {
						RemoteResourceGetter(
							resourceGetterDependencies.first as DateTimeRepository,
							resourceGetterDependencies.second as Holder,
							remoteUrlResponseMapper,
							remoteResourceRequest,
							remoteResolverUrl,
							liveVideoChecker,
							remoteConfigProvider,
							resourceGetterDependencies.third as HttpClient,
						)
					}

					else -> {
						null
					}
				}
			}

			else -> {
				null
			}
		}
		"videoConfigItem: $videoConfigItem"
		"videoTestConfig: $videoTestConfig"
		"videoPlatform: $videoPlatform"
		"urlFormat: $urlFormat"
		"videoResourceGetter: ${videoResourceGetter?.let { it::class.java.simpleName }}"
		"remoteResourceGetter: ${remoteResourceGetter?.let { RemoteResourceGetter::class.java.simpleName }}"
		// The player is configured before VideoTestComponents is built around it.
		player.testDuration = videoConfig.testLength
		player.videoTestConfig = videoTestConfig
		// Order is min buffer, max buffer, buffer for playback, buffer after rebuffer; the array
		// is later sent to the player under "buffer_array".
		player.bufferArray = intArrayOf(videoConfig.minBufferMs, videoConfig.maxBufferMs, videoConfig.bufferForPlaybackMs, videoConfig.bufferForPlaybackAfterRebufferMs)
		var adaptiveConfig: AdaptiveConfig = videoConfig.adaptiveConfig
		val ignoreDeviceScreenResolution = adaptiveConfig.ignoreDeviceScreenResolution
		val ignoreScreenResolutionPercentage = videoConfigItem.ignoreDeviceScreenResolutionProbability
		// A percentage in 0..100 overrides the configured flag by chance
		if (ignoreScreenResolutionPercentage >= 0 && ignoreScreenResolutionPercentage <= 100) {
			// With a percentage of 30, rolls 1..30 give true and 31..100 give false; a value
			// outside the range, such as -1, keeps the configured flag.
			val overrideValue = Random().nextInt(100) + 1 <= ignoreScreenResolutionPercentage
			"Override ignoreDeviceScreenResolution with $overrideValue"
			// Only this run's player receives the copied config with the changed flag.
			adaptiveConfig = adaptiveConfig.copy(ignoreDeviceScreenResolution = overrideValue)
		} else {
			"IgnoreDeviceScreenResolution is $ignoreDeviceScreenResolution"
		}
		player.adaptiveConfig = adaptiveConfig
		player.platform = videoPlatform
		player.playerApi = "EXO-PLAYER-API"
		playerController = VideoTestComponents(player, videoPlatform, videoConfigItem.resource, urlFormat, videoResourceGetter, videoConfig.testLength, remoteResourceGetter)
		"initialisePlayerReadyListener $player"
		// Only an ExoPlayerVideoTest gets this task as its playerReadyListener.
		playerController?.videoTest?.apply { if (this is ExoPlayerVideoTest) this.playerReadyListener = this@VideoTestTask2 }
		// A null format becomes an empty string, which fails isNotBlank, so those platforms fall
		// through to a plain VideoResource of the configured resource.
		val remoteUrl = urlFormat ?: ""
		val youtubeParserVersion = videoConfig.youtubeParserVersion
		// Remote resolution needs a remote getter and a non-blank format, and applies to YouTube
		// only with parser version 6, or to Facebook and Twitch. Otherwise the local getter is
		// used when present, else the raw resource. A getter returning null yields an
		// EmptyVideoResource, never null.
		val resource: VideoResource = if (remoteResourceGetter != null && remoteUrl.isNotBlank() && ((youtubeParserVersion == 6 && videoPlatform == CdnPlatform.YOUTUBE) || (videoPlatform == CdnPlatform.FACEBOOK) || (videoPlatform == CdnPlatform.TWITCH))) {
			remoteResourceGetter.getResource(videoConfigItem.resource, remoteUrl) ?: EmptyVideoResource()
		} else {
			if (videoResourceGetter != null && remoteUrl.isNotBlank()) {
				videoResourceGetter.getResource(videoConfigItem.resource, remoteUrl) ?: EmptyVideoResource()
			} else {
				VideoResource(videoConfigItem.resource)
			}
		}
		//subscribe to event listeners
		player.videoTestListener = playerListener
		// Cleared before setup; the check further down skips creating the player thread if a stop
		// arrives in the meantime.
		player.isStopped.set(false)
		val neededStreamType = player.getStreamType(resource)
		// Only DASH and HLS are checked; any other stream type gives null, and null never fails
		// the library check below.
		val isAvailable: Boolean? = when (neededStreamType) {
			StreamType.DASH -> {
				player.exoPlayerVersionChecker.isClassAvailable("com.google.android.exoplayer2.source.dash.DashMediaSource")
			}

			StreamType.HLS -> {
				player.exoPlayerVersionChecker.isClassAvailable("com.google.android.exoplayer2.source.hls.HlsMediaSource")
			}

			else -> {
				null
			}
		}
		// Checks run in order: missing library, empty URL, no connection. Each sets an error code
		// and finishes the test without starting playback, and runJob still waits on the latch
		// afterwards.
		if (neededStreamType != null && isAvailable == false) {
			player.setError("${neededStreamType.name}_LIBRARY_UNAVAILABLE")
			player.finishTest()
		} else if (!resource.hasUrl()) {
			// && binds tighter than ||, so this reads as (version 6 and YouTube) or Facebook or
			// Twitch, the same platforms that use remote resolution above.
			if (player.videoTestConfig.youtubeParserVersion == 6 && player.platform == CdnPlatform.YOUTUBE || player.platform == CdnPlatform.FACEBOOK || player.platform == CdnPlatform.TWITCH) {
				player.setError("EMPTY_URL_RESOLVED_REMOTELY")
				player.finishTest()
			} else {
				player.setError("EMPTY_URL")
				player.finishTest()
			}
		} else if (!player.networkStateRepository.isConnected()) {
			player.setError("NO_CONNECTION")
			player.finishTest()
		} else {
			val setupUrl = resource.url
			Thread.currentThread().id
			Looper.myLooper()
			Looper.getMainLooper()
			player.videoUrl = setupUrl
			// Uptime does not jump when the wall clock changes, so durations measured from here
			// stay consistent.
			player.testStartTime = SystemClock.uptimeMillis()
			val progressUpdaterThread = player.progressUpdaterThread
			val threadFactory = player.threadFactory
			// The progress thread is created only when there is none or the current one is
			// interrupted; otherwise the existing thread is reused.
			if (progressUpdaterThread == null || progressUpdaterThread.isInterrupted) {
				val newThread = threadFactory.newThread(player.progressUpdater)
				player.progressUpdaterThread = newThread
				newThread.priority = Thread.MAX_PRIORITY
				newThread.name = "PROGRESS-UPDATER-THREAD"
				newThread.start()
			}
			// The host lookup for the setup URL runs on the shared AsyncTask pool alongside
			// initialisation, with its result delivered through HostInfoCallback.
			HostInfoTask(HostInfoCallback(player)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, setupUrl)
			player.logEvent("START_INITIALISATION", null)
			player.initialisationStartTime = SystemClock.uptimeMillis()
			player.initialiseMetrics()
			val globalTimeout = player.videoTestConfig.globalTimeoutMs
			// The global timeout is scheduled only when positive; the later timeouts are scheduled
			// whatever their value, each narrowed to Int with toInt.
			if (globalTimeout > 0L) {
				player.globalTimeoutMs = globalTimeout
				Handler(player.eventHandlerThread.looper).post(PlayerRunnable(player, 1))
				player.scheduleTimeout(globalTimeout.toInt(), "GLOBAL_TIMEOUT")
			}
			player.initialisationTimeoutMs = player.videoTestConfig.initialisationTimeoutMs
			player.scheduleTimeout(player.initialisationTimeoutMs.toInt(), "INITIALISATION_TIMEOUT")
			player.bufferingTimeoutMs = player.videoTestConfig.bufferingTimeoutMs
			player.scheduleTimeout(player.bufferingTimeoutMs.toInt(), "BUFFERING_TIMEOUT")
			player.scheduleTimeout(player.videoTestConfig.seekingTimeoutMs.toInt(), "SEEKING_TIMEOUT")
			player.videoInfoRequestTimeoutMs = player.videoTestConfig.videoInfoRequestTimeoutMs
			player.scheduleTimeout(player.videoInfoRequestTimeoutMs.toInt(), "VIDEO_INFO_REQUEST_TIMEOUT")
			Handler(player.eventHandlerThread.looper).post(PlayerRunnable(player, 2))
			val eventLog = player.eventLog
			// Both change listeners write into the player's event log.
			val networkChangeListener = NetworkChangeListener(player, eventLog, 4)
			val networkDetector = ContinuousNetworkDetector(player.networkStateRepository, networkChangeListener, threadFactory)
			player.networkDetector = networkDetector
			networkDetector.start()
			val serviceStateChangeListener = ServiceStateChangeListener(player, eventLog, 4)
			val stateDetector = player.serviceStateDetector
			stateDetector.listener = serviceStateChangeListener
			stateDetector.start(player.context)
			val trafficStatsMonitor = TrafficStatsMonitor(TrafficStatsSource(7), TrafficStatsListener(player), threadFactory)
			player.trafficStatsMonitor = trafficStatsMonitor
			// Same reuse rule as the progress thread: a new thread is made only when none exists
			// or the existing one is interrupted.
			val monitorThread = trafficStatsMonitor.monitorThread as Thread?
			if (monitorThread == null || monitorThread.isInterrupted) {
				val thread = threadFactory.newThread(androidx.activity.f_2(trafficStatsMonitor, 22))
				trafficStatsMonitor.monitorThread = thread
				thread.name = "TRAFFIC-STATS-THREAD"
				(trafficStatsMonitor.monitorThread as Thread).start()
			}
			// Taking playerLock sets the provider, handler and messenger together.
			if (!player.isStopped.get()) {
				synchronized(player.playerLock) {
					player.playerProvider = ExoPlayerProvider(player.context, Looper.getMainLooper(), player.networkTypeProvider, player.exoPlayerVersionChecker, player.playerRepository)
					val playerThread = player.handlerThreadFactory.create("PLAYER-THREAD")
					playerThread.start()
					player.playerHandler = PlayerHandler(player, playerThread.looper)
					player.playerMessenger = Messenger(player.playerHandler)
				}
				val buffer = player.bufferArray
				val playerAdaptiveConfig = player.adaptiveConfig
				// The buffer array and resource are always sent; the adaptive config is added only
				// for ADAPTIVE quality, and the signal monitor only when adaptiveMode is 3.
				val args = Bundle().apply {
					putIntArray("buffer_array", buffer)
					if (player.videoTestConfig.quality.contains("ADAPTIVE")) {
						putSerializable("adaptive_configuration", playerAdaptiveConfig)
						if (player.adaptiveConfig.adaptiveMode == 3) {
							val sm = SignalMonitor.getInstance(player.context, player.telephonyRepository)
							sm.networkTypeProvider = player.networkTypeProvider
							putSerializable("network_type_observer", sm)
						}
					}
					putSerializable("video_resource", resource)
				}
				player.sendPlayerMessage(0, args)
			}
		}
		// Blocks the job thread until onTaskStop counts the latch down.
		completionLatch.await()
		if (stoppedByTask.get()) return
		// Reached only when the stop did not come through onTaskStop; the base finish runs before
		// reporting.
		super.onJobFinished(scheduledTime, taskName)
		reportResult()
	}

//    Stopping

	override fun onTaskStop(scheduledTime: Long, taskName: String) {
		// The flag is set first and the latch released last, so runJob wakes only after the report
		// is done and then sees the flag.
		stoppedByTask.set(true)
		val videoTest = playerController?.videoTest
		if (videoTest != null) {
			// runJob only ever stores an ExoPlayerVideoTest here, so the cast matches what this
			// class creates.
			val player = videoTest as ExoPlayerVideoTest
			player.sendPlayerMessage(10, null)
			player.isPlaying = false
			player.logEvent("INTENTIONAL_INTERRUPT", null)
			player.finishTest()
		}
		reportResult()
		super.onTaskStop(scheduledTime, taskName)
		completionLatch.countDown()
	}

	fun reportResult() {
		// Detaching the listener stops any further player callbacks from reaching the reporter
		// once reporting begins.
		playerController?.videoTest?.videoTestListener = null
		val result = previousResult
		// Without a measurement, the error goes out with the current state and the base stop runs
		// with this task's id and name.
		if (result == null) {
			val id = taskId
			val name = currentTaskName
			task?.onError(taskType, currentState)
			super.onTaskStop(id, name)
		} else {
			// playbackStartDelay and seekTime are scaled by 1000.0; the other measurement fields
			// are copied unchanged, and dependency availability and versions are read at report
			// time.
			val videoTestResult = VideoTestResult(
				id,
				taskId,
				currentTaskName,
				taskType,
				dataEndpoint,
				dateTimeRepository.currentTimeMillis(),
				result.timeToFirstFrame,
				result.bufferingTime,
				result.bufferingCount,
				result.playingTime,
				result.bytesDownloaded,
				result.testDuration,
				result.events,
				result.trafficEvents,
				result.platform,
				result.`interface`,
				result.resource,
				result.initialisationTime,
				result.isLiveStream,
				result.requestedQuality,
				result.isQualityAdaptive,
				result.host,
				result.ip,
				result.bitrate,
				result.downloadSpeed,
				result.mime,
				result.videoHeight,
				result.videoWidth,
				result.codec,
				result.frameRate,
				result.droppedFrames,
				result.playbackStartDelay * 1000.0,
				result.stallRatio,
				result.seekTime * 1000.0,
				result.qualitySwitchCount,
				result.lowestResolution,
				result.highestResolution,
				result.bufferingUpdatesEvents,
				result.adaptationCount,
				result.bufferedDuration,
				result.screenInfo,
				dependencyVersion.getDependencyVersion(PlayerType.EXOPLAYER),
				TimeSource.isDependencyAvailable(PlayerType.EXOPLAYER_DASH),
				exoPlayerVersionChecker.dashVersion(),
				TimeSource.isDependencyAvailable(PlayerType.EXOPLAYER_HLS),
				exoPlayerVersionChecker.hlsVersion(),
				result.hasCompleted,
			)
			// Host and IP are stored under taskId before the result is delivered.
			sharedJobDataRepository.saveHost(taskId, result.host)
			sharedJobDataRepository.saveIpAddress(taskId, result.ip)
			task?.onTaskResult(taskType, videoTestResult)
		}
	}
}
