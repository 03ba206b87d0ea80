/*
 * One task run is a fixed sequence on a worker thread: report the start, fetch the public address,
 * measure latency, run download then upload, and send the closing results. Every report is a
 * synchronous binder call into the caller's listener, carrying the task name, job name and payload
 * as strings. Download and upload share one daemon Timer and the companion's window, timeout and
 * settings. measure turns a session's stream of callbacks into a single blocking result.
 */
package com.raltatia.sdk.data.task

import android.app.Service
import android.content.Intent
import android.net.TrafficStats
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import androidx.activity.TaskRunnable
import app.jobs.tasks.ThroughputServerResponseTest
import app.netconfig.ServerResponseTestConfig
import app.netconfig.TestConfigs
import app.sdk.TaskLoader
import app.speedtest.TaskServiceConnector
import connection.DateTimeRepository
import detectors.ContinuousNetworkDetector
import detectors.ServiceStateDetector
import factory.JobIdFactory
import factory.TestFactory
import latency.EventLog
import location.LocationSnapshot
import measurement.BaseTest
import measurement.ResultListener
import measurement.TestResult
import net.dalvetix.SpeedTestSession
import reports.WifiTriggerType
import repository.ConnectionRepository
import status.JobConfig
import status.TaskListener
import testconfig.ServerConfig
import testconfig.TestSettings
import transfer.TransferSession
import org.json.JSONObject
import java.io.IOException
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.InetAddress
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Timer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The task SDK's bound service: the app sends it a task (TaskServiceConnector) with its job callback
 * binder (TaskLoader). The speed test's jobs (latency, download, upload) run on their own thread
 * against the speed-test server the SDK's config names (port: setting measure.http.port, UDP echo
 * measure.udp.port), and each job's result goes back as the JSON the app's parsers read, with the
 * bytes moved and the device's addresses (its own, and as the server sees it).
 */
class TaskSdkService : Service() {

