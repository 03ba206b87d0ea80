/*
 * Runs one of many unrelated jobs as a Runnable, chosen by id, with target and argument cast to
 * whatever that id needs. A wrong pairing therefore fails with ClassCastException when run, not
 * when built. Ids 0 and 5 are the step SerialExecutor uses to run a queued command and then
 * advance its queue. The other ids deliver callbacks, player and analytics events, log writes, job
 * completion, and location and connectivity notices. Ids with no branch of their own, such as 2 or
 * 21, fall to the final branch, which expects a TimerTask2 and a URL string.
 */
package app.core

import analytics.ErrorEventAction
import analytics.StringEventAction
import analytics.ViewHost
import android.app.job.JobParameters
import android.content.Context
import android.content.IntentFilter
import android.graphics.Typeface
import android.media.AudioTrack
import android.net.Uri
import androidx.fragment.app.h_2
import collect.LocationSettingsHolder
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.Format as a1_2
import com.google.android.exoplayer2.i3_2
import com.google.android.exoplayer2.n0_2
import com.google.android.exoplayer2.p0_2
import com.google.android.exoplayer2.q0_2
import com.google.android.exoplayer2.q_2
import com.google.android.exoplayer2.s2_2
import com.google.android.exoplayer2.u0_2
import com.google.android.exoplayer2.u2_2
import com.google.android.exoplayer2.x0_2
import com.google.android.gms.internal.measurement.j3_2
import com.raltatia.sdk.data.task.LongRunningJobService
import com.raltatia.sdk.framework.TNAT_EXTERNAL_Preference
import compat.ApiLevel
import components.LazyProviderSet
import components.PendingProvider
import app.config.ConfigStorage
import app.config.SdkSettings
import network.ConnectivityEvent
import connectivity.HostInfo
import network.NetworkEventStabiliser
import crash.CrashReporter
import dispatch.LocationDispatcher
import drm.SessionReference
import events.ReleaseAction
import com.google.android.exoplayer2.extractor.SeekMap as SeekTable
import com.google.android.exoplayer2.extractor.SeekMap.Unseekable as UnseekableTable
import fonts.TypefaceCallback
import helpers.Checks
import helpers.DepthCallback
import helpers.JobServiceHelper
import io.sentry.instrumentation.file.SentryFileWriter
import java.io.File
import java.io.IOException
import java.io.Writer
import java.net.InetAddress
import java.net.URL
import java.util.LinkedList
import java.util.Objects
import jobs.JobFinisher
import loader.UriLoader
import app.netconfig.DeviceLocation
import vellero.Logger
import media.AudioTrackReleaser
import com.google.android.exoplayer2.util.Assertions as Preconditions
import vellero.AndroidVersion
import vellero.ObjectDumper
import mediautil.PlayerLog
import com.google.android.exoplayer2.util.ConditionVariable as ReleaseCondition
import mlvis.MlvisLogWriter
import net.ixlefen.TimerTask2
import providers.ValueProvider
import results.ResultListener
import results.ResultSource
import locator.SdkHolder
import source.ProgressivePeriod
import app.util3.ConnectionTextFormatter
import androidx.fragment.app.strictmode.Violation as FragmentViolation
import strictmode.StrictModeChecks
import text.TextDefaults
import traffic.DateTimeRepository as TimeSource
import timers.LocationUpdater
import com.google.android.exoplayer2.video.VideoSize as VideoDimensions
import video.VideoEventDispatcher
import video.VideoEventSink

/**
 * target and argument are untyped, and each branch of run casts them, so the caller must pass the
 * pair that branch expects.
 */
class DataSubmitTask(val id: Int, val target: Any?, val argument: Any?) : Runnable {
    /**
     * Builds the id 5 form used when SerialExecutor wraps a command: target is the executor and
     * argument is the command.
     */
    constructor(currentRunnable: SerialExecutor, runnable: Runnable) : this(5, currentRunnable, runnable)

