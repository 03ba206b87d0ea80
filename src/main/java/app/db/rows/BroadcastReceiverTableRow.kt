/*
 * Holds an identifier paired with a name as one immutable value.
 */
package app.db.rows

data class BroadcastReceiverTableRow(
    val id: Long,
    val name: String
)
