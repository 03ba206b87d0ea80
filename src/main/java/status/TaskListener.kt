/*
 * Routes a job's reports to three handlers. submit goes to onResult as an intermediate result,
 * while complete, publish and onTaskResult all count as final and reach onFinished.
 */
package status

/**
 * The task a job runs in, told of the job's results: intermediate results, the final one, and
 * errors. The jobs call it under several names; each hands on to these three.
 */
interface TaskListener {
    fun onResult(jobType: String, result: Any?)

    fun onFinished(jobType: String, result: Any?)

    fun onError(jobType: String, message: String)

    fun submit(jobType: String, result: Any?) = onResult(jobType, result)

    fun complete(jobType: String, result: Any?) = onFinished(jobType, result)

    fun publish(jobType: String, result: Any?) = onFinished(jobType, result)

    fun onTaskResult(jobType: String, result: Any?) = onFinished(jobType, result)

    fun onTaskError(jobType: String, message: String) = onError(jobType, message)
}
