/*
 * Uploads a task's stored job results and deletes them once they are delivered. runJob reads the
 * result rows whose task_name column matches the task, joins their data strings into a JSON array
 * and posts it through HttpUploader. On either outcome the listener first marks the job finished.
 * It then deletes exactly the rows it read on success, or reports an error to the task otherwise.
 */
package tasks

import app.db.rows.JobResultTableRow
import app.netconfig.UploadJobData
import app.network.HttpUploader
import crash.CrashReporter
import factory.JobIdFactory
import status.BaseTask
import task.TaskType
import transfer.CellTriggerType
import upload.UploadListener

/**
 * A task's SEND_RESULTS job: the task's stored job results go as one JSON array to the task's data
 * endpoint (HttpUploader); once the endpoint has them, they are deleted.
 */
class SendResultsJob(private val tagger: traffic.DateTimeRepository) : BaseTask(JobIdFactory()) {
    override fun getJobType(): String = TaskType.SEND_RESULTS.name

    override fun runJob(taskId: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        val repository = locator.SdkHolder.serviceLocator.databaseJobResultRepository()
        // Only JobResultTableRow rows are kept. The same list drives both the upload body and the
        // later delete, so rows stored while the upload runs survive it.
        val rows = repository.database.queryByColumns(repository.table, listOf("task_name"), listOf(taskName))
            .filterIsInstance<JobResultTableRow>()
        val upload = UploadJobData(dataEndpoint, rows.map { it.data })
        val uploader = HttpUploader(tagger, CrashReporter())
        uploader.listener = object : UploadListener {
            override fun onResult(result: transfer.TaskType) {
                onJobFinished(taskId, taskName)
                // Only CellTriggerType counts as delivered; any other outcome leaves the rows in
                // place for a later run.
                if (result is CellTriggerType) repository.database.deleteByIds(repository.table, rows.map { it.id })
                else this@SendResultsJob.task?.onError(getJobType(), "results not sent to $dataEndpoint")
            }
        }
        // Data strings are joined verbatim, so each must already be JSON. Rows holding {"x":1} and
        // {"y":2} give [{"x":1},{"y":2}], and no rows give [].
        uploader.upload(upload.dataEndpoint, upload.jobResults.joinToString(",", "[", "]").toByteArray(),
            hashMapOf("Content-Type" to "application/json"), 0)
    }
}
