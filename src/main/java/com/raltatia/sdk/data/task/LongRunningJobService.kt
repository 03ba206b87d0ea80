/*
 * Hands each started job to a DataSubmitTask on a new thread, so the work does not run on the
 * thread that called onStartJob.
 */
package com.raltatia.sdk.data.task

import android.app.job.JobParameters
import android.app.job.JobService
import app.core.DataSubmitTask

/**
 * The task SDK's long-running job: applies the stored key and keeps the job alive for a while
 * (DataSubmitTask 25) on its own thread, then finishes it.
 */
class LongRunningJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        Thread(DataSubmitTask(25, this, params)).start()
        // Returning true tells the scheduler the work continues after this call, so the job stays
        // active until it is finished from elsewhere.
        return true
    }

    /**
     * Returning false means a job the system stops is not rescheduled.
     */
    override fun onStopJob(params: JobParameters): Boolean = false

    companion object {
        @JvmField
        var c: Int = 0
    }
}
