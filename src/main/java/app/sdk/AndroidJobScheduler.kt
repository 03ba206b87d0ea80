/*
 * Specializes BaseJobScheduler by passing each collaborator straight through to it, and keeps the
 * given Application available as a plain Context in appContext.
 */
package app.sdk

import android.app.Application
import android.app.job.JobScheduler
import android.content.Context
import device.DeviceSdk
import crash.CrashReporter
import scheduling.JobSchedulerTaskMapper

class AndroidJobScheduler(
    context: Application,
    deviceSdk: DeviceSdk,
    jobScheduler: JobScheduler,
    jobSchedulerTaskMapper: JobSchedulerTaskMapper,
    crashReporter: CrashReporter,
) : BaseJobScheduler(deviceSdk, jobScheduler, jobSchedulerTaskMapper, crashReporter) {

    val appContext: Context = context
}
