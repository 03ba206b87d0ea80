package util

import database.DatabaseTable
import datasource.DataSource

object BundleUtils {
    /** Every row of the table, in id order. */
    @JvmStatic
    fun getAllRows(dataSource: DataSource, table: DatabaseTable): List<Any?> =
        dataSource.queryRows(table, null, emptyList(), emptyList())
}
