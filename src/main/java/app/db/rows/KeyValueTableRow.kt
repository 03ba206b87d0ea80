/*
 * Pairs a string key with a string value in one immutable object.
 */
package app.db.rows

data class KeyValueTableRow(
    val key: String,
    val value: String
)
