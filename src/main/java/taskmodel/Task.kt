/*
 * Holds one task's configuration and run state, and acts as the listener its jobs report to. A
 * final result is stored as a JSON row in the job result repository, intermediate results are
 * dropped, and an error moves the state to ERROR. stop marks the task STOPPED and tells the
 * running job through runningJob, which the pipeline must set while a job runs.
 * networkStatsCollector is likewise set at start and closed by prepareSendResults before results
 * go out. The companion copy rebuilds a task field by field under a bit mask.
 */
package taskmodel

import android.content.ContentValues
import app.datausage.TaskNetworkStatsCollector
import app.runner.TaskNetworkStatsCollectorFactory
import core.BaseTrigger
import jobresults.DatabaseJobResultRepository
import org.json.JSONObject
import repository.ConfigRepository
import schedule.Schedule
import status.BaseTask
import status.JobResult
import status.TaskListener as JobListener

/**
 * One task of the task SDK: its jobs, the triggers that start and interrupt it, its schedule, and
 * the repositories its jobs read and write. Config tasks come from TaskItemConfig, manual ones from
 * ScheduleTaskCommand; copies keep everything not named. Its jobs report to it, and it keeps their
 * final results in its job result repository.
 */
data class Task(
    val id: Long,
    val name: String,
    val dataEndpoint: String,
    val executionTriggers: List<BaseTrigger>,
    val interruptionTriggers: List<BaseTrigger>,
    val schedule: Schedule,
    val jobs: List<BaseTask>,
    val jobResultRepository: Any?,
    val sharedJobDataRepository: Any?,
    val privacyRepository: Any?,
    val statsCollector: Any?,
    val systemStatus: Any?,
    val taskStatsRepository: Any?,
    val configRepository: ConfigRepository,
    val locationRepository: Any?,
    var state: TaskState? = TaskState.READY,
    val isScheduled: Boolean = false,
    val intensiveWork: Boolean = false,
    val useCrossTaskDelay: Boolean = false,
    val rescheduleOnFailFromThisTaskOnwards: String? = "",
    val mobileLimit: Long = 0L,
    val wifiLimit: Long = 0L,
    val limitPeriod: Any? = null,
    val excludedFromSdkDataUsageLimits: Boolean = false,
    val crossTaskDelayGroups: List<Any>? = null,
    val priority: Int = 0,
    var listener: TaskListener? = null,
    val wifiSsidRegex: String? = null,
    val connectionRepository: Any? = null,
) : JobListener {
    /**
     * The form with the mask of arguments left at their defaults (bit i for argument i), as
     * ScheduleTaskCommand calls it.
     */
    constructor(
        id: Long, name: String, dataEndpoint: String, executionTriggers: List<BaseTrigger>,
        interruptionTriggers: List<BaseTrigger>, schedule: Schedule, jobs: List<BaseTask>,
        jobResultRepository: Any?, sharedJobDataRepository: Any?, privacyRepository: Any?,
        statsCollectorFactory: Any?, systemStatus: Any?, taskStatsRepository: Any?,
        configRepository: ConfigRepository, locationRepository: Any?, state: TaskState?, isScheduled: Boolean,
        intensiveWork: Boolean, useCrossTaskDelay: Boolean, rescheduleOnFailFromThisTaskOnwards: String?,
        mobileLimit: Long, wifiLimit: Long, limitPeriod: Any?, excludedFromSdkDataUsageLimits: Boolean,
        crossTaskDelayGroups: List<Any>?, priority: Int, listener: TaskListener?, wifiSsidRegex: String?,
        connectionRepository: Any?, mask: Int,
    ) : this(
        id, name, dataEndpoint, executionTriggers, interruptionTriggers, schedule, jobs, jobResultRepository,
        sharedJobDataRepository, privacyRepository, statsCollectorFactory, systemStatus, taskStatsRepository,
        configRepository, locationRepository,
        if (mask and (1 shl 15) != 0) TaskState.READY else state,
        isScheduled, intensiveWork, useCrossTaskDelay,
        if (mask and (1 shl 19) != 0) "" else rescheduleOnFailFromThisTaskOnwards,
        mobileLimit, wifiLimit, limitPeriod, excludedFromSdkDataUsageLimits, crossTaskDelayGroups, priority,
        listener, wifiSsidRegex, connectionRepository,
    )

    /** The factory of the task's data-use collector; the pipeline needs it when the task runs. */
    val statsCollectorFactory: TaskNetworkStatsCollectorFactory
        get() = statsCollector as TaskNetworkStatsCollectorFactory

    /** Whether the task's data use is tracked by foreground and background time; unset counts as off. */
    var trafficMeasurement = TrafficMeasurement(null)

    /** Measures the task's own data use while it runs; set by the pipeline when the task starts. */
    var networkStatsCollector: TaskNetworkStatsCollector? = null

    /** Before the results are sent, the task's data-use measurement ends. */
    fun prepareSendResults() {
        // The end time comes from the collector's own clock. With no collector this does nothing,
        // and a second call moves the end time later.
        networkStatsCollector?.let { it.endTime = it.dateTimeRepository.currentTimeMillis() }
    }

    class TrafficMeasurement(private val enabled: Boolean?) {
        /**
         * Returns the raw Boolean?, so callers must treat null as off themselves.
         */
        fun isEnabled(): Boolean? = enabled
    }

    /** The job running now (the pipeline sets it while the job runs), cleared when the task is stopped. */
    @Volatile
    var runningJob: BaseTask? = null

    /**
     * Kept apart from state: only setStopped changes it, and stop() leaves it as it is.
     */
    private var stopped = false

    val source: String
        get() = dataEndpoint

    fun name(): String = name

    /**
     * For name "speed" and id 7 this gives "speed:7", and displayName gives "[speed:7]".
     */
    fun logTag(): String = "$name:$id"

    fun displayName(): String = "[$name:$id]"

    fun description(): String = "$name (id $id, schedule $schedule)"

    fun setStopped(isStopped: Boolean) {
        stopped = isStopped
    }

    fun isStopped(): Boolean = stopped

    /** Stops the job that is running (a finished one is left as it is); with [markStopped] the task ends as STOPPED, so the pipeline starts no later job. */
    fun stop(markStopped: Boolean) {
        // state is set before the job is told, so any check of state made after the job returns
        // already sees STOPPED.
        if (markStopped) state = TaskState.STOPPED
        // The volatile field is read once here. With no job running only the state changes;
        // otherwise the job learns of the stop through its isStopped flag.
        runningJob?.onTaskStop(id, name)
    }

    /** Intermediate results (progress) are not stored. */
    override fun onResult(jobType: String, result: Any?) {}

    /** A job's final result goes into the task's results table, its fields as JSON. */
    override fun onFinished(jobType: String, result: Any?) {
        // A repository of any other type, or none at all, drops the result without storing it.
        val repository = jobResultRepository as? DatabaseJobResultRepository ?: return
        if (result == null) return
        // A JobResult writes its own fields, and a JSONObject is stored as given. Any other object
        // is read by reflection: the non-static fields declared in its own class, not inherited
        // ones, with isAccessible opening the private ones. A result with fields speed = 12 and
        // unit = "Mbps" is stored as {"speed":12,"unit":"Mbps"}.
        val data = when (result) {
            is JobResult -> JSONObject().also { result.populateJson(it) }.toString()
            is JSONObject -> result.toString()
            // A job's result record: its fields, by name.
            else -> JSONObject().also { json ->
                result.javaClass.declaredFields.filterNot { java.lang.reflect.Modifier.isStatic(it.modifiers) }
                    .forEach { it.isAccessible = true; json.put(it.name, JSONObject.wrap(it.get(result))) }
            }.toString()
        }
        // Each final result becomes a new row; the time column is the wall clock at storage, not
        // the time the job measured.
        repository.database.insert(repository.table, ContentValues().apply {
            put("task_id", id)
            put("task_name", name)
            put("type", jobType)
            put("time_in_millis", System.currentTimeMillis())
            put("data", data)
        })
    }

    /** A failing job ends the task in ERROR, so the pipeline starts no later job. */
    override fun onError(jobType: String, message: String) {
        // The message is not kept; only the state records the failure.
        state = TaskState.ERROR
    }

    companion object {
        /**
         * Copy with the mask of fields kept from [task] (bit 0 id, 1 name, 3 and 4 the execution and
         * interruption triggers, 5 schedule, 6 jobs, 15 state, 16 to 18 the flag, 19 the reschedule
         * name); the given value replaces each field whose bit is clear.
         */
        @JvmStatic
        fun copy(
            task: Task, id: Long, name: String?, executionTriggers: List<BaseTrigger>?,
            interruptionTriggers: List<BaseTrigger>?, schedule: Schedule?, jobs: List<BaseTask>?,
            state: TaskState?, flag: Boolean, rescheduleOnFail: String?, mask: Int,
        ): Task {
            // Mask 3 (bits 0 and 1) keeps the id and name and takes the other listed fields from
            // the arguments.
            fun kept(bit: Int) = mask and (1 shl bit) != 0
            // A null name, trigger list, schedule or job list keeps the task's value even with its
            // bit clear, while state and the reschedule name take the argument, null included. One
            // flag fills whichever of isScheduled, intensiveWork and useCrossTaskDelay have their
            // bits clear: with bits 16 and 17 set and flag true, only useCrossTaskDelay changes.
            // Fields outside the list come from task. The properties declared in the class body
            // (the collector, runningJob, the stopped flag and trafficMeasurement) start fresh in
            // the copy, because a data class copy calls the constructor.
            return task.copy(
                id = if (kept(0)) task.id else id,
                name = if (kept(1) || name == null) task.name else name,
                executionTriggers = if (kept(3) || executionTriggers == null) task.executionTriggers else executionTriggers,
                interruptionTriggers = if (kept(4) || interruptionTriggers == null) task.interruptionTriggers else interruptionTriggers,
                schedule = if (kept(5) || schedule == null) task.schedule else schedule,
                jobs = if (kept(6) || jobs == null) task.jobs else jobs,
                state = if (kept(15)) task.state else state,
                isScheduled = if (kept(16)) task.isScheduled else flag,
                intensiveWork = if (kept(17)) task.intensiveWork else flag,
                useCrossTaskDelay = if (kept(18)) task.useCrossTaskDelay else flag,
                rescheduleOnFailFromThisTaskOnwards = if (kept(19)) task.rescheduleOnFailFromThisTaskOnwards else rescheduleOnFail,
            )
        }
    }
}
