package util

import database.DatabaseTable
import datasource.DataSource

object BundleUtils {
    /** Every row of the table, in id order. */
    @JvmStatic
    fun getAllRows(dataSource: DataSource, table: DatabaseTable): List<Any?> =
        dataSource.queryRows(table, null, emptyList(), emptyList())

    /** Stores the enum by name. */
    @JvmStatic
    fun putEnum(bundle: android.os.Bundle, key: String, value: Enum<*>) = bundle.putString(key, value.name)
}
