/*
 * Collects events as JSON objects, in call order, under one lock. A null parameter is written as
 * JSON null, so its key still appears. A parameter named name or time replaces that field.
 */
package latency

import org.json.JSONArray
import org.json.JSONObject

/** Records a measurement's events (name, parameters, time in ms) and writes them as JSON. */
class EventLog {
    private val events = JSONArray()

    @Synchronized
    fun addEvent(name: String, params: Array<KeyValue<*>>?, time: Long) {
        val event = JSONObject().put("name", name).put("time", time)
        params?.forEach { event.put(it.key, it.value ?: JSONObject.NULL) }
        events.put(event)
    }

    @Synchronized
    fun toJson(): String = events.toString()
}
