/*
 * Holds test state and metrics, and offers a static check for whether a manual task is running.
 * isManualTaskRunning turns rows from the running, scheduled and job-results tables into TaskInfo
 * objects, tagging the first two groups with a type string. It returns true only if some row
 * tagged currently_running_tasks has the name manual.
 */
package app.taskstatus

import comparator.PriorityComparator
import locator.SdkHolder
import metrics.TestMetrics
import app.netconfig.TaskInfo
import app.ui.listeners.TestState
import util.BundleUtils

class ResultsHolder {

    companion object {

        @JvmStatic
        fun isManualTaskRunning(): Boolean {
            val taskRepository = SdkHolder.activeTasksRepository
            val dataSource = taskRepository.dataSource
            val taskInfoMapper = taskRepository.taskInfoMapper

            val taskInfoList = ArrayList<TaskInfo>()
            taskInfoList.addAll(
                dataSource.queryRows(taskRepository.runningTasksTable, null, emptyList(), emptyList())
                    .map { taskInfoMapper.convert(it) as TaskInfo }
                    .map { it.withType("currently_running_tasks") }
                    .sortedWith(PriorityComparator(7))
            )
            // Scheduled rows are tagged scheduled_tasks, so they can never satisfy the final
            // check.
            taskInfoList.addAll(
                BundleUtils.getAllRows(dataSource, taskRepository.scheduledTasksTable)
                    .map { taskInfoMapper.convert(it) as TaskInfo }
                    .map { it.withType("scheduled_tasks") }
                    .sortedWith(PriorityComparator(8))
            )
            taskInfoList.addAll(
                BundleUtils.getAllRows(dataSource, taskRepository.jobResultsTable)
                    .map { taskRepository.jobResultTaskInfoMapper.convert(it) as TaskInfo }
                    .sortedWith(PriorityComparator(9))
            )

            // The order from the sorts has no effect on this result; an empty list gives false.
            return taskInfoList.any {
                it.type == "currently_running_tasks" && it.name == "manual"
            }
        }
    }

    var taskRepository: TestState? = null

    var taskMapper = TestMetrics()
}
