/*
 * Builds a legacy database with the key value and task table schemas, fills it with two keys and
 * one task row, then runs both LegacyMigrator steps and reads the outcome through the current
 * repositories. Only the known key is expected to arrive, and the task row's name, schedule time
 * and priority must survive the mapping into a Task.
 */
package app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.database.sqlite.SqliteTableDao;
import app.util3.Holder;
import database.KeyValueTable;
import database.TaskTable;
import java.util.Arrays;
import locator.SdkHolder;
import locator.ServiceLocator;
import mapping.TaskMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import repository.KeyValueRepository;
import repository.TaskRepository;
import taskmodel.Task;

/** Legacy migration: the earlier database's key values and tasks move into the current stores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LegacyMigratorTest {

    @Test
    public void migratesTheKnownKeysAndTheStoredTasks() {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        // The locator needs the application before it can hand out the current repositories used
        // below.
        locator.attach(RuntimeEnvironment.getApplication());
        KeyValueTable keyValues = new KeyValueTable();
        TaskTable tasks = new TaskTable();
        // A helper on its own database name; onCreate builds the legacy tables from the create
        // statements of the KeyValueTable and TaskTable definitions.
        SQLiteOpenHelper legacyHelper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "legacy-test", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : Arrays.asList(keyValues.getCreateTableSql(), tasks.getCreateTableSql())) db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SqliteTableDao legacyStore = new SqliteTableDao(legacyHelper);
        KeyValueRepository legacy = new KeyValueRepository(legacyStore, keyValues);
        legacy.putString("sdk_secret", "secret-1");
        // A key outside the migrated set, used to show that unknown keys stay behind.
        legacy.putString("unrelated_key", "x");
        ContentValues row = new ContentValues();
        // Column values for one task row, inserted straight through the DAO rather than through a
        // repository.
        row.put("id", 11L);
        row.put("name", "daily");
        row.put("data_endpoint", "back");
        row.put("schedule_type", "EVENT_BASED");
        row.put("schedule_time", 1234L);
        row.put("state", "READY");
        row.put("priority", 2);
        legacyStore.insert(tasks, row);

        KeyValueRepository current = locator.keyValueRepository();
        TaskRepository taskRepository = new TaskRepository();
        // The migrator reads legacy rows through the Holder and the legacy repository and writes
        // into taskRepository and current.
        LegacyMigrator migrator = new LegacyMigrator(new Holder(legacyStore, new TaskMapper(locator), tasks),
                taskRepository, legacy, current, locator.sdkPreferenceRepository(), legacyHelper);
        migrator.migrateDefaults();
        migrator.migrateTasks();

        assertEquals("secret-1", current.getString("sdk_secret", null));
        assertNull(current.getString("unrelated_key", null));
        // The first stored task is the migrated row; its schedule_time becomes the schedule's
        // execution time.
        Task task = taskRepository.tasks().get(0);
        assertEquals("daily", task.getName());
        assertEquals(1234L, task.getSchedule().getExecutionTimeMillis());
        assertEquals(2, task.getPriority());
    }
}
