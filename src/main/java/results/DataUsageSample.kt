package results

/** A job result carrying a byte count for a job of a task at a time (0 for the trim marker). */
data class DataUsageSample(
    val bytes: Long,
    val jobId: Long,
    val timeOfResult: Long,
    val taskName: String,
)
