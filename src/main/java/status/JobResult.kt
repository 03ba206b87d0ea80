/*
 * Defines what every stored job result supplies: identifying fields as plain getters, and its own
 * fields written into a JSON object that the caller passes in.
 */
package status

import org.json.JSONObject

/** A job's stored result: who made it and when, and its own fields as JSON. */
abstract class JobResult {
    abstract fun getId(): Long

    abstract fun getTaskId(): Long

    abstract fun getTaskName(): String

    abstract fun getJobType(): String

    abstract fun getDataEndpoint(): String

    abstract fun getTimeOfResult(): Long

    abstract fun populateJson(jsonObject: JSONObject)
}
