package scheduler

/** A task with its jobs (a list of job.MeasurementJob). */
class JobTask(val jobs: Any?)
