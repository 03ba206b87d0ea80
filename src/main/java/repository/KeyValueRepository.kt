/*
 * Every typed getter and setter goes through getString and putString on one table, so all types
 * share one key space.
 */
package repository

import android.content.ContentValues
import app.db.rows.KeyValueTableRow
import database.DatabaseTable
import datasource.DataSource

/** String values by key in a key-value table; booleans and timestamps are stored as their text. */
class KeyValueRepository(private val store: DataSource, private val table: DatabaseTable) {

    /**
     * Takes the first row with that key; a missing row or a null value gives defaultValue.
     */
    fun getString(key: String, defaultValue: String?): String? =
        (store.queryByColumns(table, listOf("key"), listOf(key)).firstOrNull() as KeyValueTableRow?)?.value ?: defaultValue

    /** A key written again replaces its earlier value (the key is unique). */
    fun putString(key: String, value: String) =
        store.insert(table, ContentValues().apply { put("key", key); put("value", value) })

    /**
     * A missing key reads as false; only the text true, in any case, reads as true.
     */
    fun getBoolean(key: String): Boolean = getString(key, null).toBoolean()

    fun putBoolean(key: String, value: Boolean) = putString(key, value.toString())

    /**
     * A missing key or text that is not a number reads as 0, which callers cannot tell from a
     * stored 0.
     */
    fun getTimestamp(key: String): Long = getString(key, null)?.toLongOrNull() ?: 0L

    fun putTimestamp(timestamp: Long, key: String) = putString(key, timestamp.toString())

    fun delete(key: String) = store.deleteWhereIn(table, "key", listOf(key))
}
