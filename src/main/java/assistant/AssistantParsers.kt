/*
 * Reads job result JSON into ParsedResult and a few single-value types. Every sample-based parse
 * goes through parseSamples, which accepts either a samples array or one bare sample object. The
 * named parse functions are aliases, so callers pick by test type while the format stays one.
 * Missing keys become null or the org.json default rather than failing.
 */
package assistant

import d9.AudioTriggerType
import d9.InterfaceType
import d9.NodeLocationContext
import d9.OnDeviceTrigger
import d9.ParsedResult
import org.json.JSONObject

/**
 * Turns a job's result JSON into the result type UseCaseCallback reads. Throughput and latency
 * results carry a "samples" array (or are one sample themselves) with the keys read in [sample].
 */
object AssistantParsers {

    @JvmStatic
    fun parseSamples(json: JSONObject): ParsedResult {
        // Without a samples array, the whole object is read as one sample: {"latency":20} gives
        // one sample whose Peer holds 20.
        val array = json.optJSONArray("samples")
            ?: return ParsedResult(listOf(sample(json)))
        // An empty array gives an empty list; an element that is not an object makes getJSONObject
        // throw JSONException.
        return ParsedResult((0 until array.length()).map { sample(array.getJSONObject(it)) })
    }

    /**
     * Optional numbers are checked with has before get, so an absent key gives null rather than 0,
     * while a present but non-numeric one throws. A missing server or client becomes "", and a
     * missing host becomes null.
     */
    private fun sample(json: JSONObject) = ParsedResult.Sample(
        ParsedResult.Transform(json.optBoolean("primary", false)),
        if (json.has("latency")) ParsedResult.Peer(json.getLong("latency"), json.optString("client")) else null,
        json.optString("server"),
        ParsedResult.Source(if (json.has("ip")) json.getInt("ip") else null, json.optString("host", null)),
        ParsedResult.Response(
            if (json.has("download_speed")) json.getLong("download_speed") else null,
            if (json.has("upload_speed")) json.getLong("upload_speed") else null,
            if (json.has("download_size")) json.getLong("download_size") else null,
            if (json.has("upload_size")) json.getLong("upload_size") else null
        )
    )

    @JvmStatic fun parseUploadSpeed(json: JSONObject) = parseSamples(json)
    @JvmStatic fun parseLatency(json: JSONObject) = parseSamples(json)
    @JvmStatic fun parsePacketLoss(json: JSONObject) = parseSamples(json)
    @JvmStatic fun parseJitter(json: JSONObject) = parseSamples(json)
    @JvmStatic fun parseLoadTest(json: JSONObject) = parseSamples(json)
    @JvmStatic fun parseDnsTest(json: JSONObject) = parseSamples(json)
    @JvmStatic fun parseStabilityTest(json: JSONObject) = parseSamples(json)
    @JvmStatic fun parseHttpMetrics(json: JSONObject) = parseSamples(json)
    @JvmStatic fun parseEmail(json: JSONObject) = parseSamples(json)
    @JvmStatic fun parseVoip(json: JSONObject) = parseSamples(json)
    @JvmStatic fun parseWebBrowsing(json: JSONObject) = parseSamples(json)
    @JvmStatic fun parseVoipEnhanced(json: JSONObject) = parseSamples(json)

    /**
     * A missing provider gives null.
     */
    @JvmStatic
    fun parseDnsLookup(json: JSONObject) = InterfaceType(json.optString("provider", null))

    @JvmStatic
    fun parseLocation(json: JSONObject) =
        AudioTriggerType(if (json.has("altitude")) json.getInt("altitude") else null)

    /**
     * A missing access_points gives 0 and missing strings give "".
     */
    @JvmStatic
    fun parseNetworkQuality(json: JSONObject) =
        OnDeviceTrigger(json.optString("wifi_name"), json.optInt("access_points"), json.optString("ssid"))

    /**
     * A missing bytes_received gives 0.
     */
    @JvmStatic
    fun parseLteInfo(json: JSONObject) =
        NodeLocationContext(json.optString("public_ip"), json.optString("carrier"), json.optLong("bytes_received"))
}
