package app.netconfig

/**
 * The SDK's mapped measurement config as its repository hands it out; taskConfig holds the
 * scheduling settings.
 */
data class MeasurementConfig(
    val taskConfig: MeasurementTaskConfig = MeasurementTaskConfig(),
    val callStateConfig: CallStateConfig = CallStateConfig(),
)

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
