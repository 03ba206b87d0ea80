/*
 * Bundles one job result: identifiers, names, a type, a millisecond time and data text.
 */
package app.db.rows

data class JobResultTableRow(
    val id: Long,
    val taskId: Long,
    val taskName: String,
    val type: String,
    val timeInMillis: Long,
    val data: String
)
