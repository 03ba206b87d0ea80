package status

/**
 * Told of each job's outcome: its result, or the error that ended it, under the job type's name.
 */
interface JobListener {
    fun onTaskResult(jobName: String, result: Any?)

    fun onTaskError(jobName: String, error: String)
}
