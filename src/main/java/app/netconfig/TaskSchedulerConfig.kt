/*
 * Bundles the shared task rules, every task item and the telephony call-state flag.
 */
package app.netconfig

data class TaskSchedulerConfig(
    val taskConfig: TaskConfig,
    val taskItemConfigs: List<TaskItemConfig>,
    val useTelephonyCallState: Boolean
)
