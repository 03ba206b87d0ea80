/*
 * Serves table reads and writes through an Android content provider. Every method resolves the
 * table to a Uri with sdkProviderUris, wraps the request in a function object and passes it to
 * executeTransaction. That method acquires a ContentProviderClient for the Uri, runs the function
 * with it and releases it. Queries fill a list or holder that the caller created, while update and
 * delete counts come back as the function's result. Errors are reported to crashReporter and
 * become null, which the count methods turn into 0.
 */
package app.database.sqlite

import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import crash.CrashReporter
import database.DatabaseTable
import datasource.DataSource
import device.DeviceSdk
import kotlin.jvm.internal.Ref
import operation.ContentOperation
import provider.SdkProviderUris

/**
 * A [DataSource] implementation that uses Android's content providers to fetch and update data.
 */
@Suppress("SqlSourceToSinkFlow")
class ContentProviderDataSource constructor(
    val contentResolver: ContentResolver,
    val sdkProviderUris: SdkProviderUris,
    val deviceSdk: DeviceSdk,
    val crashReporter: CrashReporter,
) : DataSource {

    override fun insert(databaseTable: DatabaseTable, contentValues: ContentValues) {
        val uri = sdkProviderUris.uriFor(databaseTable)
        val contentOperation = ContentOperation(1, uri, contentValues)
        // The result is discarded, so callers get no id or count back.
        executeTransaction(contentResolver, uri, contentOperation)
    }

    override fun update(databaseTable: DatabaseTable, contentValues: ContentValues, id: Long): Long {
        val uri = sdkProviderUris.uriFor(databaseTable)
        // Mode 4 makes the function call ContentProviderClient.update with "id=?" bound to id.
        val operation = CursorOperationFunction(
            uri,
            contentValues,
            arrayOf(id.toString()),
            4
        )
        // A null result from a missing client or a reported exception becomes 0L.
        return executeTransaction(contentResolver, uri, operation) as? Long ?: 0L
    }

    override fun queryRows(
        databaseTable: DatabaseTable,
        projection: Array<String>?,
        columnNames: List<String>,
        columnValues: List<String>
    ): ArrayList<Any?> {
        val items = ArrayList<Any?>()
        val uri = sdkProviderUris.uriFor(databaseTable)
        // Names and values must line up by index: names [a, b] with values [1, 2] give the
        // selection "a = ? AND b = ?" bound to 1 and 2.
        val selArgs = buildWhereClause(columnNames, columnValues)
        val selection = columnValues.toTypedArray()

        val transaction = QueryAllFunction(
            uri, projection, selArgs, selection, this, databaseTable, items
        )
        // QueryAllFunction appends the rows to items in id order.
        executeTransaction(contentResolver, uri, transaction)
        return items
    }

    override fun queryByColumns(databaseTable: DatabaseTable, columnNames: List<String>, columnValues: List<String>): ArrayList<Any?> {
        return queryRows(databaseTable, null, columnNames, columnValues)
    }

    override fun getById(databaseTable: DatabaseTable, rowId: Long): Any? {
        // The holder lets QueryFirstFunction pass the row back; it stays null when nothing
        // matches, no client exists or the query fails.
        val item = Ref.ObjectRef<Any?>()
        val uri = sdkProviderUris.uriFor(databaseTable)
        val operation = QueryFirstFunction(uri, rowId, item, databaseTable)
        executeTransaction(contentResolver, uri, operation)
        return item.element
    }

    override fun deleteWhereIn(databaseTable: DatabaseTable, columnName: String, names: List<String>): Int {
        // The guard is needed because buildInClause reads items[0] and would throw on an empty
        // list.
        if (names.isEmpty()) return 0
        val uri = sdkProviderUris.uriFor(databaseTable)
        val selection = buildInClause(columnName, names)
        val operation = DeleteFunction(uri, selection, 1)
        return executeTransaction(contentResolver, uri, operation) as? Int ?: 0
    }

    override fun deleteByIds(databaseTable: DatabaseTable, ids: List<Number>): Int {
        if (ids.isEmpty()) return 0
        val uri = sdkProviderUris.uriFor(databaseTable)
        // toLong truncates, so [3, 7.9] gives "id IN ('3', '7')" once quoted.
        val selection = buildInClause("id", ids.map { it.toLong().toString() })
        val operation = DeleteFunction(uri, selection, 0)
        return executeTransaction(contentResolver, uri, operation) as? Int ?: 0
    }

    override fun deleteAll(databaseTable: DatabaseTable): Int {
        val uri = sdkProviderUris.uriFor(databaseTable)
        "Delete all items uri: $uri"
        // Mode 0 deletes with a null selection, so every row the Uri addresses is removed.
        val operation = ProviderActionFunction(uri, 0)
        return executeTransaction(contentResolver, uri, operation) as? Int ?: 0
    }

    override fun deleteOlderThan(databaseTable: DatabaseTable, olderThan: Long): Int {
        val uri = sdkProviderUris.uriFor(databaseTable)
        // Only strictly older rows go: a row stamped exactly at olderThan is kept.
        val operation = DeleteOlderFunction(uri, olderThan)
        return executeTransaction(contentResolver, uri, operation) as? Int ?: 0
    }

    override fun queryTaskNames(databaseTable: DatabaseTable): ArrayList<Any?> {
        val items = ArrayList<Any?>()
        // Mode 1 reads task_name as a string for each row and drops nulls; queryTaskIds uses mode
        // 0 to read longs.
        val operation = CursorOperationFunction(databaseTable, "task_name", items, 1)
        queryDistinct(databaseTable, "task_name", emptyList(), emptyList(), operation)
        return items
    }

    override fun queryTaskIds(
        databaseTable: DatabaseTable,
        selection: List<String>,
        selectionArgs: List<String>,
    ): ArrayList<Any?> {
        val items = ArrayList<Any?>()
        val operation = CursorOperationFunction(databaseTable, "task_id", items, 0)
        queryDistinct(databaseTable, "task_id", selection, selectionArgs, operation)
        return items
    }

    fun queryDistinct(
        table: DatabaseTable,
        columnName: String,
        columnsWhereName: List<String>,
        columnsWhereValue: List<String>,
        operation: CursorOperationFunction,
    ): ArrayList<Any?> {
        val items = ArrayList<Any?>()
        val uri = sdkProviderUris.uriFor(table)
        // The DISTINCT keyword travels inside the single projection entry, for example "DISTINCT
        // task_id".
        val projection = listOf("DISTINCT $columnName").toTypedArray<String>()
        val selection = buildWhereClause(columnsWhereName, columnsWhereValue)
        val selectionArgs = columnsWhereValue.toTypedArray<String>()
        val transaction = QueryCursorFunction(uri, projection, selection, selectionArgs, operation)
        executeTransaction(contentResolver, uri, transaction)
        return items
    }

    /**
     * Acquires a [ContentProviderClient] for [uri], runs [transaction] with it and releases the
     * client afterwards. Exceptions are reported and yield null.
     *
     * @param contentResolver used to get the client.
     * @param transaction a function that receives a nullable [ContentProviderClient] instance.
     */
    fun executeTransaction(contentResolver: ContentResolver, uri: Uri, transaction: Function1<Any?, Any?>): Any? {
        try {
            // The client is null when no provider matches the Uri; the query and delete functions
            // then return without touching data.
            val client = contentResolver.acquireContentProviderClient(uri)
            val result = transaction(client)
            if (deviceSdk.isNewerSdk()) {
                @Suppress("DEPRECATION")
                client?.release()
            } else {
                @Suppress("DEPRECATION")
                client?.release()
            }
            return result
        } catch (err: Exception) {
            // Exceptions from acquiring, running or releasing end here, and the method then
            // returns null.
            crashReporter.report(err, "Exception when executing transaction in ContentProviderDataBaseSource")
        }
        return null
    }

    companion object {
        /**
         * Build a list of equals on clause to be used in the selection of a query.
         *
         * @param names the columns names to query
         * @param values the values of the columns to query
         */
        fun buildWhereClause(names: List<String>, values: List<String>): String? {
            // If either list is empty the result is null, so the query has no selection and
            // matches every row.
            if (names.isEmpty() || values.isEmpty()) return null
            // Names that are all equal are joined with OR and mixed names with AND: [a, a] gives
            // "a = ? OR a = ?", while [a, b] gives "a = ? AND b = ?".
            val and = names.any { it != names.first() }
            return buildString {
                names.withIndex().forEach { (index, value) ->
                    append("$value = ?")
                    if (index < names.size - 1) {
                        if (and) append(" AND ") else append(" OR ")
                    }
                }
            }
        }

        /**
         * Support function to build the "IN" clause using all values as pre-computed strings.
         *
         * @param columnName the table column name.
         * @param items the values to create the clause.
         */
        fun buildInClause(columnName: String, items: List<String>): String {
            // Each value is quoted with inner quotes doubled, so id with [x, o'k] gives "id IN
            // ('x', 'o''k')".
            return if (items[0] is String) {
                "$columnName IN (${items.joinToString(transform = QuoteFunction.INSTANCE)})"
            } else {
                "$columnName IN (${items.joinToString()})"
            }
        }
    }
}
