package status

/**
 * One job of a task (a measurement, a send, a trim ...). The pipeline hands each job its task and
 * the config for that task, then starts it with execute(); the job reports through [task] with
 * its type's name. The ids and names of the run going on are kept for the job's result.
 */
abstract class BaseTask(val jobIdFactory: Any?) {
    var task: JobListener? = null

    var config: Any? = null

    /** The config the job runs with; state is the task's part of it. */
    lateinit var activeTask: ActiveTask

    var currentJobId = -1L
    var currentDataEndpoint = ""
    private var currentTaskName = ""

    /** Set when the job hands its work to another process (the SDK's remote listener). */
    var isRemoteExecution = false

    /** The job type's name. */
    abstract fun getTypeName(): String

    fun getCurrentTaskName(): String = currentTaskName

    /** A new id for each result of this job. */
    fun getTaskId(): Long = (jobIdFactory as factory.JobIdFactory).nextId()

    open fun execute(jobId: Long, taskName: String, dataEndpoint: String, forceExecution: Boolean) {
        currentJobId = jobId
        currentTaskName = taskName
        currentDataEndpoint = dataEndpoint
    }

    /** The job has its outcome and is about to report it. */
    open fun onTaskStart(jobId: Long, taskName: String) {}

    /** The job ended without a result. */
    open fun onTaskStop(jobId: Long, taskName: String) {}

    /** The task was interrupted while the job ran. */
    open fun onInterrupt(jobId: Long, taskName: String) {}
}
