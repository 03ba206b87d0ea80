/*
 * Tests a condition against a job result. ResultMapper turns the result into a map from field name
 * to value through its JSON form. The map helpers pull one field out of the first entry of a
 * list-valued field. evaluate compares the value found with the condition's value under the
 * condition's operator.
 */
package evaluation

import org.json.JSONArray
import org.json.JSONObject
import status.JobResult

/** Maps job results to their fields and decides whether a condition holds for a field's value. */
class Evaluator(val resultMapper: ResultMapper = ResultMapper()) {

    /** A job result's JSON fields by name. */
    class ResultMapper {
        fun map(jobResult: JobResult): Map<String, Any?> {
            val json = JSONObject()
            jobResult.populateJson(json)
            // Values are kept as org.json holds them, so a stored null stays JSONObject.NULL,
            // which evaluate treats as missing.
            return json.keys().asSequence().associateWith { json.opt(it) }
        }
    }

    companion object {
        /** For "JOB.CELLS_INFO.field" reads field from the first cell of the list. */
        @JvmStatic
        fun mapCellsInfo(parts: List<String>, value: Any?, condition: Condition): Pair<Condition, Any?> =
            Pair(condition, firstEntryField(parts, value))

        /** For "JOB.http_head_latency.field" reads field from the first endpoint's result. */
        @JvmStatic
        fun mapHttpHeadLatency(parts: List<String>, value: Any?, condition: Condition): Pair<Condition, Any?> =
            Pair(condition, firstEntryField(parts, value))

        private fun firstEntryField(parts: List<String>, value: Any?): Any? {
            // A list stored as JSON text is parsed first. Text that is not a JSON array, or a
            // value of any other type, gives null.
            val list = when (value) {
                is JSONArray -> value
                is String -> try { JSONArray(value) } catch (e: Exception) { return null }
                else -> return null
            }
            val first = list.optJSONObject(0) ?: return null
            // With parts CORE, CELLS_INFO, rsrp this is the first cell's rsrp, or null if it has
            // none. With only two parts it is the whole first entry.
            return if (parts.size > 2) first.opt(parts[2]) else first
        }

        /** Numbers compare as numbers, anything else by its text; a missing value never holds. */
        @JvmStatic
        fun evaluate(condition: Condition, value: Any?): Boolean {
            if (value == null || value == JSONObject.NULL) return false
            val actual = value.toString().toDoubleOrNull()
            val expected = condition.value?.toString()?.toDoubleOrNull()
            // Example: a value of -95 against -100 compares as numbers, giving order 1, so gt
            // holds. LTE against NR compares as text, giving a negative order, so lt holds. An
            // unknown operator never holds.
            val order = if (actual != null && expected != null) actual.compareTo(expected)
            else value.toString().compareTo(condition.value.toString())
            return when (condition.operator) {
                "eq" -> order == 0
                "ne" -> order != 0
                "gt" -> order > 0
                "ge" -> order >= 0
                "lt" -> order < 0
                "le" -> order <= 0
                else -> false
            }
        }
    }
}
