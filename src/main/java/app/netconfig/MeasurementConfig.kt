/*
 * Groups the measurement settings into nested data classes whose fields all have defaults, so an
 * empty MeasurementConfig() is a complete config, and @JvmOverloads lets Java callers omit
 * trailing arguments. MeasurementConfig also passes its jobConfig to the JobConfig superclass
 * constructor, so it can be handed to code that expects a JobConfig. TaskItems pairs task names
 * with their own MeasurementTaskConfig.
 */
package app.netconfig

import status.JobConfig

/**
 * The SDK's mapped measurement config as its repository hands it out; taskConfig holds the
 * scheduling settings, and the jobs read it as their JobConfig.
 */
data class MeasurementConfig @JvmOverloads constructor(
    val taskConfig: MeasurementTaskConfig = MeasurementTaskConfig(),
    val callStateConfig: CallStateConfig = CallStateConfig(),
    val taskItems: TaskItems = TaskItems(),
    val jobConfig: JobConfig = JobConfig(),
    val telephonyConfig: TelephonyConfig = TelephonyConfig(),
) : JobConfig(jobConfig)

/** arfcn: the NR channel range a cell is read in (0..0 accepts any). */
data class TelephonyConfig(
    val arfcn: telephony.TelephonyDataProvider.ArfcnRange = telephony.TelephonyDataProvider.ArfcnRange(0L, 0L),
    val fiveGConfig: FiveGConfig = FiveGConfig(),
)

/** fieldSettings: the 5G fields a service-state reader may read (none named: all). */
data class FiveGConfig(val fieldSettings: List<String> = emptyList())

/** Task settings by task name; a named task's own taskConfig replaces the shared one for its jobs. */
data class TaskItems(val items: List<TaskItem> = emptyList())

/**
 * Unlike the other classes here, both fields are required, so a TaskItem needs a name and its
 * settings.
 */
data class TaskItem(val name: String, val taskConfig: MeasurementTaskConfig)

/** Scheduling settings of the measurement config. */
data class MeasurementTaskConfig @JvmOverloads constructor(
    val schedulingConfig: SchedulingConfig = SchedulingConfig(),
    val tasks: List<TaskItemConfig> = emptyList(),
)

/** keepPendingIntent: unscheduling an alarm updates its PendingIntent instead of cancelling it. */
data class SchedulingConfig(
    val keepPendingIntent: Boolean = false,
)

/** allCallStatesEnabled: ringing counts as on a call, and every SIM's call state is read. */
data class CallStateConfig(
    val allCallStatesEnabled: Boolean = false,
)
