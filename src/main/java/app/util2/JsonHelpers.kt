package app.util2

import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

/**
 * The JSON helpers of JsonUtils.kt in the form the config mappers call them (JsonUtils.x):
 * the rest of that file needs classes not in the build yet.
 */
object JsonUtils {

    fun optBooleanOrNull(key: String, jsonObject: JSONObject): Boolean? =
        if (jsonObject.has(key)) jsonObject.optBoolean(key) else null

    fun optFloatOrNull(key: String, jsonObject: JSONObject): Float? {
        if (!jsonObject.has(key)) return null
        return when (val any: Any = jsonObject.get(key)) {
            is Float -> any
            is Double -> any.toFloat()
            is Int -> any.toFloat()
            is BigDecimal -> any.toFloat()
            else -> null
        }
    }

    fun optIntOrNull(key: String, jsonObject: JSONObject): Int? =
        if (jsonObject.has(key)) jsonObject.optInt(key) else null

    fun optLongOrNull(key: String, jsonObject: JSONObject): Long? =
        if (jsonObject.has(key)) jsonObject.optLong(key) else null

    fun optStringOrNull(key: String, jsonObject: JSONObject): String? =
        if (jsonObject.has(key)) jsonObject.optString(key) else null

    fun toJsonArray(list: List<*>): JSONArray {
        val jsonArray = JSONArray()
        for (item in list) jsonArray.put(item)
        return jsonArray
    }

    fun toStringList(jsonArray: JSONArray): ArrayList<String> {
        val stringList = ArrayList<String>()
        for (i in 0 until jsonArray.length()) stringList.add(jsonArray.getString(i))
        return stringList
    }

    fun putJsonIfNotNull(jsonObject: JSONObject, key: String, value: Any?) {
        if (value != null) jsonObject.put(key, value)
    }
}
