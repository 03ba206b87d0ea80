/*
 * Wraps JSONObject.put so that a JSONException, as raised for NaN or infinite numbers, leaves the
 * name absent instead of propagating.
 */
package json

import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    /** Puts the value under the name; a value JSONObject refuses is left out. */
    @JvmStatic
    fun put(json: JSONObject, name: String, value: Any?) {
        try {
            json.put(name, value)
        } catch (e: JSONException) {
        }
    }
}
