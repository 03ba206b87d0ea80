package status

import taskmodel.Task

/**
 * One job of a task (a measurement, a send, a trim ...). The pipeline hands each job its task and
 * the config for that task, then starts it; [name] is the job type's name.
 */
abstract class BaseTask(val jobIdFactory: Any?) {
    var task: Task? = null

    var config: Any? = null

    abstract val name: String

    fun name(): String = name

    abstract fun start(taskId: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean)

    /** Ends a running job early; a job that holds nothing open has nothing to do. */
    open fun stop(taskId: Long, taskName: String) {}
}
