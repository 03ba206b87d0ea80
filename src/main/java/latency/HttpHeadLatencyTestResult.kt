/*
 * Holds one HTTP HEAD latency measurement against a URL and turns it into a JSON object for
 * reporting.
 */
package latency

import app.util2.JsonUtils

import org.json.JSONObject

data class HttpHeadLatencyTestResult(
    val url: String,
    val location: String?,
    val endpointType: Int,
    val responseCode: Int,
    val latencyMs: Long,
    val exception: String?
) {
    /**
     * Writes each field under a snake_case key through `JsonUtils.putJsonIfNotNull`. Only
     * `location` and `exception` can be null here.
     */
    fun toJson() = JSONObject().apply {
        JsonUtils.putJsonIfNotNull(this, "url", url)
        JsonUtils.putJsonIfNotNull(this, "location", location)
        JsonUtils.putJsonIfNotNull(this, "endpoint_type", endpointType)
        JsonUtils.putJsonIfNotNull(this, "response_code", responseCode)
        JsonUtils.putJsonIfNotNull(this, "latency_ms", latencyMs)
        JsonUtils.putJsonIfNotNull(this, "exception", exception)
    }
}
