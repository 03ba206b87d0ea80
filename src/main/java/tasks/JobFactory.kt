package tasks

import android.app.Application
import android.net.TrafficStats
import app.jobs.tasks.IcmpTest
import app.jobs.tasks.SpeedTestType
import app.jobs.tasks.ThroughputServerResponseTest
import detectors.ContinuousNetworkDetector
import detectors.ServiceStateDetector
import factory.JobIdFactory
import factory.TestFactory
import latency.EventLog
import location.LocationSnapshot
import repository.ConnectionRepository
import status.BaseTask
import java.util.concurrent.Executors

/**
 * Builds a task's job by its type: throughput download and upload (ThroughputJob), latency (the UDP
 * server-response test) and traceroute (IcmpTest); no job of the other types is in the build, so
 * none is built for them.
 */
class JobFactory(private val application: Application) {
    fun createJob(type: SpeedTestType, tag: String): BaseTask? = when (type) {
        SpeedTestType.DOWNLOAD_SPEED, SpeedTestType.UPLOAD_SPEED -> ThroughputJob(application, type)
        SpeedTestType.LATENCY -> ThroughputServerResponseTest(application, TestFactory(tagger, Executors.defaultThreadFactory()),
            tagger, JobIdFactory(), EventLog(), ContinuousNetworkDetector(application), ServiceStateDetector(application),
            LocationSnapshot(), ConnectionRepository(application))
        SpeedTestType.TRACEROUTE -> IcmpTest(application, TestFactory(tagger, Executors.defaultThreadFactory()), tagger,
            JobIdFactory(), EventLog(), ContinuousNetworkDetector(application), ServiceStateDetector(application),
            ConnectionRepository(application))
        else -> null
    }

    fun createJob(name: String, taskName: String): BaseTask? = SpeedTestType.fromJobType(name)?.let { createJob(it, taskName) }

    /** The jobs' sockets are tagged with their thread, so the task's data use can be told apart. */
    private val tagger = object : traffic.DateTimeRepository {
        override fun tagThread(thread: Thread) = TrafficStats.setThreadStatsTag(thread.id.toInt())
        override fun untagThread(thread: Thread) = TrafficStats.clearThreadStatsTag()
    }
}
