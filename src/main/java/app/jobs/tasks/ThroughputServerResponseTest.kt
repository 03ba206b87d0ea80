/*
 * Runs a UDP server-response test and reports its result. It picks the configured server nearest
 * the last known device location, resolves its host name, starts a session and a packet sender,
 * and then polls the shared session until the session finishes, reports an error or runs out of
 * time. The session's state is turned into a status code and packet statistics, which are copied
 * into a result. That result is handed to the client twice: once through submit and once through
 * complete. executeTest must run after the base task has loaded taskConfig, because the test reads
 * its parameters from there.
 */
package app.jobs.tasks

import android.app.Application
import android.content.Context
import android.location.Location
import android.os.SystemClock
import androidx.fragment.app.h_2
import consent.ConsentStore
import traffic.DateTimeRepository
import detectors.ContinuousNetworkDetector
import detectors.ServiceStateDetector
import latency.EventLog
import factory.TestFactory
import factory.JobIdFactory
import task.TaskType
import location.LocationSnapshot
import logging.ServerResponseLog
import app.netconfig.DeviceLocation
import app.netconfig.ServerResponseTestConfig
import app.netconfig.ServerResponseTestServer
import reports.WifiTriggerType
import repository.ConnectionRepository
import repository.LocationRepository
import results.ServerResponseTestResult
import serverresponse.ServerResponseTestCallback
import serverresponse.ServerResponseTestOutcome
import serverresponse.ServerResponseTestSender
import serverresponse.ServerResponseTestSession
import serverresponse.ServerResponseTestStatus
import utils.BundleUtils
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future

/**
 * The constructor arguments go to BaseTestTask, which supplies taskConfig, client, eventLog, the
 * start coordinates, networkType, dataEndpoint and isConnectionChanged used below.
 */
