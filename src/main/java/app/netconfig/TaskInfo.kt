package app.netconfig

/**
 * Record of a task run; withType keeps id, name, execution time and run count unchanged.
 */
data class TaskInfo(
    val id: Long,
    val type: String,
    val name: String,
    val executionTime: Long,
    val runCount: Int
) {
    /**
     * Returns a copy of this Task info with only the "type" changed.
     */
    fun withType(new_type: String): TaskInfo = copy(type = new_type)
}