    override fun run() {
        when (this.id) {
            0 -> {
                val serialExecutor = this.target as SerialExecutor
                val command = this.argument as Runnable
                // scheduleNext sits in finally so the executor's queue keeps moving even when the
                // command throws; otherwise a failing task would leave active set and stall every
                // later one.
                try {
                    command.run()
                } finally {
                    serialExecutor.scheduleNext()
                }
            }
            // Hands the loaded Typeface straight to the callback, on whatever thread runs this
            // task.
            1 -> (this.target as TypefaceCallback).onTypefaceLoaded(this.argument as Typeface)
            3 -> {
                val fragmentName = this.target as String
                val violation = this.argument as FragmentViolation
                val currentPolicy = StrictModeChecks.currentPolicy
                // The violation is logged before it is rethrown, so the log entry exists even
                // though the throw ends this task.
                Logger.error("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation)
                throw violation
            }
            4 -> {
                val formatter = this.target as ConnectionTextFormatter
                val tables = this.argument as Array<String>
                val apiLevel = ApiLevel.current
                tables.copyOf()
                // This path always ends in a NullPointerException
                throw NullPointerException()
            }
            5 -> {
                val command = this.argument as Runnable
                val serialExecutor = this.target as SerialExecutor
                // Same order as id 0: run the command first, then advance the executor in finally.
                try {
                    command.run()
                } finally {
                    serialExecutor.scheduleNext()
                }
            }
            6 -> {
                val jobInfoSchedulerService = this.target as JobInfoSchedulerService
                val jobParameters = this.argument as JobParameters
                val serviceCode = JobInfoSchedulerService.c
                // Completes the job through JobServiceHelper with the original parameters.
                JobServiceHelper.finishJob(jobInfoSchedulerService, jobParameters)
            }
            7 -> {
                val player = this.target as q0_2
                val update = this.argument as u0_2
                // Each update carries a count c that is taken off player.F, and the update is
                // applied through y only when F reaches zero. For example, with F at 3, an update
                // with c of 1 leaves F at 2 and only records G, H and I. A later update with c of
                // 2 brings F to 0 and applies its playback info.
                player.F -= update.c
                val pendingOperations = player.F
                if (update.d) {
                    player.G = update.e
                    player.H = true
                }
                if (update.f) {
                    player.I = update.g
                }
                if (pendingOperations == 0) {
                    val newTimeline = update.b.a
                    // When the old timeline in q0 is not q() but the new one is, r0 and s0 are
                    // reset to -1 and 0.
                    if (!player.q0.a.q() && newTimeline.q()) {
                        player.r0 = -1
                        player.s0 = 0L
                    }
                    if (!newTimeline.q()) {
                        val list = (newTimeline as u2_2).u.asList()
                        // The list from the new timeline must match player.n in size, because each
                        // entry is copied into the element at the same index.
                        Preconditions.checkState(list.size == player.n.size)
                        for (i in 0 until list.size) {
                            (player.n[i] as p0_2).b = list[i] as i3_2
                        }
                    }
                    var positionDiscontinuity = true
                    var discontinuityPosition = -9223372036854775807L
                    // A discontinuity is reported only if H was set, and is dropped when the
                    // period id equals q0.b and the position d equals q0.r.
                    if (player.H) {
                        if (update.b.b.equals(player.q0.b) && update.b.d == player.q0.r) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            // The position comes straight from d when newTimeline.q() is true or
                            // the period is an ad. Otherwise h fills player.m for the period's uid
                            // and the position is m.r plus d; for example, r of 5000 and d of 200
                            // give 5200.
                            if (newTimeline.q() || update.b.b.isAd()) {
                                discontinuityPosition = update.b.d
                            } else {
                                val playbackInfo = update.b
                                val mediaPeriodId = playbackInfo.b
                                val position = playbackInfo.d
                                newTimeline.h(mediaPeriodId.uid, player.m)
                                discontinuityPosition = player.m.r + position
                            }
                        }
                    } else {
                        discontinuityPosition = -9223372036854775807L
                        positionDiscontinuity = false
                    }
                    // H is cleared before y is called, so the next batch starts with no pending
                    // discontinuity.
                    player.H = false
                    player.y(update.b, 1, player.I, positionDiscontinuity, player.G, discontinuityPosition, -1, false)
                }
            }
            8 -> {
                val playerInternal = this.target as x0_2
                val message = this.argument as s2_2
                try {
                    // A q_2 raised while delivering the message is logged and then rethrown
                    // unchecked inside a RuntimeException, ending this task.
                    x0_2.b(message)
                } catch (e: q_2) {
                    PlayerLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }
            9 -> {
                val measurement = this.target as j3_2
                val value = this.argument as String
                val listener = measurement.o as n0_2
                val sdkInt = AndroidVersion.sdkInt
                val collector = listener.a.q as ViewHost
                // The event time is read once and used both as the event's time and inside the
                // StringEventAction, so the two agree; the event is sent with code 1012.
                val eventTime = collector.currentEventTime()
                collector.sendEvent(eventTime, 1012, StringEventAction(eventTime, value, 1))
            }
            10 -> {
                val audioTrack = this.target as AudioTrack
                val releaseCondition = this.argument as ReleaseCondition
                val releaseLock = AudioTrackReleaser.releaseLock
                try {
                    // flush comes before release inside try, so the finally block runs even if
                    // either call throws.
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The condition is opened first, so any thread waiting on this release can
                    // continue before the shared counter is touched.
                    releaseCondition.open()
                    synchronized(releaseLock) {
                        // The counter drops under releaseLock, and at zero the shared executor is
                        // shut down and cleared. With two releases pending, the first task to
                        // finish leaves the count at 1 and keeps the executor; the second brings
                        // it to 0 and shuts it down.
                        if (--AudioTrackReleaser.pendingReleaseCount == 0) {
                            AudioTrackReleaser.releaseExecutor!!.shutdown()
                            AudioTrackReleaser.releaseExecutor = null
                        }
                    }
                }
            }
            11 -> {
                val reference = this.target as SessionReference
                val format = this.argument as a1_2
                val manager = reference.manager
                // A session is acquired only while prepareCount is nonzero and the reference is
                // not released; otherwise the task does nothing.
                if (manager.prepareCount != 0 && !reference.released) {
                    val looper = manager.playbackLooper!!
                    reference.session = manager.acquireSession(looper, reference.eventDispatcher, format, false)
                    // The reference joins manager.references only after its session has been
                    // stored.
                    manager.references.add(reference)
                }
            }
            12 -> {
                val period = this.target as ProgressivePeriod
                val seekTable = this.argument as SeekTable
                // When icyHeaders is present, the stored table becomes an unseekable one.
                // durationUs and the seekable flag sent to the listener still come from the
                // incoming table.
                period.seekTable = if (period.icyHeaders == null) seekTable else UnseekableTable(-9223372036854775807L)
                period.durationUs = seekTable.getDurationUs()
                // isLive holds only when the length is unknown and the duration equals
                // -9223372036854775807, the same constant given to UnseekableTable; dataType is 7
                // when live and 1 otherwise.
                period.isLive = !period.lengthKnown && seekTable.getDurationUs() == -9223372036854775807L
                period.dataType = if (period.isLive) 7 else 1
                period.listener.onSourceInfoRefreshed(period.durationUs, seekTable.isSeekable(), period.isLive)
                // maybeFinishPrepare runs only while prepared is still false.
                if (!period.prepared) {
                    period.maybeFinishPrepare()
                }
            }
            13 -> {
                Checks.verify((this.target as j3_2).o)
                val version = TextDefaults.version
                // This path always ends in a NullPointerException
                throw NullPointerException()
            }
            14 -> {
                val uriLoader = this.target as UriLoader
                val uri = this.argument as Uri
                // loading is cleared before load is called, so load sees the loader as idle.
                uriLoader.loading = false
                uriLoader.load(uri)
            }
            15 -> {
                val objectDumper = this.target as ObjectDumper
                (this.argument as DepthCallback).onDepth(objectDumper.getDepth())
            }
            16 -> {
                val dispatcher = this.target as VideoEventDispatcher
                val value = this.argument as String
                // Like id 9, the event goes through the ViewHost reached via the sink's a.q, here
                // with code 1019 and a final argument of 0.
                val sink = dispatcher.sink as VideoEventSink
                val sdkInt = AndroidVersion.sdkInt
                val collector = (sink as n0_2).a.q as ViewHost
                val eventTime = collector.currentEventTime()
                collector.sendEvent(eventTime, 1019, StringEventAction(eventTime, value, 0))
            }
            17 -> {
                val dispatcher = this.target as VideoEventDispatcher
                val dimensions = this.argument as VideoDimensions
                val sink = dispatcher.sink as VideoEventSink
                val sdkInt = AndroidVersion.sdkInt
                val player = (sink as n0_2).a
                // The new dimensions are stored in o0 before the event with code 25 is sent.
                player.o0 = dimensions
                player.k.sendEvent(25, ReleaseAction(dimensions, 15))
            }
            18 -> {
                val dispatcher = this.target as VideoEventDispatcher
                val exception = this.argument as Exception
                val sink = dispatcher.sink as VideoEventSink
                val sdkInt = AndroidVersion.sdkInt
                // Follows the id 16 path but sends code 1030, with the exception wrapped in
                // ErrorEventAction.
                val collector = (sink as n0_2).a.q as ViewHost
                val eventTime = collector.currentEventTime()
                collector.sendEvent(eventTime, 1030, ErrorEventAction(eventTime, exception, 0))
            }
            19 -> {
                val pendingProvider = this.target as PendingProvider
                val provider = this.argument as ValueProvider
                // This may run only once per provider: any delegate other than
                // PendingProvider.EMPTY means it already ran, so the call throws
                // IllegalStateException.
                if (pendingProvider.delegate !== PendingProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The handler is taken and the delegate set together under the provider's lock.
                // The handler is then called outside the lock, so its code does not run while the
                // lock is held.
                val handler = synchronized(pendingProvider) {
                    val current = pendingProvider.handler
                    pendingProvider.handler = null
                    pendingProvider.delegate = provider
                    current
                }
                handler.handle(provider)
            }
            20 -> {
                val providerSet = this.target as LazyProviderSet
                val provider = this.argument as ValueProvider
                synchronized(providerSet) {
                    // While values is null, the provider is queued in pendingProviders; once
                    // values exists, the provider's value is fetched and added at once, both under
                    // the set's lock.
                    if (providerSet.values == null) {
                        providerSet.pendingProviders.add(provider)
                    } else {
                        providerSet.values.add(provider.get())
                    }
                }
            }
            22 -> {
                // The source's result is fetched on this thread and handed directly to the
                // listener.
                val resultSource = this.target as ResultSource
                (this.argument as ResultListener).onResult(resultSource.getResult())
            }
            23 -> {
                val logWriter = this.target as MlvisLogWriter
                val queue = this.argument as LinkedList<*>
                try {
                    val stringBuilder = java.lang.StringBuilder()
                    // The log directory is directory plus "/logs/", created with mkdirs when it is
                    // absent.
                    stringBuilder.append(logWriter.directory)
                    stringBuilder.append("/logs/")
                    val sb = stringBuilder.toString()
                    val file = File(sb)
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                    val logFile = File(sb + "mlvis-logs.json")
                    val length = logFile.length()
                    // Writing stops once the file has reached maxFileSize. With a limit of 1000
                    // and a 1000-byte file, the batch is skipped, and finally still clears the
                    // queue, so those entries are dropped.
                    if (length >= logWriter.settings.config.mlvis.logging.maxFileSize) {
                        return
                    }
                    // An empty file sets isNewFile before buildLogJson is called with the queue.
                    if (length == 0L) {
                        logWriter.isNewFile = true
                    }
                    val logJson = logWriter.buildLogJson(queue)
                    val fileWriter: Writer = SentryFileWriter(logFile)
                    // use closes the writer even if write throws, and an IOException goes to the
                    // crash reporter instead of propagating.
                    fileWriter.use {
                        it.write(logJson.toString())
                    }
                } catch (e: IOException) {
                    Objects.requireNonNull(logWriter.crashReporter)
                    CrashReporter.logException(e, "Exception when logging to MLVis")
                } finally {
                    // The queue is cleared on every exit: after a write, after the size check
                    // returns, and after a failure.
                    queue.clear()
                }
            }
            24 -> {
                val dispatcher = this.target as LocationDispatcher
                val deviceLocation = this.argument as DeviceLocation
                // Nothing happens when no consumer is set.
                val consumer = dispatcher.locationConsumer
                if (consumer != null) {
                    "onLocationReceived time: " + deviceLocation.receiveTime
                    // Delivery holds the consumer's lock, so it cannot overlap other code
                    // synchronized on the same consumer.
                    synchronized(consumer) {
                        consumer.onLocationReceived(deviceLocation)
                    }
                }
            }
            25 -> {
                val longRunningJobService = this.target as LongRunningJobService
                val jobParameters = this.argument as JobParameters
                val serviceCode = LongRunningJobService.c
                val storedKey = SdkHolder.instance.getSettingsStore().getStoredKey()
                if (storedKey != null) {
                    // The stored key, when present, is applied before the long wait, while the job
                    // is still running.
                    ConfigStorage.applyKey(kotlin.collections.a_2.i(longRunningJobService), storedKey)
                }
                // Keeps the job running for three minutes before finishing it
                Thread.sleep(180000L)
                // The job is finished only after the sleep returns, through JobFinisher with the
                // original parameters.
                JobFinisher.finish(longRunningJobService, jobParameters)
            }
            26 -> {
                val context = this.target as Context
                val apiKey = this.argument as String
                val analyticsSDK = SdkSettings.analyticsSdk
                val isDataCollectionEnabled = analyticsSDK.isDataCollectionEnabled(context)
                // The init receiver is registered at most once, guarded by
                // SdkSettings.receiverRegistered. It is registered only when data collection is
                // disabled and ConfigStorage says a receiver is required, and the flag is set
                // before registering.
                if (!isDataCollectionEnabled && ConfigStorage.isReceiverRequired(context.getApplicationContext()) && !SdkSettings.receiverRegistered) {
                    SdkSettings.receiverRegistered = true
                    val intentFilter = IntentFilter("SdkInitializationComplete")
                    analyticsSDK.registerReceiver(context, SdkSettings.initReceiver, intentFilter)
                }
                // initialize runs on every call, whether or not the receiver was registered.
                analyticsSDK.initialize(context, apiKey)
                val applicationContext = context.getApplicationContext()
                val applicationContext2 = context.getApplicationContext()
                // The resettable id from ConfigStorage is copied into the external preference
                // store through the application context.
                TNAT_EXTERNAL_Preference.setResettableID(applicationContext, ConfigStorage.getResettableId(applicationContext2))
            }
            27 -> {
                val deviceLocation = this.target as DeviceLocation
                val requester = this.argument as h_2
                // Nothing is requested when a location exists and is still fresh, judged by the
                // requester's time source and location settings.
                if (deviceLocation.hasLocation() && deviceLocation.isFresh(requester.c as TimeSource, (requester.o as LocationSettingsHolder).config.location)) {
                    return
                }
                // Otherwise an update is requested, but only if an updater is present.
                val updater = requester.r as LocationUpdater?
                if (updater != null) {
                    updater.requestUpdate()
                }
            }
            28 -> {
                val event = this.target as ConnectivityEvent
                val networkEventStabiliser = this.argument as NetworkEventStabiliser
                "Start wait time for " + event
                // Lets the connectivity state settle before notifying the listener
                Thread.sleep(4000L)
                Objects.toString(event)
                // The event's ordinal picks which of the five listeners is told the state is
                // stable; ordinals above 4 notify no one.
                when (event.ordinal) {
                    0 -> {
                        val listener = networkEventStabiliser.firstEventListener
                        if (listener != null) {
                            listener.onStable()
                        }
                    }
                    1 -> {
                        val listener = networkEventStabiliser.secondEventListener
                        if (listener != null) {
                            listener.onStable()
                        }
                    }
                    2 -> {
                        val listener = networkEventStabiliser.thirdEventListener
                        if (listener != null) {
                            listener.onStable()
                        }
                    }
                    3 -> {
                        val listener = networkEventStabiliser.fourthEventListener
                        if (listener != null) {
                            listener.onStable()
                        }
                    }
                    4 -> {
                        val listener = networkEventStabiliser.fifthEventListener
                        if (listener != null) {
                            listener.onStable()
                        }
                    }
                }
                event.toString()
                // The task field for the same ordinal is cleared after notification; for ordinal 2
                // that is thirdEventTask.
                when (event.ordinal) {
                    0 -> networkEventStabiliser.firstEventTask = null
                    1 -> networkEventStabiliser.secondEventTask = null
                    2 -> networkEventStabiliser.thirdEventTask = null
                    3 -> networkEventStabiliser.fourthEventTask = null
                    4 -> networkEventStabiliser.fifthEventTask = null
                }
            }
            else -> {
                val task = this.target as TimerTask2
                val url = this.argument as String
                Objects.requireNonNull(task.hostResolver)
                var hostInfo: HostInfo? = null
                try {
                    // Only the URL's host part is resolved, and both its address string and its
                    // canonical name are kept.
                    val address = InetAddress.getByName(URL(url).host)
                    hostInfo = HostInfo(address.hostAddress, address.canonicalHostName)
                } catch (e: Exception) {
                }
                // Any exception during parsing or lookup leaves hostInfo null, and that null still
                // replaces whatever the task held before.
                task.hostInfo = hostInfo
            }
        }
    }
}
