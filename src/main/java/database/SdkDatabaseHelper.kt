/*
 * Opens the SDK database at version 1 and creates all the given tables on first use.
 */
package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The task SDK's local SQLite database, holding the given tables.
 */
class SdkDatabaseHelper(
    context: Context,
    private val tables: List<DatabaseTable>,
) : SQLiteOpenHelper(context, "raltatia-database", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        tables.forEach { db.execSQL(it.createTableSql) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Upgrading only adds missing tables. Every CREATE uses IF NOT EXISTS, so existing tables
        // keep their columns.
        onCreate(db)
    }
}