    /**
     * Only TRANSACTION_START_TASK is handled here; every other code falls through to Binder's
     * default handling.
     */
    override fun onBind(intent: Intent?): IBinder = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code != TaskServiceConnector.TRANSACTION_START_TASK) return super.onTransact(code, data, reply, flags)
            // Throws if the caller did not write TaskServiceConnector.DESCRIPTOR first, so nothing
            // below reads a parcel meant for another interface.
            data.enforceInterface(TaskServiceConnector.DESCRIPTOR)
            // A missing task string becomes empty rather than aborting the call.
            val task = data.readString() ?: ""
            val listener = data.readStrongBinder()
            // The reply (no exception, then 1) is written before any work starts, so the caller's
            // transact returns at once.
            reply?.writeNoException()
            reply?.writeInt(1)
            // The whole run happens on its own thread, so the binder thread is never held during
            // measurements.
            Thread { runTask(task, listener) }.start()
            return true
        }
    }

    private fun runTask(task: String, listener: IBinder) {
        // START goes first so the listener sees the task begin before any result.
        send(listener, TaskLoader.TRANSACTION_START, task)
        // host is the bare configured name; url is the full http address built from it with the
        // port.
        val host = TestConfigs.ec2Config.url
        val url = serverUrl()
        // LTE_INFO is sent only when the /ip request answered; otherwise no LTE_INFO report is
        // sent.
        publicIp(url)?.let { send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "LTE_INFO", JSONObject().put("public_ip", it).toString()) }
        // microseconds rounded up to whole milliseconds, so a round trip under 1 ms is not taken for none
        val latency = latency(host)?.let { (it + 999) / 1000 } ?: -1
        // Shared prefix of every speed payload. For example, a 1500 µs round trip gives latency 2
        // ((1500 + 999) / 1000), while a missing echo gives -1, which the check below turns into a
        // LATENCY error.
        val sample = "\"primary\":true,\"server\":\"$host\",\"latency\":$latency,\"ip\":${localAddress(host)}"
        if (latency >= 0) send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "LATENCY", "{$sample}")
        else send(listener, TaskLoader.TRANSACTION_JOB_ERROR, task, "LATENCY", "no echo from $host")
        // A daemon timer, so it never keeps the process alive. Both sessions use it, and it is
        // cancelled only after upload.
        val timer = Timer(true)
        // each speed job's progress and then its final figure go back as its results: the first
        // download result reports preparing, the next running
        val downloadJson = { result: TestResult -> "{$sample,\"download_speed\":${result.throughputBps / 1000},\"download_size\":${result.transferred}}" }
        // The session object is kept so its event log can be sent as the error payload if
        // measuring fails.
        val download = downloadSession(this, url, timer)
        // Progress results stream out through the callback while measure blocks; null means an
        // error or timeout.
        val downloaded = measure(download) { send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "DOWNLOAD_SPEED", downloadJson(it)) }
        // On success, the final figure is sent once more as a result, and the success code follows
        // it.
        if (downloaded != null) {
            send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "DOWNLOAD_SPEED", downloadJson(downloaded))
            send(listener, TaskLoader.TRANSACTION_JOB_SUCCESS, task, "DOWNLOAD_SPEED", "")
        } else send(listener, TaskLoader.TRANSACTION_JOB_ERROR, task, "DOWNLOAD_SPEED", download.eventLog.toJson())
        // Speed is divided by 1000 with integer division; for example, throughputBps 12_345_678 is
        // sent as 12345.
        val uploadJson = { result: TestResult -> "{$sample,\"upload_speed\":${result.throughputBps / 1000},\"upload_size\":${result.transferred}}" }
        val upload = uploadSession(url, timer)
        val uploaded = measure(upload) { send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "UPLOAD_SPEED", uploadJson(it)) }
        if (uploaded != null) {
            send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "UPLOAD_SPEED", uploadJson(uploaded))
            // A finished upload is reported with TRANSACTION_UPLOAD_FINISHED rather than the
            // JOB_SUCCESS code that download uses.
            send(listener, TaskLoader.TRANSACTION_UPLOAD_FINISHED, task, "UPLOAD_SPEED", "")
        } else send(listener, TaskLoader.TRANSACTION_JOB_ERROR, task, "UPLOAD_SPEED", upload.eventLog.toJson())
        // Cancelled only here, because both sessions were handed this timer.
        timer.cancel()
        // SEND_RESULTS always closes the run with an empty object, whatever the earlier jobs
        // returned.
        send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "SEND_RESULTS", "{}")
        send(listener, TaskLoader.TRANSACTION_JOB_SUCCESS, task, "SEND_RESULTS", "")
    }

    /** The lowest round trip in microseconds of the UDP server-response job against [host], null without echo. */
    private fun latency(host: String): Long? {
        // The !! makes a null job from the factory throw here, ending this run's thread.
        val job = tasks.JobFactory(application).createJob(app.jobs.tasks.SpeedTestType.LATENCY, "speed-test")!!
        var latency: Long? = null
        job.config = JobConfig(ServerResponseTestConfig(ArrayList(), 64, 5, TIMEOUT_MS.toLong(), 20, host))
        job.task = object : TaskListener {
            override fun onResult(jobType: String, result: Any?) {}
            // Only onFinished stores a value; results and errors leave latency null.
            override fun onFinished(jobType: String, result: Any?) { latency = (result as WifiTriggerType).latencyMin }
            override fun onError(jobType: String, message: String) {}
        }
        // latency is read as soon as start returns, so it holds only what onFinished stored by
        // then.
        job.start(0L, "speed-test", "", true)
        return latency
    }

    /** The device's address on its way to [host], as an IPv4 int in WifiInfo's byte order; 0 when unknown. */
    private fun localAddress(host: String): Int = try {
        // Connecting a UDP socket sends no packet; it only fixes the route, which makes
        // localAddress the interface used to reach host.
        DatagramSocket().use {
            it.connect(InetAddress.getByName(host), Integer.getInteger("measure.http.port", 80))
            val address = it.localAddress
            // For example, address bytes 10, 0, 0, 1 read little-endian give 0x0100000A. An IPv6
            // local address gives 0.
            if (address is Inet4Address) ByteBuffer.wrap(address.address).order(ByteOrder.LITTLE_ENDIAN).int else 0
        }
    } catch (e: Exception) {
        // DNS or socket failures also give 0, which then appears as the sample's ip field.
        0
    }

    /** The device's address as the speed-test server sees it (its /ip answer), null without one. */
    private fun publicIp(url: String): String? = try {
        // Uses the same base url as the sessions, so the answer comes from the speed-test server
        // itself.
        val connection = URL("$url/ip").openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        // The whole response body, trimmed of surrounding whitespace, is taken as the address.
        connection.inputStream.bufferedReader().use { it.readText().trim() }
    } catch (e: IOException) {
        // Only IOException is caught. An unreachable server, or a connect or read that exceeds
        // TIMEOUT_MS, gives null.
        null
    }

    private fun send(listener: IBinder, code: Int, vararg args: String) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            // The strings follow the interface token in argument order: task, then job name, then
            // payload where one is given.
            data.writeInterfaceToken(TaskLoader.DESCRIPTOR)
            args.forEach { data.writeString(it) }
            // Flags 0 make this a synchronous call, so each report reaches the listener before the
            // run moves on. The reply parcel is never read.
            listener.transact(code, data, reply, 0)
        } finally {
            // Both parcels go back to the pool even when transact throws.
            reply.recycle()
            data.recycle()
        }
    }

    companion object {
        /**
         * Passed to both sessions as their window length.
         */
        private const val WINDOW_MS = 5000L
        /**
         * Connect and read timeout for /ip and both sessions, and also the timeout given to the
         * latency job.
         */
        private const val TIMEOUT_MS = 2000
        /**
         * measure waits no longer than SETTINGS.timeoutMs for a session to finish.
         */
        private val SETTINGS = TestSettings(0L, 15_000L)

        /** The speed-test server the SDK's config names, on port measure.http.port. */
        fun serverUrl(): String = "http://${TestConfigs.ec2Config.url}:" + Integer.getInteger("measure.http.port", 80)

        /**
         * Download session against url/download, sharing the timer, window, thread count and
         * settings with upload.
         */
        fun downloadSession(context: android.content.Context, url: String, timer: Timer) = SpeedTestSession(context, null, null, WINDOW_MS,
            BaseTest.THREAD_COUNT, SETTINGS, EventLog(), null, null, timer,
            DateTimeRepository(ServerConfig("$url/download", TIMEOUT_MS, TIMEOUT_MS)), null, Executors.defaultThreadFactory())

        /**
         * Upload session against url/upload with the same timeouts. Each session gets its own
         * fresh EventLog.
         */
        fun uploadSession(url: String, timer: Timer) = TransferSession(WINDOW_MS, BaseTest.THREAD_COUNT, SETTINGS,
            DateTimeRepository(ServerConfig("$url/upload", TIMEOUT_MS, TIMEOUT_MS)), EventLog(), timer)

        /** Runs a download or upload session with its workers (TaskRunnable 19, 20); its result, or null. */
        fun measure(test: BaseTest, progress: (TestResult) -> Unit = {}): TestResult? =
            measure(test, TaskRunnable(test, if (test is SpeedTestSession) 19 else 20), progress)

        /**
         * Runs [test]'s workers and waits for its result, handing each progress report to [progress]
         * until it ends; null when a worker failed first or it did not end in time.
         */
        fun measure(test: BaseTest, worker: Runnable, progress: (TestResult) -> Unit = {}): TestResult? {
            // Counted down once, by completion or by error, whichever comes first.
            val done = CountDownLatch(1)
            var completed: TestResult? = null
            test.listener = object : ResultListener {
                override fun onTransferStarted(result: TestResult) {}
                // Progress is forwarded only while the latch is open, so none reaches the caller
                // after completion or error.
                override fun onProgress(result: TestResult) = synchronized(done) { if (done.count > 0) progress(result) }
                // The result is stored under the same lock before the latch opens, so the waiting
                // thread sees it.
                override fun onComplete(result: TestResult) = synchronized(done) { completed = result; done.countDown() }
                // An error opens the latch without storing a result, so measure returns null.
                override fun onError(error: Exception, elapsedMs: Long) = synchronized(done) { done.countDown() }
            }
            // Starts the workers; the calling thread then blocks on the latch below.
            test.start(worker, Executors.defaultThreadFactory())
            // Returns after SETTINGS.timeoutMs even if the session never reports. The await's
            // boolean is not used; completed alone decides the result.
            done.await(SETTINGS.timeoutMs, TimeUnit.MILLISECONDS)
            return completed
        }
    }
}
