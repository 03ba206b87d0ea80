/*
 * Gives every job a shared lifecycle. start hands straight to execute, which stamps a new job id
 * and the task's fields, clears the finished and stopped flags, then calls runJob, where a
 * subclass does its work. The flags are only set here, through onTaskDone and onTaskStop, and
 * nothing here reads them, so a running job must check isStopped itself.
 */
package status

import factory.JobIdFactory

/**
 * Common base of the SDK's jobs. The task pipeline gives each job its task and config, then calls
 * start(); the job reports its results to the task. Jobs written against the two member sets
 * (execute/onTaskDone/getTypeName and runJob/onJobFinished/getJobType) meet here.
 */
abstract class BaseTask(val jobIdFactory: JobIdFactory) {
    /** The task this job runs in; set by the pipeline before the job starts. */
    var task: TaskListener? = null

    /** The job's settings; set by the pipeline before the job starts. */
    var config: JobConfig = JobConfig()

    val activeTask: JobConfig get() = config

    var id: Long = -1L
    var taskId: Long = -1L
    var dataEndpoint: String = ""
    var isManualExecution: Boolean = false
    var isFinished: Boolean = false
    var isStopped: Boolean = false
    var currentTaskName: String = ""

    /**
     * getTypeName and getJobType each default to the other, so a subclass must override at least
     * one of them; otherwise either call recurses until the stack overflows.
     */
    open fun getTypeName(): String = getJobType()

    open fun getJobType(): String = getTypeName()

    fun name(): String = getJobType()

    fun nextJobId(): Long = jobIdFactory.nextId()

    /** Called by the task pipeline: runs the job on the calling thread. */
    fun start(taskId: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        // The task id arrives as execute's first argument, which execute stores in taskId.
        execute(taskId, taskName, dataEndpoint, isManualExecution)
    }

    open fun execute(jobId: Long, taskName: String, dataEndpoint: String, forceExecution: Boolean) {
        // Each run draws a fresh id from the factory, so a job that runs twice gets two ids.
        this.id = nextJobId()
        this.taskId = jobId
        this.currentTaskName = taskName
        this.dataEndpoint = dataEndpoint
        this.isManualExecution = forceExecution
        isFinished = false
        isStopped = false
        runJob(jobId, taskName, dataEndpoint, forceExecution)
    }

    open fun runJob(taskId: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
    }

    /** Marks the job's work as done (the jobs call it right before handing on their result). */
    open fun onTaskDone(jobId: Long, taskName: String) {
        isFinished = true
    }

    open fun onJobFinished(taskId: Long, taskName: String) = onTaskDone(taskId, taskName)

    open fun onTaskStop(jobId: Long, taskName: String) {
        isStopped = true
    }

    /** Set when the job hands its work to another process (the SDK's remote listener). */
    var isRemoteExecution: Boolean = false

    /** The task was interrupted while the job ran. */
    open fun onInterrupt(jobId: Long, taskName: String) {
    }
}
