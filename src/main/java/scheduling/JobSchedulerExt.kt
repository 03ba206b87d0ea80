package scheduling

import android.app.job.JobScheduler

/** The one job id every task's job uses (BaseJobScheduler). */
const val TASK_JOB_ID = 1122115566

/** Cancels the task SDK's job. */
fun JobScheduler.cancelJob() = cancel(TASK_JOB_ID)
