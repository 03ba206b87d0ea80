package latency

import jsonutil.JsonUtils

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
     * Keys use snake case; null location and exception are passed as they are to putValue.
     */
    fun toJson() = JSONObject().apply {
        JsonUtils.putValue(this, "url", url)
        JsonUtils.putValue(this, "location", location)
        JsonUtils.putValue(this, "endpoint_type", endpointType)
        JsonUtils.putValue(this, "response_code", responseCode)
        JsonUtils.putValue(this, "latency_ms", latencyMs)
        JsonUtils.putValue(this, "exception", exception)
    }
}
