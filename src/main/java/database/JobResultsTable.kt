/*
 * Defines job_results: its CREATE statement and how a cursor row becomes a JobResultTableRow.
 */
package database

import android.database.Cursor
import app.db.rows.JobResultTableRow

/**
 * The results of the jobs the SDK's tasks ran, kept until they are submitted or trimmed.
 */
class JobResultsTable : DatabaseTable() {

    override val tableName: String = "job_results"

    /**
     * AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
     */
    override val createTableSql: String =
        "CREATE TABLE IF NOT EXISTS job_results (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, " +
            "task_name TEXT, type TEXT, time_in_millis INTEGER, data TEXT)"

    /**
     * NULL text columns become empty strings, so the row never holds null text.
     */
    override fun fromCursor(cursor: Cursor): Any = JobResultTableRow(
        getLong(cursor, "id"),
        getLong(cursor, "task_id"),
        getString(cursor, "task_name") ?: "",
        getString(cursor, "type") ?: "",
        getLong(cursor, "time_in_millis"),
        getString(cursor, "data") ?: ""
    )
}
