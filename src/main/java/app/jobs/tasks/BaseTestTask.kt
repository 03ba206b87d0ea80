/*
 * Gives the measurement jobs a shared start and finish. runJob goes through executeTest to
 * onTestStart, which clears the change flag, records the network type and the detector's current
 * network, and logs START. onTestFinish compares the detector's network again, logs STOP and calls
 * onTaskDone. A subclass that overrides executeTest or onTestStart has to keep the onTestStart
 * step, or the later comparison has no starting network. Several getters just forward to
 * BaseTask's config and task, or to one another.
 */
package app.jobs.tasks

import android.app.Application
import detectors.ContinuousNetworkDetector
import detectors.ServiceStateDetector
import factory.JobIdFactory
import latency.EventLog
import repository.ConnectionRepository
import status.BaseTask
import status.JobConfig
import status.TaskListener

/**
 * Base of the measurement jobs: notes the network when the test starts, tells at the end whether
 * it changed meanwhile, and keeps the test's event log.
 */
abstract class BaseTestTask(
    val application: Application,
    jobIdFactory: JobIdFactory,
    val eventRecorder: EventLog,
    val baseDateTimeRepository: Any,
    val continuousNetworkDetector: ContinuousNetworkDetector,
    val serviceStateDetector: ServiceStateDetector,
    val connectionRepository: ConnectionRepository,
) : BaseTask(jobIdFactory) {
    /** No location is taken by the job itself; -32768 marks a missing coordinate. */
    var startLatitude = -32768.0
    var startLongitude = -32768.0
    var networkType = -1
    var isConnectionChanged = false
    /**
     * Set only in onTestStart. While it is null, onTestFinish reports no change.
     */
    private var startNetwork: Pair<Int, Int>? = null

    val taskConfig: JobConfig get() = config
    val client: TaskListener? get() = task
    val taskListener: TaskListener? get() = task
    val connectionChanged: Boolean get() = isConnectionChanged

    /** The recorded events as JSON. */
    val eventLog: String get() = eventRecorder.toJson()

    override fun getJobType(): String = getTestName()

    fun getTaskName(): String = currentTaskName

    /**
     * The job type falls through getTestName to getTestType, which is empty unless a subclass
     * overrides one of them.
     */
    open fun getTestName(): String = getTestType()

    open fun getTestType(): String = ""

    /** The recorded events as JSON. */
    fun getEvents(): String = eventLog

    override fun runJob(taskId: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        executeTest(taskId, taskName, dataEndpoint, isManualExecution)
    }

    open fun executeTest(taskId: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        onTestStart(taskId, taskName)
    }

    open fun onTestStart(taskId: Long, taskName: String) {
        isConnectionChanged = false
        networkType = connectionRepository.networkType()
        startNetwork = continuousNetworkDetector.currentNetwork()
        eventRecorder.addEvent("START", null, System.currentTimeMillis())
    }

    open fun onTestFinish(taskId: Long, taskName: String) {
        // Pairs compare by value, so a change in either int counts. A start of (1, 13) and a
        // finish of (1, 20) set the flag, while a null start never does.
        isConnectionChanged = startNetwork != null && startNetwork != continuousNetworkDetector.currentNetwork()
        eventRecorder.addEvent("STOP", null, System.currentTimeMillis())
        onTaskDone(taskId, taskName)
    }

    open fun onFinish(taskId: Long, taskName: String) = onTestFinish(taskId, taskName)

    open fun onStop(taskId: Long, taskName: String) = onTaskStop(taskId, taskName)
}

/** The ICMP job's name for the same base. */
typealias BaseNetworkTest = BaseTestTask
