/*
 * Names the action taken on a start intent; rescheduling tasks is the only one.
 */
package app.sdk

/** What the SDK service does with a start intent. */
enum class ExecutionType {
    RESCHEDULE_TASKS,
}
