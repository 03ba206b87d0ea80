/*
 * A thin facade over a LongRunningPipeline. Stopping a task, running it at once and removing it
 * are each forwarded to the pipeline. Removal also deletes the task from the service locator's
 * task repository.
 */
package tasks

import taskmodel.LongRunningPipeline
import taskmodel.Task

/** Runs tasks on the pipeline that executes them now (the executor pipeline). */
class TaskExecutor(private val pipeline: LongRunningPipeline) {
    /** A started task is told to stop its jobs; the pipeline forgets it either way. */
    fun stopTask(task: Task) = pipeline.stop(task)

    /** The task leaves its pipeline and the task repository. */
    fun removeTask(task: Task) {
        // The pipeline is cleared first, so the task is no longer scheduled by the time the
        // repository drops it.
        pipeline.unschedule(task)
        locator.SdkHolder.serviceLocator.taskRepository().removeTask(task)
    }

    /** The task runs now (as a reschedule, not waiting for its execution time). */
    fun execute(task: Task) = pipeline.schedule(task, true)
}
