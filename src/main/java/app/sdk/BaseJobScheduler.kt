/*
 * Runs a task through JobScheduler as one job that starts LongRunningJobService, passing the
 * converted task event as transient extras. schedule derives the start delay from the task's
 * execution time and the repository clock. stop and unschedule both go through the cancelJob
 * extension. Every task uses the same fixed job id, so scheduling one task replaces any job still
 * pending.
 */
package app.sdk

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.os.Bundle
import com.raltatia.sdk.data.task.LongRunningJobService
import crash.CrashReporter
import jobdata.PresenterEvent
import device.DeviceSdk
import locator.SdkHolder
import app.speedtest.mapping.BidirectionalConverter
import scheduling.cancelJob
import taskmodel.LongRunningPipeline
import taskmodel.Task

/**
 * Subclasses must be AndroidJobScheduler. schedule casts this to get the app context
 * and throws ClassCastException otherwise.
 */
abstract class BaseJobScheduler constructor(
    val deviceSdk: DeviceSdk,
    val jobScheduler: JobScheduler,
    val jobSchedulerTaskMapper: BidirectionalConverter<PresenterEvent, Bundle>,
    val crashReporter: CrashReporter,
) : LongRunningPipeline {

    final override fun schedule(task: Task, isReschedule: Boolean) {
        task.logTag() + " Start job scheduling"
        val jobServiceComponentName = ComponentName(
            (this as AndroidJobScheduler).appContext,
            LongRunningJobService::class.java
        )

        val eventCommand = PresenterEvent(task)
        val jobExtras = jobSchedulerTaskMapper.convert(eventCommand) as Bundle

        val taskStartTimeMillis = (task.schedule.executionTimeMillis)
        val sdkUptimeMillis = SdkHolder.locator.dateTimeRepository().currentTimeMillis()
        val timeUntilStartMillis = taskStartTimeMillis - sdkUptimeMillis

        // A start time in the past gives a negative difference, which is clamped to 0. For
        // example, a start 1,000 ms ago gives no minimum latency and a 3000 ms deadline.
        val minimumLatencyMillis = if (timeUntilStartMillis < 0L) 0L else timeUntilStartMillis

        // Cancels whatever job holds the shared id before the new one is built under that id.
        jobScheduler.cancel(1122115566)
        val jobId = 1122115566
        JobInfo.Builder(jobId, jobServiceComponentName).apply {
            if (minimumLatencyMillis > 0L) {
                setMinimumLatency(minimumLatencyMillis)
            }
            // The deadline is always 3000 ms past the earliest start, so the window for running is
            // at most 3000 ms wide.
            setOverrideDeadline(minimumLatencyMillis + 3000)
            setPersisted(false)
            // Extras are attached only on devices that report support; elsewhere the job carries
            // no task data.
            if (deviceSdk.supportsTransientExtras()) {
                JobInfoCompat.setTransientExtras(this, jobExtras)
            }
            val jobScheduleResult = jobScheduler.schedule(build())
            task.logTag()
            // Only RESULT_FAILURE is reported, and the job is not retried.
            if (jobScheduleResult == JobScheduler.RESULT_FAILURE) {
                crashReporter.reportError("Error scheduling in base execution pipeline - $jobScheduleResult")
            }
        }
    }

    final override fun stop(task: Task) {
        jobScheduler.cancelJob()
    }

    final override fun unschedule(task: Task) {
        jobScheduler.cancelJob()
    }
}
