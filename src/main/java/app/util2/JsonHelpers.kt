/*
 * Exposes the top-level JSON helper functions as members of a JsonUtils object, so calls can be
 * written JsonUtils.x. Each member forwards to the package function of the same name.
 */
package app.util2

import org.json.JSONArray
import org.json.JSONObject

/**
 * The JSON helpers of JsonUtils.kt in the form the config mappers call them (JsonUtils.x), handed
 * on to that file's functions.
 */
object JsonUtils {

    /**
     * The package-qualified names point at the top-level functions, not back at these members,
     * which would recurse.
     */
    fun optBooleanOrNull(key: String, jsonObject: JSONObject): Boolean? = app.util2.optBooleanOrNull(key, jsonObject)

    fun optFloatOrNull(key: String, jsonObject: JSONObject): Float? = app.util2.optFloatOrNull(key, jsonObject)

    fun optIntOrNull(key: String, jsonObject: JSONObject): Int? = app.util2.optIntOrNull(key, jsonObject)

    fun optLongOrNull(key: String, jsonObject: JSONObject): Long? = app.util2.optLongOrNull(key, jsonObject)

    fun optStringOrNull(key: String, jsonObject: JSONObject): String? = app.util2.optStringOrNull(key, jsonObject)

    fun toJsonArray(list: List<*>): JSONArray = app.util2.toJsonArray(list)

    fun toStringList(jsonArray: JSONArray): ArrayList<String> = app.util2.toStringList(jsonArray)

    /**
     * Forwards to the JSONObject extension of the same name, with the receiver moved into first
     * place.
     */
    fun putJsonIfNotNull(jsonObject: JSONObject, key: String, value: Any?) = jsonObject.putJsonIfNotNull(key, value)
}
