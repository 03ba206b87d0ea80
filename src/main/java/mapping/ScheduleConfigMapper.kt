/*
 * Serialises one job result into a JSONObject.
 */
package mapping

import org.json.JSONObject
import status.JobResult

/** Writes a job result as the JSON the assistant broadcasts: its ids, type, time and fields. */
class ScheduleConfigMapper {
    fun convert(result: JobResult): Any = JSONObject().apply {
        put("id", result.getId())
        put("task_id", result.getTaskId())
        put("task_name", result.getTaskName())
        put("job_type", result.getJobType())
        put("time_of_result", result.getTimeOfResult())
        // Runs last, so the result's own fields go into the same object and any key it reuses
        // replaces the common value.
        result.populateJson(this)
    }
}
