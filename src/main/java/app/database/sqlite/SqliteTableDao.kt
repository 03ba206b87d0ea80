/*
 * Implements the DataSource contract on top of an SQLiteOpenHelper. Each operation casts the given
 * DatabaseTable to TableDefinition to get its SQL table name, so any other DatabaseTable fails
 * with ClassCastException. Writes go through the writable database and reads through the readable
 * one. Rows are turned back into objects by the table's own fromCursor. Selections are built as
 * "column=?" placeholder strings, and the values are always passed separately as bind arguments.
 */
package app.database.sqlite

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import datasource.DataSource
import database.DatabaseTable
import schema.TableDefinition

/**
 * Holds no state besides the helper; each call asks the helper for a database, so the helper
 * decides how connections are opened and reused.
 */
class SqliteTableDao(
    private val databaseHelper: SQLiteOpenHelper,
) : DataSource {

    /**
     * With CONFLICT_REPLACE, a row that clashes on a unique or primary key is removed and the new
     * row is written in its place. The row id returned by SQLite is not passed back to the caller.
     */
    override fun insert(
        databaseTable: DatabaseTable,
        contentValues: ContentValues,
    ) {
        openWritableDatabase().insertWithOnConflict(
            (databaseTable as TableDefinition).tableName,
            null,
            contentValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    private fun openWritableDatabase() = databaseHelper.writableDatabase

    /**
     * Matches on the "id" column and returns the number of rows changed, widened to Long, so it is
     * 0 when no row has that id.
     */
    override fun update(
        databaseTable: DatabaseTable,
        contentValues: ContentValues,
        id: Long,
    ): Long = openWritableDatabase().update(
        (databaseTable as TableDefinition).tableName,
        contentValues,
        "id=?",
        arrayOf(id.toString())
    ).toLong()

    /**
     * Uses a strict less-than on time_in_millis; for example, a cutoff of 1000 removes a row
     * stamped 999 but keeps one stamped 1000.
     */
    override fun deleteOlderThan(
        databaseTable: DatabaseTable,
        timeInMillis: Long,
    ): Int {
        return openWritableDatabase().delete(
            (databaseTable as TableDefinition).tableName,
            "time_in_millis<?",
            arrayOf(timeInMillis.toString())
        ).also { trimmedRowsCount ->
            "trimmedRowsCount: $trimmedRowsCount"
        }
    }

    /**
     * Returns null when no row has the id; otherwise only the first row is mapped, and use closes
     * the cursor even if fromCursor throws.
     */
    override fun getById(
        databaseTable: DatabaseTable,
        id: Long,
    ): Any? = databaseHelper.readableDatabase.query(
        (databaseTable as TableDefinition).tableName,
        null,
        "id=?",
        arrayOf(id.toString()),
        null,
        null,
        null
    )?.let { cursor ->
        cursor.use {
            when (cursor.moveToFirst()) {
                true -> databaseTable.fromCursor(cursor)
                false -> null
            }
        }
    }

    /**
     * A null where clause makes SQLite delete every row in the table.
     */
    override fun deleteAll(databaseTable: DatabaseTable): Int {
        val db = openWritableDatabase()

        return db.delete(
            (databaseTable as TableDefinition).tableName,
            null,
            null
        )
    }

    override fun deleteWhereIn(
        databaseTable: DatabaseTable,
        columnName: String,
        columnValues: List<String>,
    ): Int {
        // An empty where clause would delete every row of the table
        if (columnValues.isEmpty()) return 0

        // Values are bound as strings; for example, column "status" with ["a", "b"] gives
        // "status=? OR status=?" with args ["a", "b"].
        val fieldValuesArr = columnValues.toTypedArray()
        val whereClause = buildEqualsPlaceholders(
            count = fieldValuesArr.size,
            fieldName = columnName
        )
        val db = openWritableDatabase()

        return db.delete(
            (databaseTable as TableDefinition).tableName,
            whereClause,
            fieldValuesArr
        ).also { deletedRowsCount ->
            "deletedRowsCount: $deletedRowsCount"
        }
    }

    override fun deleteByIds(
        databaseTable: DatabaseTable,
        ids: List<Number>,
    ): Int {
        // With no ids the placeholder builder would return an empty clause, which would match
        // every row, so nothing is deleted instead.
        if (ids.isEmpty()) return 0

        val idFieldName = "id"
        // toLong truncates fractional numbers, so ids [1, 2.9] become the args ["1", "2"].
        val fieldValuesArr = ids.map { id ->
            id.toLong().toString()
        }.toTypedArray()

        val whereClause = buildEqualsPlaceholders(
            count = fieldValuesArr.size,
            fieldName = idFieldName
        )
        val db = openWritableDatabase()

        return db.delete(
            (databaseTable as TableDefinition).tableName,
            whereClause,
            fieldValuesArr
        ).also { deletedRowsCount ->
            "deletedRowsCount: $deletedRowsCount"
        }
    }

    /**
     * Pairs columnNames with columnValues by index into an AND clause. If either list is empty the
     * clause is null and every row is returned. Rows come back in ascending id order, each mapped
     * by fromCursor, and the list is empty when the cursor is null or has no rows.
     */
    override fun queryRows(
        databaseTable: DatabaseTable,
        projection: Array<String>?,
        columnNames: List<String>,
        columnValues: List<String>,
    ): ArrayList<Any> {
        val result = ArrayList<Any>()

        val whereClause = buildAndClause(
            columnsQueried = columnNames,
            columnsQueririedValues = columnValues
        )
        val selectionArgs = columnValues.toTypedArray()
        val sortOrder = "id"

        val query = databaseHelper.readableDatabase.query(
            (databaseTable as TableDefinition).tableName,
            projection,
            whereClause,
            selectionArgs,
            null,
            null,
            sortOrder
        )

        if (query != null) {
            query.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        result.add(databaseTable.fromCursor(cursor))
                    } while (cursor.moveToNext())
                }
            }
        }

        return result
    }

    /**
     * Same as queryRows with a null projection, so all columns are read.
     */
    override fun queryByColumns(
        databaseTable: DatabaseTable,
        columnNames: List<String>,
        columnValues: List<String>,
    ): ArrayList<Any> = queryRows(
        databaseTable = databaseTable,
        projection = null,
        columnNames = columnNames,
        columnValues = columnValues
    )

    /**
     * Collects distinct task_id values, read as Long, from rows whose selection columns equal the
     * matching selectionArgs.
     */
    override fun queryTaskIds(
        databaseTable: DatabaseTable,
        selection: List<String>,
        selectionArgs: List<String>,
    ): ArrayList<Any> {
        val result = ArrayList<Any>()

        queryDistinct(
            table = databaseTable,
            columnName = "task_id",
            columnsQueried = selection,
            columnsQueririedValues = selectionArgs,
            cursorOperation = { cursor ->
                val columnIndex = cursor.getColumnIndex("task_id")
                val value = cursor.getLong(columnIndex)
                result.add(value)
            }
        )

        return result
    }

    /**
     * Empty filter lists make the selection null, so distinct task_name values come from the whole
     * table.
     */
    override fun queryTaskNames(
        databaseTable: DatabaseTable,
    ): ArrayList<Any> {
        val result = ArrayList<Any>()

        queryDistinct(
            table = databaseTable,
            columnName = "task_name",
            columnsQueried = emptyList(),
            columnsQueririedValues = emptyList(),
            cursorOperation = { cursor ->
                val columnIndex = cursor.getColumnIndex("task_name")
                val value = cursor.getString(columnIndex)
                result.add(value)
            }
        )

        return result
    }

    /**
     * Hands each row of a one-column DISTINCT query to cursorOperation in turn; callers gather the
     * values into their own lists.
     */
    private fun queryDistinct(
        table: DatabaseTable,
        columnName: String,
        columnsQueried: List<String>,
        columnsQueririedValues: List<String>,
        cursorOperation: (Cursor) -> Unit,
    ): ArrayList<Any> {
        val result = ArrayList<Any>()

        val distinct = true
        // The distinct flag keeps duplicate values out of the cursor.
        val columns = arrayOf(columnName)
        val selection = buildAndClause(columnsQueried, columnsQueririedValues)
        val selectionArgs = columnsQueririedValues.toTypedArray()
        val groupBy = null
        val having = null
        val sortOrder = "id"

        // The trailing null is the limit argument, so the number of rows is not capped.
        val query = databaseHelper.readableDatabase.query(
            distinct,
            (table as TableDefinition).tableName,
            columns,
            selection,
            selectionArgs,
            groupBy,
            having,
            sortOrder,
            null
        )

        if (query != null) {
            query.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        cursorOperation(cursor)
                    } while (cursor.moveToNext())
                }
            }
        }

        return result
    }

    /**
     * Builds an AND'd list of equality placeholders, for example "foo = ? AND bar = ?".
     * Returns null when there are no columns or no values.
     */
    private fun buildAndClause(
        columnsQueried: List<String>,
        columnsQueririedValues: List<String>,
    ): String? {
        // A null result leaves the query without a WHERE clause, so it matches all rows.
        if (columnsQueried.isEmpty() || columnsQueririedValues.isEmpty()) return null

        val buildAndClause = StringBuilder()

        // Only the column names shape the clause; ["a", "b"] gives "a = ? AND b = ?".
        columnsQueried.forEachIndexed { index, name ->
            buildAndClause.append("$name = ?")
            if (index < columnsQueried.size - 1) {
                buildAndClause.append(" AND ")
            }
        }
        return buildAndClause.toString()
    }

    companion object {

        /**
         * Builds an OR'd list of equality placeholders for a single field. For example, "foo=? OR foo=?".
         * @param count Number of placeholders.
         * @param fieldName The field name to be assigned in each of the equality checks.
         */
        private fun buildEqualsPlaceholders(count: Int, fieldName: String) : String {
            // Count 3 with "id" gives "id=? OR id=? OR id=?"; a count of zero or less returns an
            // empty string.
            if (count == 1) return "$fieldName=?"

            val result = StringBuilder()
            if (count > 0) {
                for (index in 0 until count) {
                    result.append("$fieldName=?")
                    if (index < count - 1) result.append(" OR ")
                }
            }

            return result.toString()
        }
    }
}
