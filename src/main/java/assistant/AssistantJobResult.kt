/*
 * Holds one assistant run's outcome as an immutable JobResult. The getters return the run's
 * identity fields. withId copies a result under a new id. populateJson writes the matched results
 * and the entity id into a JSON object that the caller supplies.
 */
package assistant

import org.json.JSONArray
import org.json.JSONObject
import recipes.AssistantResult
import status.JobResult

data class AssistantJobResult(
    private val id: Long,
    private val taskId: Long,
    private val taskName: String,
    private val jobType: String,
    private val dataEndpoint: String,
    private val timeOfResult: Long,
    private val assistantResults: List<AssistantResult>,
    private val entityId: String
) : JobResult() {

    companion object {
        /**
         * Returns a copy in which every field except the id is unchanged.
         */
        fun withId(result: AssistantJobResult, newID: Long) = with(result) {
            AssistantJobResult(
                newID, taskId, taskName, jobType, dataEndpoint, timeOfResult, assistantResults,
                entityId
            )
        }
    }

    override fun getDataEndpoint() = dataEndpoint

    override fun getId() = id

    override fun getJobType() = jobType

    override fun getTaskId() = taskId

    override fun getTaskName() = taskName

    override fun getTimeOfResult() = timeOfResult

    override fun populateJson(jsonObject: JSONObject) {
        val array = JSONArray()
        assistantResults.forEach {
            // Each result's asJson() is turned into a string and parsed again, so the array gets a
            // new JSONObject for each result.
            array.put(JSONObject(it.asJson().toString()))
        }
        jsonObject.put(
            "ASSISTANT_JOB_RESULT", array
        )
        jsonObject.put("ASSISTANT_ENTITY_ID", entityId)
    }
}
