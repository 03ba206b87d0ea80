/*
 * Declares the app's Room database and hands out one shared instance of it. getInstance builds the
 * instance lazily under a lock, registers the schema migrations and a creation callback, and
 * permits queries on the main thread. The migrations are companion fields built from
 * SpeedTestMigration. Ten of them jump from an older version straight to 3037000, a
 * ContextMigration made from the caller's context sits in the middle of the list, and the last two
 * step from 3038000 to 3039000 and from 3039000 to 3040000.
 */
package meteor.test.and.grade.internet.connection.speed.database

import android.content.Context
import androidx.room.Room
import g1.RoomDatabase
import data.ContextMigration
import app.speedtest.database.SpeedTestDao
import data.SpeedTestDatabaseCallback
import app.speedtest.database.SpeedTestMigration
import dao.AppChoiceDao
import app.legacy.ChoiceCacheHelper as ContextHelper

abstract class SpeedTestDatabase : RoomDatabase(){
    /**
     * speedTestDao hands out an AppChoiceDao, and appChoiceDao below hands out a SpeedTestDao.
     */
    abstract fun speedTestDao(): AppChoiceDao
    abstract fun appChoiceDao(): SpeedTestDao

    companion object {

        /**
         * Public and mutable. getInstance fills it on the first call and returns the same object
         * for as long as it stays non-null.
         */
        @JvmField
        var instance: SpeedTestDatabase? = null

        val lock = Any()

        @JvmStatic
        fun getInstance(context: Context): SpeedTestDatabase {
            // Every call takes the lock, even after the instance exists, so concurrent first calls
            // cannot build two databases.
            synchronized(lock) {
                if (instance == null) {
                    // The migration uses the caller's context, but Room receives the application
                    // context, so a database that outlives the caller keeps no reference to the
                    // caller's context.
                    val migrationContext = ContextMigration(context, ContextHelper(context))
                    val mContext = context.applicationContext
                    // Room chains migrations by their start and end versions. A database at
                    // 3021000 therefore reaches 3037000 in a single step. allowMainThreadQueries
                    // lets DAO calls run on the UI thread without Room throwing.
                    instance = Room.databaseBuilder(
                        mContext,
                        SpeedTestDatabase::class.java, "speed_frontend")
                        .addMigrations(
                            migration3021000,
                            migration3022000,
                            migration3024000,
                            migration3025000,
                            migration3027000,
                            migration3029000,
                            migration3030000,
                            migration3031000,
                            migration3033000,
                            migration3035000,
                            migrationContext,
                            migration3038000,
                            migration3039000
                        )
                        .addCallback(SpeedTestDatabaseCallback())
                        .allowMainThreadQueries()
                        .build()

                }
                return instance!!
            }
        }

        // Migration from the given version straight to 3037000
        @JvmStatic
        fun migrationTo3037000(startVersion: Int): SpeedTestMigration {
            // For example, migrationTo3037000(3021000) yields a migration from 3021000 to 3037000,
            // carrying the same third argument, 2, as every other migration built here.
            return SpeedTestMigration(startVersion, 3037000, 2)
        }

        val migration3021000 = migrationTo3037000(3021000)

        val migration3022000 = migrationTo3037000(3022000)

        val migration3024000 = migrationTo3037000(3024000)

        val migration3025000 = migrationTo3037000(3025000)

        val migration3027000 = migrationTo3037000(3027000)

        val migration3029000 = migrationTo3037000(3029000)

        val migration3030000 = migrationTo3037000(3030000)

        val migration3031000 = migrationTo3037000(3031000)

        val migration3033000 = migrationTo3037000(3033000)

        val migration3035000 = migrationTo3037000(3035000)

        /**
         * Unlike the jumps above, these two each cover a single version step and carry their own
         * third argument, 0 and 1.
         */
        val migration3038000 = SpeedTestMigration(
            3038000,
            3039000,
            0
        )

        val migration3039000 = SpeedTestMigration(
            3039000,
            3040000,
            1
        )

    }
}
