/*
 * Runs one download or upload speed test and reports its throughput to the task. runJob blocks
 * while the measurement runs. It then cancels the timer the session used, marks the job finished,
 * and reports either an error or the result.
 */
package tasks

import android.content.Context
import app.jobs.tasks.SpeedTestType
import com.raltatia.sdk.data.task.TaskSdkService
import factory.JobIdFactory
import org.json.JSONObject
import status.BaseTask
import java.util.Timer

/**
 * A task's throughput download or upload job: the speed test's own session (SpeedTestSession or
 * TransferSession, run as TaskSdkService runs them) against the speed-test server the SDK's config
 * names; its speed in kbit/s goes to the task.
 */
class ThroughputJob(private val context: Context, private val type: SpeedTestType) : BaseTask(JobIdFactory()) {
    override fun getJobType(): String = type.name

    override fun runJob(taskId: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        // A daemon timer, so work scheduled on it cannot keep the JVM alive; it is cancelled as
        // soon as measure returns.
        val timer = Timer(true)
        val url = TaskSdkService.serverUrl()
        val download = type == SpeedTestType.DOWNLOAD_SPEED
        val result = TaskSdkService.measure(if (download) TaskSdkService.downloadSession(context, url, timer) else TaskSdkService.uploadSession(url, timer))
        timer.cancel()
        onJobFinished(taskId, taskName)
        // A null result becomes an error. Otherwise throughputBps / 1000 is stored, so 25,400,000
        // bps is stored as 25400 under download_speed or upload_speed.
        if (result == null) task?.onError(type.name, "no result from $url")
        else task?.onFinished(type.name, JSONObject().put(if (download) "download_speed" else "upload_speed", result.throughputBps / 1000))
    }
}
