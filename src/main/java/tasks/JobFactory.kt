package tasks

import app.jobs.tasks.SpeedTestType
import status.BaseTask

/**
 * Builds a task's job by its type. No measurement job of these types is in the build yet (the
 * speed test runs in TaskSdkService), so none is built and such a task runs without jobs.
 */
class JobFactory {
    fun createJob(type: SpeedTestType, tag: String): BaseTask? = null

    fun createJob(name: String, taskName: String): BaseTask? = SpeedTestType.fromJobType(name)?.let { createJob(it, taskName) }
}
