package tasks

/** The task SDK's task manager as the commands reach it: its executor runs and stops the tasks. */
class TriggerListener(val taskExecutor: TaskExecutor)
