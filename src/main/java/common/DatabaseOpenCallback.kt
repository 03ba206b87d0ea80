/*
 * Tells Room how to build, drop and check the two tables of this database. createAllTables builds
 * them from scratch, and dropAllTables clears them when Room rebuilds destructively.
 * onValidateSchema runs after migrations to confirm that each table still holds every expected
 * column.
 */
package common

import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Open-helper delegate of the speed_frontend database at version 3040000: the speed_test table as
 * the migrations leave it, and app_choice.
 */
class DatabaseOpenCallback(private val database: RoomDatabase) : RoomOpenHelper.Delegate(3040000) {

    override fun createAllTables(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets this run on a file that already has the table; the defaults of -1 and
        // 0 on the last three columns give a value to rows inserted without them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `speed_test` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `time` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `connection_type` INTEGER NOT NULL, `network_name` TEXT, `network_name_sim` TEXT, `latency` INTEGER NOT NULL, `download_speed` INTEGER NOT NULL, `upload_speed` INTEGER NOT NULL, `public_ip` TEXT, `internal_ip` TEXT, `ssid` TEXT, `app_performance` TEXT, `network_type` INTEGER NOT NULL DEFAULT -1, `download_size` INTEGER NOT NULL DEFAULT 0, `upload_size` INTEGER NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_choice` (`name` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`name`))")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `speed_test`")
        db.execSQL("DROP TABLE IF EXISTS `app_choice`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    override fun onOpen(db: SupportSQLiteDatabase) {}

    /** After a migration each table must have the columns the DAOs read. */
    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val expected = mapOf(
            "speed_test" to listOf("id", "name", "time", "latitude", "longitude", "connection_type", "network_name",
                "network_name_sim", "latency", "download_speed", "upload_speed", "public_ip", "internal_ip", "ssid",
                "app_performance", "network_type", "download_size", "upload_size"),
            "app_choice" to listOf("name", "position"))
        for ((table, columns) in expected) {
            // Only column names are compared, and only for presence: extra columns or changed
            // types and nullability still pass, so a speed_test with a nineteenth column
            // validates.
            val found = TableInfo.read(db, table).columns.keys
            if (!found.containsAll(columns)) {
                // Stops at the first failing table, so the message names only that table even when
                // both are wrong.
                return RoomOpenHelper.ValidationResult(false, "$table: expected $columns, found $found")
            }
        }
        return RoomOpenHelper.ValidationResult(true, null)
    }
}
