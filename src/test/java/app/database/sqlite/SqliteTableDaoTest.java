/*
 * Builds a SqliteTableDao over a helper made with the job results table and inserts three rows for
 * two tasks. It then checks the queries and each delete method in turn. The deletes run in order,
 * so each count depends on what the earlier ones removed.
 */
package app.database.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import org.robolectric.RuntimeEnvironment;
import app.db.rows.JobResultTableRow;
import database.JobResultsTable;
import database.SdkDatabaseHelper;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job results stored in the SDK's local database, read back and trimmed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SqliteTableDaoTest {

    /**
     * data is built from time, so each row can be told apart by its payload.
     */
    private static ContentValues result(long taskId, String taskName, long time) {
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("task_name", taskName);
        values.put("type", "THROUGHPUT_DOWNLOAD");
        values.put("time_in_millis", time);
        values.put("data", "{\"speed\":" + time + "}");
        return values;
    }

    @Test
    public void storesQueriesAndTrimsJobResults() {
        JobResultsTable table = new JobResultsTable();
        SqliteTableDao dao = new SqliteTableDao(
                new SdkDatabaseHelper(RuntimeEnvironment.getApplication(), Collections.singletonList(table)));
        dao.insert(table, result(7, "daily", 1000));
        dao.insert(table, result(7, "daily", 2000));
        dao.insert(table, result(9, "manual", 3000));

        // Distinct task ids: 7 appears once despite having two rows, followed by 9.
        assertEquals(Arrays.asList(7L, 9L), dao.queryTaskIds(table, Collections.emptyList(), Collections.emptyList()));
        assertEquals(Arrays.asList("daily", "manual"), dao.queryTaskNames(table));
        List<Object> daily = dao.queryByColumns(table, Collections.singletonList("task_name"), Collections.singletonList("daily"));
        assertEquals(2, daily.size());
        JobResultTableRow first = (JobResultTableRow) daily.get(0);
        // first is the row inserted with time 1000.
        assertEquals(1000L, first.getTimeInMillis());
        assertEquals("{\"speed\":1000}", first.getData());

        // Rows stamped before the cutoff go; the one stamped exactly at it stays.
        assertEquals(1, dao.deleteOlderThan(table, 2000));
        assertNull(dao.getById(table, first.getId()));
        // Id 3 removes the third inserted row (task 9, time 3000), since SQLite numbers the rows
        // of a new table 1, 2, 3.
        assertEquals(1, dao.deleteByIds(table, Collections.<Number>singletonList(3L)));
        // Only the daily row at 2000 remains, so the count is 1, and deleteAll then finds nothing.
        assertEquals(1, dao.deleteWhereIn(table, "task_name", Collections.singletonList("daily")));
        assertEquals(0, dao.deleteAll(table));
    }
}
