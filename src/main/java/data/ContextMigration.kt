/*
 * Moves the schema from 3037000 to 3038000 by creating app_choice. If the legacy database file
 * exists, it then copies that file's rows into the new table. Each legacy row becomes one name and
 * position pair.
 */
package data

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * 3037000 -> 3038000: creates app_choice and carries over the choices kept in the legacy
 * app_choice_cache database (KEY_NAME, KEY_ORDER) that [legacyHelper] opens.
 */
class ContextMigration(private val context: Context, private val legacyHelper: SQLiteOpenHelper) :
    Migration(3037000, 3038000) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_choice` (`name` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`name`))")
        // Checking for the file first keeps readableDatabase from creating an empty legacy
        // database.
        if (!context.getDatabasePath("app_choice_cache").exists()) {
            return
        }
        legacyHelper.readableDatabase.rawQuery("SELECT KEY_NAME, KEY_ORDER FROM app_choice_cache", null).use { cursor ->
            while (cursor.moveToNext()) {
                // Null names are skipped, because name is NOT NULL in app_choice.
                if (!cursor.isNull(0)) {
                    // INSERT OR REPLACE keeps the last legacy row of a repeated name.
                    db.execSQL("INSERT OR REPLACE INTO `app_choice` (`name`, `position`) VALUES (?, ?)",
                        arrayOf<Any>(cursor.getString(0), cursor.getInt(1)))
                }
            }
        }
        legacyHelper.close()
    }
}
