package results

/** A measurement's progress: its task, whether it finished, and the latest value. */
data class ProgressResult(val taskId: Long, val finished: Boolean, val value: Long)
