/*
 * Defines key_value and reads each row as a KeyValueTableRow of key and value.
 */
package database

import android.database.Cursor
import app.db.rows.KeyValueTableRow

/** The SDK's key-value pairs, one row a key. */
class KeyValueTable : DatabaseTable() {
    override val tableName: String = "key_value"

    /**
     * UNIQUE on key makes SQLite refuse a second row for the same key.
     */
    override val createTableSql: String =
        "CREATE TABLE IF NOT EXISTS key_value (id INTEGER PRIMARY KEY, key TEXT UNIQUE, value TEXT)"

    override fun fromCursor(cursor: Cursor): Any = KeyValueTableRow(getString(cursor, "key") ?: "", getString(cursor, "value") ?: "")
}
