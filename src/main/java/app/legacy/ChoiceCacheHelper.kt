package app.legacy

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Open helper for choice cache db
 */
class ChoiceCacheHelper : SQLiteOpenHelper {
    // 0: opened with a given name and version, creates no tables; 1: the choice cache database
    private val variant: Int

    constructor(context: Application, databaseName: String, version: Int) : super(context, databaseName, null, version) {
        variant = 0
    }

    constructor(context: Context?) : super(context, "app_choice_cache", null, 2) {
        variant = 1
    }

    /**
     * Variant 0 leaves a newly created database without any tables.
     */
    override fun onCreate(database: SQLiteDatabase) {
        when (variant) {
            0 -> return
            else -> database.execSQL("create table app_choice_cache (KEY_NAME,KEY_ORDER)")
        }
    }

    /**
     * No upgrade steps run, so going from version 1 to 2 keeps the existing schema and rows as
     * they are.
     */
    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