class ThroughputServerResponseTest(
    context: Application,
    val testFactory: TestFactory,
    val dateTimeRepository: DateTimeRepository,
    jobIdFactory: JobIdFactory,
    eventRecorder: EventLog,
    continuousNetworkDetector: ContinuousNetworkDetector,
    serviceStateDetector: ServiceStateDetector,
    val locationRepository: LocationRepository,
    connectionRepository: ConnectionRepository
) : BaseTestTask(
    context,
    jobIdFactory,
    eventRecorder,
    dateTimeRepository,
    continuousNetworkDetector,
    serviceStateDetector,
    connectionRepository
) {

    val context: Context = context

    /**
     * The task type's enum name serves both as the reported test name and as the key passed to the
     * client.
     */
    private val testName: String = TaskType.THROUGHPUT_SERVER_RESPONSE.name

    /**
     * Assigned only through the helper reference near the end of executeTest, before the latch is
     * released, so it is set before submit reads it.
     */
    lateinit var throughputServerResponseTestResult: ServerResponseTestResult
    /**
     * Has a count of one, so a single countDown releases the await that comes before the result is
     * submitted.
     */
    private val latch: CountDownLatch = CountDownLatch(1)

    override fun getTestName(): String = testName

    override fun onTestStart(taskId: Long, taskName: String) {
        super.onTestStart(taskId, taskName)
    }

    override fun executeTest(
        taskId: Long,
        taskName: String,
        dataEndpoint: String,
        isManualExecution: Boolean
    ) {
        super.executeTest(taskId, taskName, dataEndpoint, isManualExecution)
        // Packet count, size, delay, timeout and the server list all come from this one config
        // object.
        val config: ServerResponseTestConfig = taskConfig.params.serverConfig
        throughputServerResponseTestResult = ServerResponseTestResult()

        val helper = h_2(
            config,
            locationRepository,
            testFactory.dateTimeRepository,
            testFactory.threadFactory
        )

        // The task stores itself here and reads itself back later to publish the result and count
        // the latch down.
        helper.r = this

        BundleUtils.appContext = context

        // The cast requires the location repository to be a LocationSnapshot; lastLocation may be
        // null, and then the nearest-server search is skipped.
        val deviceLocation: DeviceLocation? = (locationRepository as LocationSnapshot).lastLocation
        var testServerDefault = config.testServerDefault
        val serverList: List<ServerResponseTestServer>? = config.testServers

        // Pick the test server closest to the last known device location
        if (serverList != null) {
            var bestServer: ServerResponseTestServer? = null
            // Starts at the largest double so that the first valid server always becomes the best
            // one.
            var closestDistance = Double.MAX_VALUE
            val locationA = Location("LastDevLoc")
            try {
                // An empty server list or a missing device location leaves bestServer null, so the
                // configured default server is kept.
                if (serverList.isNotEmpty() && deviceLocation != null) {
                    locationA.latitude = deviceLocation.latitude
                    locationA.longitude = deviceLocation.longitude
                    // The device fix is used only when neither coordinate equals the missing-value
                    // marker and ConsentStore accepts it.
                    if (locationA.latitude != INVALID_COORDINATE &&
                        locationA.longitude != INVALID_COORDINATE &&
                        ConsentStore.isValid(locationA)
                    ) {
                        for (server in serverList) {
                            try {
                                if (server.latitude != INVALID_COORDINATE &&
                                    server.longitude != INVALID_COORDINATE
                                ) {
                                    val locationB = Location("Server Loc")
                                    locationB.latitude = server.latitude
                                    locationB.longitude = server.longitude
                                    if (ConsentStore.isValid(locationB)) {
                                        // distanceTo returns metres as a float. For example,
                                        // servers at 100 km and then 40 km give 100000 first and
                                        // then 40000, and 40000 < 100000 makes the second server
                                        // best.
                                        val distance = locationB.distanceTo(locationA).toDouble()
                                        if (distance < closestDistance) {
                                            closestDistance = distance
                                            bestServer = server
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // An exception on one server stops the scan, and the closest
                                // server found so far is kept.
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // Falls back to the config default when no server had valid coordinates.
            testServerDefault = bestServer?.server ?: config.testServerDefault
        }

        val session = ServerResponseTestSession()
        // The status starts as ERROR, so any path that never sets it reports an error.
        val outcome = ServerResponseTestOutcome(
            config.packetCount,
            config.packetSizeBytes,
            config.packetDelayMs,
            testServerDefault,
            ServerResponseTestStatus.ERROR.value
        )

        // The polling loop waits on this monitor, and wait() releases it so that other threads can
        // update the session meanwhile.
        synchronized(session) {
            var sender: ServerResponseTestSender? = null
            var senderFuture: Future<*>? = null

            session.finished = false
            // A one-element array shared with the callback. Zero means nothing has been recorded
            // yet, and a negative value signals an error.
            session.slot = LongArray(1)

            val callback = ServerResponseTestCallback(session)
            val thread = Thread.currentThread()

            try {
                // Tagged here and untagged in finally, so the tag never outlives the test.
                testFactory.dateTimeRepository.tagThread(thread);

                // Receives on this socket block for at most 2000 ms.
                session.socket = DatagramSocket().also { it.soTimeout = 2000 }

                val t0 = SystemClock.elapsedRealtime()
                val address = InetAddress.getByName(testServerDefault)
                // Measures only the name resolution. For example, t0 = 5000 and a return at 5037
                // give a connect time of 37 ms.
                val connectMs = (SystemClock.elapsedRealtime() - t0).toInt()

                outcome.connectTimeMs = connectMs
                outcome.hostAddress = address.hostAddress

                session.start(
                    config.packetCount,
                    config.timeoutMs,
                    config.packetSizeBytes,
                    testFactory.threadFactory
                )

                // The deadline is fixed after session.start, so config.timeoutMs limits the
                // sending and polling phase.
                val timeout = SystemClock.elapsedRealtime() + config.timeoutMs

                sender = ServerResponseTestSender(
                    session.socket!!,
                    address,
                    config.packetCount,
                    config.packetSizeBytes,
                    config.packetDelayMs,
                    callback,
                    testFactory.threadFactory
                )
                senderFuture = sender.startSending()

                // Poll until the session finishes, fails or runs out of time
                var stoppedEarly = false
                // The loop exits normally only when another thread sets finished; otherwise it
                // breaks with stoppedEarly set.
                while (!session.finished) {
                    val ok = session.slot[0] != 0L
                    val err = session.slot[0] < 0L
                    // Waits 20 ms at a time while time remains and no error is flagged.
                    if (SystemClock.elapsedRealtime() < timeout && !err) {
                        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                        val lock = session as Object
                        lock.wait(20L)
                        continue
                    }

                    if (err) {
                        // -1 maps to ERROR and any other negative value maps to SEND_PACKET_ERROR.
                        // For example, slot[0] = -3 gives SEND_PACKET_ERROR.
                        outcome.statusCode = if (session.slot[0] == -1L)
                            ServerResponseTestStatus.ERROR.value
                        else
                            ServerResponseTestStatus.SEND_PACKET_ERROR.value
                    } else if (!ok) {
                        // The deadline passed with slot[0] still 0, meaning nothing was recorded.
                        outcome.statusCode = ServerResponseTestStatus.ERROR.value
                    } else {
                        // The deadline passed with a positive slot value but without the session
                        // finishing.
                        outcome.statusCode = ServerResponseTestStatus.TIMEOUT.value
                    }
                    stoppedEarly = true
                    break
                }

                if (!stoppedEarly) {
                    val results = session.results
                    // When the session finished, its results bundle supplies the status, falling
                    // back to ERROR if the key is absent.
                    outcome.statusCode = results.getInt(
                        "srtest_5",
                        ServerResponseTestStatus.ERROR.value
                    )

                    val packetIds = results.getLongArray("srtest_2")
                    // Packet statistics are applied only when the bundle holds packet ids and the
                    // first id is non-zero; otherwise the bundle's status stands.
                    if (packetIds != null && packetIds[0] != 0L) {
                        val retryCounts = results.getIntArray("srtest_3")
                        outcome.record(session.slot, packetIds, retryCounts)
                        ServerResponseTestSession.applyPackets(
                            config, packetIds, session.slot, retryCounts, outcome
                        )
                        // After the packets are applied, the outcome's completed flag alone
                        // decides between COMPLETED and ERROR.
                        outcome.statusCode = if (outcome.completed)
                            ServerResponseTestStatus.COMPLETED.value
                        else
                            ServerResponseTestStatus.ERROR.value
                    }
                }
            } catch (e: UnknownHostException) {
                // Raised by getByName when the server host cannot be resolved.
                outcome.statusCode = ServerResponseTestStatus.DNS_ERROR.value
            } catch (e: SocketException) {
                // Raised by the DatagramSocket constructor or by setting its timeout.
                outcome.statusCode = ServerResponseTestStatus.SOCKET_OPEN_FAILURE.value
            } catch (e: Exception) {
            } finally {
                // The cleanup runs on every exit path: the session is reset, the socket is closed,
                // the sender's future is cancelled without interrupting, and the thread tag is
                // removed.
                session.reset()
                if (session.socket != null && !session.socket!!.isClosed) {
                    session.socket!!.close()
                }
                senderFuture?.cancel(false)
                sender?.close()
                testFactory.dateTimeRepository.untagThread(thread);
            }
        }

        // The host name and the resolved address are joined into the single hostnames field of the
        // result.
        val hostnamesStr = BundleUtils.joinStrings(arrayOf(outcome.hostname, outcome.hostAddress))
        val testResult = ServerResponseTestResult(
            outcome.latencyMin,
            outcome.latencyMax,
            outcome.latencyMean,
            outcome.jitter,
            outcome.packetLoss,
            outcome.latencyMedian,
            outcome.packetsSent,
            outcome.packetsReceived,
            outcome.bandwidth,
            outcome.packetsLost,
            outcome.lossRatio,
            hostnamesStr,
            outcome.retries,
            outcome.receivedCount,
            outcome.errorCount,
            outcome.statusCode,
            outcome.connectTimeMs,
            outcome.tag,
            outcome.version,
            outcome.extra
        )

        // The value stored earlier in helper.r is read back; the cast fails if it holds a
        // different type.
        val h2 = helper.r as ThroughputServerResponseTest?
        if (h2 != null) {
            h2.throughputServerResponseTestResult = testResult
            // Releases the latch, so the await below returns at once.
            h2.latch.countDown()
        }

        latch.await()

        // Each buildResult call stamps its own current time, so the submitted and completed
        // reports can differ in timestamp.
        client?.submit(testName, buildResult(throughputServerResponseTestResult, eventLog))

        super.onTestFinish(taskId, taskName)
        "onFinish() called: result = $throughputServerResponseTestResult"
        ServerResponseLog.debug()
        val finishResult = buildResult(throughputServerResponseTestResult, eventLog)
        client?.complete(testName, finishResult)
    }

    /**
     * Copies the result fields into a report, together with the start location, network type,
     * endpoint, test name and event log.
     */
    fun buildResult(
        result: ServerResponseTestResult,
        events: String
    ): WifiTriggerType = result.toString().let {
        ServerResponseLog.debug()
        // When the base task saw the connection change, CONNECTION_CHANGED replaces the result's
        // own status code.
        WifiTriggerType(
            startLatitude,
            startLongitude,
            networkType,
            System.currentTimeMillis(),
            dataEndpoint,
            testName,
            result.latencyMin,
            result.latencyMax,
            result.latencyMean,
            result.jitter,
            result.packetLoss,
            result.latencyMedian,
            result.packetsSent,
            result.packetsReceived,
            result.bandwidth,
            result.packetsLost,
            result.lossRatio,
            result.hostnames,
            result.retries,
            result.receivedCount,
            result.errorCount,
            if (isConnectionChanged) ServerResponseTestStatus.CONNECTION_CHANGED.value else result.statusCode,
            result.connectTimeMs,
            result.tag,
            result.version,
            result.extra,
            events
        )
    }

    /**
     * The marker value is compared against both device and server coordinates to skip missing
     * ones.
     */
    companion object {
        // Marks a missing latitude or longitude
        private const val INVALID_COORDINATE = -32768.0
    }
}
