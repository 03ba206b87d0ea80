/*
 * Runs one task's jobs in order on the calling thread, first sleeping until the execution time
 * unless the run is a reschedule. It marks the task STARTED, notifies the listener, and creates a
 * TaskNetworkStatsCollector seeded with starting byte counts and time. It then gives each job the
 * task and a config whose taskConfig is chosen by the task's name. Jobs are started one after
 * another, and no further job is started once the state is ERROR or STOPPED. With isLooperEnabled,
 * a Looper is prepared beforehand when the thread has none and quit afterwards.
 */
package app.sdk

import android.os.Looper
import datetime.DateTimeRepository
import task.TaskType as JobType
import app.datausage.TaskNetworkStatsCollector
import taskmodel.Task
import taskmodel.TaskState
import java.util.Objects

class TaskPipelineRunnable constructor(
    val task: Task,
    val isReschedule: Boolean,
    val dateTimeRepository: DateTimeRepository,
    val isLooperEnabled: Boolean,
) : Runnable {

    override fun run() {
        // Looper.prepare throws if the thread already has a Looper, so it is called only when none
        // exists.
        if (isLooperEnabled && Looper.myLooper() == null) {
            Looper.prepare()
        }
        with(task) {
            logTag()
            Objects.toString(schedule)

            val startTimeMillis = schedule.executionTimeMillis

            // A reschedule runs at once. Otherwise the wait is the start time minus now: a start
            // 5,000 ms ahead sleeps 5,000 ms, and a past start gives a negative value and no
            // sleep.
            val timeToWaitMillis = if (isReschedule) {
                0L
            } else {
                startTimeMillis - dateTimeRepository.currentTimeMillis()
            }
            logTag()
            // Wait here if needed to hit this task's start time
            if (timeToWaitMillis > 0) {
                // An interrupt during this sleep throws InterruptedException out of run before the
                // state is changed.
                Thread.sleep(timeToWaitMillis)
            }
            // Stops the same task from running twice; a task that is already STARTED is only
            // logged.
            if (state != TaskState.STARTED) {
                state = TaskState.STARTED
                // Let's tell people we are starting...
                listener?.onTaskStarted(name, this)

                // A null result from isEnabled counts as false.
                val shouldMeasureTimes =
                    trafficMeasurement.isEnabled() ?: false
                val taskId = name
                val isScheduledTask = isScheduled
                val taskRunnerArgs = statsCollectorFactory
                val dataUsageReader = taskRunnerArgs.dataUsageReader
                val dateTimeRepository = taskRunnerArgs.dateTimeRepository
                val configInfo = taskRunnerArgs.configInfo
                val dataUsageProvider = taskRunnerArgs.dataUsageProvider
                networkStatsCollector = TaskNetworkStatsCollector(
                    taskRunnerArgs.cellInfoProvider,
                    dataUsageReader,
                    dateTimeRepository,
                    dataUsageProvider,
                    taskId,
                    shouldMeasureTimes,
                    configInfo,
                    isScheduledTask
                ).apply {
                    // Get the device stats at the start of the task
                    initialRxBytes = dataUsageReader.rxBytes(configInfo)
                    initialTxBytes = dataUsageReader.txBytes(configInfo)
                    initialTotalBytes = dataUsageReader.totalBytes(configInfo)
                    initialTimeMillis = dateTimeRepository.currentTimeMillis()
                }

                // Every job gets its back-reference to the task before any job starts.
                jobs.forEach {
                    it.task = this
                }

                // Removing the manual-task- prefix lets a manual run use the same item settings.
                // For example, manual-task-X matches the item named X, and a name with no match
                // falls back to the global taskConfig.
                val testTypeStringName = name.replace("manual-task-", "")

                val test = configRepository.config
                val item = test.taskItems.items.find { it.name == testTypeStringName }?.taskConfig ?: test.taskConfig

                // Copies the whole config with only taskConfig replaced, and every job receives
                // this same copy.
                val config = test.copy(taskConfig = item)
                jobs.forEach {
                    it.config = config
                    logTag()
                    it.name()
                    Objects.toString(state)
                    // Runs prepareSendResults even when the state check below then skips the job.
                    if (it.name() == JobType.SEND_RESULTS.name) {
                        prepareSendResults()
                    }
                    // State is read again for each job, so once ERROR or STOPPED is set, every
                    // later job is skipped, yet onTaskFinished is still called.
                    if (state != TaskState.ERROR && state != TaskState.STOPPED) {
                        logTag()
                        it.name()
                        // runningJob points at a job only for the duration of its start call.
                        runningJob = it
                        it.start(id, name, source, schedule.isLongRunning)
                        runningJob = null
                    }
                }
                listener?.onTaskFinished(name, this)
            } else {
                logTag() + " Cannot start jobs that have already started"
            }
        }
        // Runs whether the jobs ran or were skipped.
        if (isLooperEnabled) {
            Looper.myLooper()?.quit()
        }
    }
}
