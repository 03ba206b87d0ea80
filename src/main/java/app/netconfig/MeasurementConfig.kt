package app.netconfig

import status.JobConfig

/**
 * The SDK's mapped measurement config as its repository hands it out; taskConfig holds the
 * scheduling settings, and the jobs read it as their JobConfig.
 */
data class MeasurementConfig(
    val taskConfig: MeasurementTaskConfig = MeasurementTaskConfig(),
    val callStateConfig: CallStateConfig = CallStateConfig(),
    val taskItems: TaskItems = TaskItems(),
    val jobConfig: JobConfig = JobConfig(),
) : JobConfig(jobConfig)

/** Task settings by task name; a named task's own taskConfig replaces the shared one for its jobs. */
data class TaskItems(val items: List<TaskItem> = emptyList())

data class TaskItem(val name: String, val taskConfig: MeasurementTaskConfig)

/** Scheduling settings of the measurement config. */
data class MeasurementTaskConfig(
    val schedulingConfig: SchedulingConfig = SchedulingConfig(),
)

/** keepPendingIntent: unscheduling an alarm updates its PendingIntent instead of cancelling it. */
data class SchedulingConfig(
    val keepPendingIntent: Boolean = false,
)

/** allCallStatesEnabled: ringing counts as on a call, and every SIM's call state is read. */
data class CallStateConfig(
    val allCallStatesEnabled: Boolean = false,
)
