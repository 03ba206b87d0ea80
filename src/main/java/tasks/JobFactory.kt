/*
 * Turns a job type, given as a SpeedTestType or as a name, into a new job with freshly built
 * collaborators, so no two jobs share detectors, logs or id factories. A name lookup tries
 * SpeedTestType first and only then the TaskType names; anything else yields null. createJobs
 * rebuilds a task's whole job list this way and keeps the old job wherever no new one can be
 * built. All jobs get the same thread tagger.
 */
package tasks

import android.app.Application
import android.net.TrafficStats
import app.jobs.tasks.DataTransferCheckTask
import assistant.Assistant
import assistant.ConnectivityAssistantJob
import mapping.ScheduleConfigMapper
import app.jobs.tasks.IcmpTest
import app.jobs.tasks.SpeedTestType
import app.jobs.tasks.ThroughputServerResponseTest
import app.jobs.tasks.VideoTestTask
import app.jobs.tasks.VideoTestTask2
import app.core2.FusedLocationApiImpl
import app.dispatch.TimeSource
import app.listener.ExoPlayerVideoListenerFactory
import app.parsing.ResponseParser
import app.requests.RequestClient
import device.DeviceSdk
import app.player.DataSourceFactoryProvider
import crash.CrashReporter
import datausage.DataUsageReader
import datetime.DateTimeRepository
import detectors.ContinuousNetworkDetector
import detectors.ServiceStateDetector
import factory.JobIdFactory
import factory.TestFactory
import latency.EventLog
import location.LocationSnapshot
import monitoring.PlaybackMonitor
import net.ixlefen.HeadlessVideoPlayer
import net.ixlefen.PlayerFactory
import net.ixlefen.VideoTestResultProcessor
import providers.ComponentFactory
import repository.ConnectionRepository
import status.BaseTask
import task.TaskType
import vellero.ServiceProvider
import java.util.concurrent.Executors

/**
 * Builds a task's job by its type: throughput download and upload (ThroughputJob), latency (the UDP
 * server-response test), traceroute (IcmpTest), the two video tests, the data-transfer check and trim
 * and the connectivity assistant;
 * no job of the other types is in the build, so none is built for them.
 */
class JobFactory(private val application: Application) {
    fun createJob(type: SpeedTestType, tag: String): BaseTask? = when (type) {
        // Download and upload share one job class; the type passed in tells them apart.
        SpeedTestType.DOWNLOAD_SPEED, SpeedTestType.UPLOAD_SPEED -> ThroughputJob(application, type)
        // Latency and traceroute jobs get the same kinds of collaborators, but only latency takes
        // a location snapshot.
        SpeedTestType.LATENCY -> ThroughputServerResponseTest(application, TestFactory(tagger, Executors.defaultThreadFactory()),
            tagger, JobIdFactory(), EventLog(), ContinuousNetworkDetector(application), ServiceStateDetector(application),
            LocationSnapshot(), ConnectionRepository(application))
        SpeedTestType.TRACEROUTE -> IcmpTest(application, TestFactory(tagger, Executors.defaultThreadFactory()), tagger,
            JobIdFactory(), EventLog(), ContinuousNetworkDetector(application), ServiceStateDetector(application),
            ConnectionRepository(application))
        else -> null
    }

    /**
     * By a speed-test type's name, else by the task type of the video test, of the data-transfer check and trim, or of sending the
     * results; latency and traceroute also by the type their job carries (THROUGHPUT_SERVER_RESPONSE, THROUGHPUT_ICMP).
     */
    fun createJob(name: String, taskName: String): BaseTask? = SpeedTestType.fromJobType(name)?.let { createJob(it, taskName) } ?: when (name) {
        // Reached only when fromJobType returns null. The name "THROUGHPUT_ICMP", for example,
        // maps to TRACEROUTE and builds an IcmpTest.
        TaskType.THROUGHPUT_SERVER_RESPONSE.name -> createJob(SpeedTestType.LATENCY, taskName)
        TaskType.THROUGHPUT_ICMP.name -> createJob(SpeedTestType.TRACEROUTE, taskName)
        // Both data-transfer names build the same job class and differ only in the source given: a
        // usage reader here, and the result repository for trimming.
        TaskType.LOW_DATA_TRANSFER.name -> DataTransferCheckTask(DataUsageReader(), tagger, JobIdFactory())
        TaskType.TRIM_DATABASE_TABLES.name ->
            DataTransferCheckTask(locator.SdkHolder.serviceLocator.databaseJobResultRepository(), tagger, JobIdFactory())
        // One result processor is shared by the task and its headless player, so both work on the
        // same instance.
        TaskType.NEW_VIDEO.name -> VideoTestResultProcessor().let {
            VideoTestTask(DateTimeRepository(), locator.SdkHolder.serviceLocator.sharedJobDataRepository(), it, HeadlessVideoPlayer(
                PlayerFactory(application, DateTimeRepository(), JobIdFactory(), Executors.newSingleThreadExecutor(), PlaybackMonitor(),
                    ComponentFactory(DataSourceFactoryProvider(ServiceProvider()))), it), CrashReporter(), JobIdFactory())
        }
        // One service provider feeds both the task and its data-source factory.
        TaskType.VIDEO.name -> ServiceProvider().let {
            VideoTestTask2(TestFactory(tagger, Executors.defaultThreadFactory(), application), FusedLocationApiImpl(),
                speedtest.DateTimeRepository(), locator.SdkHolder.serviceLocator.sharedJobDataRepository(), JobIdFactory(),
                DeviceSdk(), null, it, ExoPlayerVideoListenerFactory(), TimeSource(), DataSourceFactoryProvider(it),
                FusedLocationApiImpl(), speedtest.DateTimeRepository(ResponseParser(), RequestClient()), null, TimeSource(),
                speedtest.DateTimeRepository(TimeSource(), it))
        }
        // No config names the assistant's recipes, so it has none, and its result matches none.
        TaskType.CONNECTIVITY_ASSISTANT.name ->
            ConnectivityAssistantJob(Assistant(emptyList()), tagger, application, ScheduleConfigMapper(), JobIdFactory())
        // A name that matches none of these branches gives null, and createJobs answers null by
        // keeping the old job.
        TaskType.SEND_RESULTS.name -> SendResultsJob(tagger)
        else -> null
    }

    /**
     * New jobs of the task's job types, for its next run: a job keeps the state of its run (its event log, its
     * latch), so no run reuses one. A job of a type this factory does not build is kept.
     */
    fun createJobs(task: taskmodel.Task): List<BaseTask> = task.jobs.map { createJob(it.getJobType(), task.name) ?: it }

    /** The jobs' sockets are tagged with their thread, so the task's data use can be told apart. */
    private val tagger = object : traffic.DateTimeRepository {
        // Both TrafficStats calls act on the calling thread; the argument only supplies the tag
        // number, which is its id cut to an Int.
        override fun tagThread(thread: Thread) = TrafficStats.setThreadStatsTag(thread.id.toInt())
        // Clears the calling thread's tag, whatever thread is passed.
        override fun untagThread(thread: Thread) = TrafficStats.clearThreadStatsTag()
    }
}
