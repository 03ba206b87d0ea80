package job

/** A job of a task, known by its name. */
interface MeasurementJob {
    fun jobName(): String
}
