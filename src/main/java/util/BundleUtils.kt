/*
 * Static helpers for Java callers: read a whole table through DataSource.queryRows, store an enum
 * in a Bundle by name, and write a SharedPreferences string asynchronously.
 */
package util

import database.DatabaseTable
import datasource.DataSource

/**
 * An enum stored by name reads back only through valueOf with the same constant name, so renaming
 * a constant breaks values already stored.
 */
object BundleUtils {
    /** Every row of the table, in id order. */
    @JvmStatic
    fun getAllRows(dataSource: DataSource, table: DatabaseTable): List<Any?> =
        dataSource.queryRows(table, null, emptyList(), emptyList())

    /** Stores the enum by name. */
    @JvmStatic
    fun putEnum(bundle: android.os.Bundle, key: String, value: Enum<*>) = bundle.putString(key, value.name)

    /** Stores the string (null removes the key) at once in memory, written to disk in the background. */
    @JvmStatic
    fun putString(preferences: android.content.SharedPreferences, key: String, value: String?) =
        preferences.edit().putString(key, value).apply()
}
