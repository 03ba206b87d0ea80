/*
 * Converts between a task event and job extras. convert writes four extras, but reverse reads only
 * the name and looks the task up again in the current repository.
 */
package scheduling

import android.os.Bundle
import app.speedtest.mapping.BidirectionalConverter
import jobdata.PresenterEvent

/**
 * Puts a scheduled task into the extras of its alarm or job (id, name, execution time, long
 * running); reverse reads them back as the stored task of that name (null when none is stored).
 */
open class TaskBundleMapper : BidirectionalConverter<PresenterEvent, Bundle> {

    override fun convert(from: PresenterEvent): Bundle {
        return Bundle().apply {
            putLong(TASK_ID, from.task.id)
            putString(TASK_NAME, from.name)
            putLong(EXECUTION_TIME, from.task.schedule.executionTimeMillis)
            putBoolean(LONG_RUNNING, from.task.schedule.isLongRunning)
        }
    }

    /**
     * Gives null when the extras lack a name or no stored task has it, for example after the task
     * was removed. With duplicate names, the first saved task wins.
     */
    override fun reverse(to: Bundle): PresenterEvent? = to.getString(TASK_NAME)?.let { name ->
        locator.SdkHolder.serviceLocator.taskRepository().tasks().firstOrNull { it.name == name }?.let { PresenterEvent(it) }
    }

    companion object {
        const val TASK_ID = "TASK_ID"
        const val TASK_NAME = "TASK_NAME"
        const val EXECUTION_TIME = "EXECUTION_TIME"
        const val LONG_RUNNING = "LONG_RUNNING"
    }
}

/** The job scheduler's task extras. */
class JobSchedulerTaskMapper : TaskBundleMapper()
