/*
 * Serves several task tables through one class. The name given picks the table, and each row reads
 * as a TaskInfo of that type.
 */
package database

import android.database.Cursor
import app.netconfig.TaskInfo

/**
 * A table of task rows (the running or the scheduled tasks); each row reads as a TaskInfo whose
 * type is the table's name.
 */
class TaskInfoTable(override val tableName: String) : DatabaseTable() {

    /**
     * The name is spliced into the SQL as it is, so it must be a valid SQL identifier.
     */
    override val createTableSql: String =
        "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY, name TEXT, " +
            "execution_time INTEGER, run_count INTEGER)"

    /**
     * run_count is narrowed to Int, and the type comes from the table name, not from a column.
     */
    override fun fromCursor(cursor: Cursor): Any = TaskInfo(
        getLong(cursor, "id"),
        tableName,
        getString(cursor, "name") ?: "",
        getLong(cursor, "execution_time"),
        getLong(cursor, "run_count").toInt()
    )
}
