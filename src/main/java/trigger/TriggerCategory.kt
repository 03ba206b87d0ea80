package trigger

/**
 * Where a trigger evaluation comes from: a kind of trigger source, or a command.
 */
enum class TriggerCategory {
    APP_BUCKET_TRIGGER,
    APP_LIFECYCLE_TRIGGER,
    CONNECTION_CHANGED_TRIGGER,
    RESCHEDULE_TASK_COMMAND_TRIGGER,
    SCHEDULE_TASK_COMMAND_TRIGGER,
    DEVICE_STATE_TRIGGER,
}
