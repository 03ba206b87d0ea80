/*
 * Base of every table the SDK helper creates. Subclasses give the name, the CREATE statement and a
 * row reader built on the two column helpers here.
 */
package database

import android.database.Cursor
import schema.TableDefinition

/**
 * A table of the SDK's database: its name, the SQL that creates it, and how one of its rows is
 * read from a cursor.
 */
abstract class DatabaseTable : TableDefinition {

    abstract val createTableSql: String

    abstract fun fromCursor(cursor: Cursor): Any

    /**
     * Throws IllegalArgumentException when the column is absent.
     */
    fun getLong(cursor: Cursor, columnName: String): Long =
        cursor.getLong(cursor.getColumnIndexOrThrow(columnName))

    fun getString(cursor: Cursor, columnName: String): String? =
        cursor.getString(cursor.getColumnIndexOrThrow(columnName))
}
