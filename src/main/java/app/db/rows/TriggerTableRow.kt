/*
 * Pairs an identifier with a name in one immutable value, equal only when both match.
 */
package app.db.rows

data class TriggerTableRow(
    val id: Long,
    val name: String
)
