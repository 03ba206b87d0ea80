/*
 * Pairs a result id with the JSON sent to the app.
 */
package recipes

import org.json.JSONObject

/** What the connectivity assistant tells the app when a recipe matches; id -1 is never told. */
class AssistantResult(val id: Int, private val json: JSONObject) {
    fun asJson(): JSONObject = json
}
