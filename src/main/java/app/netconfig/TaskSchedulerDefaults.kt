/*
 * Holds one empty task list, created once and exposed to Java through a static getter.
 */
package app.netconfig

/** The scheduler's tasks before a config names any: none. */
object TaskSchedulerDefaults {
    @JvmStatic
    val defaultTasks: List<TaskItemConfig> = emptyList()
}
