/*
 * Runs tasks on an ExecutorService, submitting one TaskPipelineRunnable per schedule call and
 * keeping its Future in a map keyed by task name. Every read and write of that map is synchronized
 * on the map itself.
 */
package app.sdk

import datetime.DateTimeRepository
import locator.ExecutorServiceHolder
import taskmodel.LongRunningPipeline
import taskmodel.Task
import taskmodel.TaskState
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

class ExecutorTaskScheduler constructor(
    executorService: ExecutorServiceHolder,
    val dateTimeRepository: DateTimeRepository,
) : LongRunningPipeline {

    val executorService: ExecutorService = executorService
    val isEnabled = true
    /**
     * Holds one Future per task name. Scheduling the same name again overwrites the older Future
     * without cancelling it.
     */
    val futures = HashMap<String, Future<*>>()

    override fun schedule(task: Task, isReschedule: Boolean) {
        synchronized(futures) {
            futures[task.name] = executorService.submit(
                TaskPipelineRunnable(
                    task,
                    isReschedule,
                    dateTimeRepository,
                    isEnabled
                )
            )
        }
    }

    override fun stop(task: Task) {
        task.logTag()
        Objects.toString(task.state)
        // Only a STARTED task is told to stop, but its Future is cancelled with interruption in
        // either case.
        if (task.state == TaskState.STARTED) {
            task.logTag() + " Stopping job"
            task.stop(true)
        } else {
            task.logTag() + " Not started. Ignore"
        }
        synchronized(futures) {
            futures[task.name]?.cancel(true)
            futures.remove(task.name)
        }
    }

    /**
     * Removes the Future without cancelling it, so a run already submitted still goes ahead.
     */
    override fun unschedule(task: Task) {
        synchronized(futures) {
            futures.remove(task.name)
        }
    }
}
