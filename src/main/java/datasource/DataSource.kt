/*
 * Declares the row operations that every store of SDK tables supports, each taking the
 * DatabaseTable it acts on. Rows come back untyped (Any?), so callers cast them to whatever that
 * table's fromCursor builds.
 */
package datasource

import android.content.ContentValues
import database.DatabaseTable

/**
 * Rows of the SDK's tables: kept in the local SQLite database (SqliteTableDao) or reached through
 * the SDK's content provider (ContentProviderDataSource).
 */
interface DataSource {

    fun insert(databaseTable: DatabaseTable, contentValues: ContentValues)

    fun update(databaseTable: DatabaseTable, contentValues: ContentValues, id: Long): Long

    /**
     * Returns how many rows were removed; the cutoff is a time in milliseconds.
     */
    fun deleteOlderThan(databaseTable: DatabaseTable, timeInMillis: Long): Int

    fun getById(databaseTable: DatabaseTable, id: Long): Any?

    fun deleteAll(databaseTable: DatabaseTable): Int

    fun deleteWhereIn(databaseTable: DatabaseTable, columnName: String, columnValues: List<String>): Int

    /**
     * Taking Number lets callers pass Int or Long ids alike.
     */
    fun deleteByIds(databaseTable: DatabaseTable, ids: List<Number>): Int

    fun queryRows(
        databaseTable: DatabaseTable,
        projection: Array<String>?,
        columnNames: List<String>,
        columnValues: List<String>,
    ): List<Any?>

    fun queryByColumns(databaseTable: DatabaseTable, columnNames: List<String>, columnValues: List<String>): List<Any?>

    fun queryTaskIds(databaseTable: DatabaseTable, selection: List<String>, selectionArgs: List<String>): List<Any?>

    fun queryTaskNames(databaseTable: DatabaseTable): List<Any?>
}
