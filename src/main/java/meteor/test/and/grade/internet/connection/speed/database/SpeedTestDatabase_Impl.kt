/*
 * Implements the abstract Room database with the pieces Room needs at runtime: an open helper that
 * checks the stored schema, an invalidation tracker for the speed_test and app_choice tables,
 * table clearing, and lazily created DAOs. Room calls createOpenHelper and
 * createInvalidationTracker while it builds the database. Each DAO getter creates its DAO on first
 * use, passing this database, and returns that same object afterwards.
 */
package meteor.test.and.grade.internet.connection.speed.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import common.DatabaseOpenCallback
import app.speedtest.database.SpeedTestDao
import dao.AppChoiceDao
import java.util.Arrays
import java.util.Collections

@Suppress(names = arrayOf("DEPRECATION"))
class SpeedTestDatabase_Impl : SpeedTestDatabase() {
  /**
   * Volatile so that the unlocked read in the getter sees a DAO fully published by another thread.
   */
  @Volatile
  private var _speedTestDao: AppChoiceDao? = null

  @Volatile
  private var _appChoiceDao: SpeedTestDao? = null

  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper compares these two schema identity strings against the values stored in the
    // database file when it opens the file.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, DatabaseOpenCallback(this),
    "4932b0d48128a92d2a08776c56036c55",
    "9f6e23e5f2134d9e3098074f2d5ad524")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context, config.name,
        _openCallback)
    // The factory taken from the configuration chooses the SQLite helper implementation; this
    // class supplies only the context, the name and the callback.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // There are no shadow tables or views, so change notifications track only these two table
    // names.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "speed_test","app_choice")
  }

  override fun clearAllTables() {
    // Throws when called on the main thread, even though getInstance allows DAO queries there.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // Both deletes run in one transaction, so if one throws, neither table is emptied.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `speed_test`")
      _db.execSQL("DELETE FROM `app_choice`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // This runs in finally, so the WAL is checkpointed even after a failed delete. VACUUM
      // follows only when no outer transaction is still open, because SQLite refuses VACUUM inside
      // a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    // Each DAO is mapped to an empty list, so neither DAO requires a type converter from the
    // builder.
    _typeConvertersMap.put(SpeedTestDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(AppChoiceDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out
        AutoMigrationSpec>>()
    // The set is empty, so no auto-migration specs are required; the upgrade path is the manual
    // migrations added in getInstance.
    return _autoMigrationSpecsSet
  }

  override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      @JvmSuppressWildcards AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: List<Migration> = Arrays.asList()
    return _autoMigrations
  }

  override fun speedTestDao(): AppChoiceDao {
    // Double-checked lazy init. The volatile read skips locking once the DAO is set, and the
    // second null check under the lock stops two threads from each creating a DAO.
    if (_speedTestDao != null) {
      return _speedTestDao!!
    }
    synchronized(this) {
      if (_speedTestDao == null) {
        _speedTestDao = AppChoiceDao(this)
      }
      return _speedTestDao!!
    }
  }

  /**
   * Follows the same pattern as speedTestDao and locks on the same object, this.
   */
  override fun appChoiceDao(): SpeedTestDao {
    if (_appChoiceDao != null) {
      return _appChoiceDao!!
    }
    synchronized(this) {
      if (_appChoiceDao == null) {
        _appChoiceDao = SpeedTestDao(this)
      }
      return _appChoiceDao!!
    }
  }
}
