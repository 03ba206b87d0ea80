/*
 * Runs DataTransferCheckTask in two setups. Over a job results repository, a config max age makes
 * it delete old rows; over a DataUsageReader, a download limit decides whether it fails. prepare
 * gives the job a config and a listener that records finished results and error messages in lists
 * the tests check. The guard test starts the job on its own thread, then moves the traffic counter
 * and the clock so the job measures a known rate.
 */
package app.jobs.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.database.sqlite.SqliteTableDao;
import app.legacy.ChoiceCacheHelper;
import app.netconfig.DataLimits;
import database.JobResultsTable;
import datausage.DataUsageReader;
import factory.JobIdFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import jobresults.DatabaseJobResultRepository;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;
import results.DataUsageSample;
import status.JobConfig;
import status.TaskListener;

/** Data-transfer guard (mode 0) and old-result trim (mode 1), started as the pipeline does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataTransferCheckTaskTest {
    /**
     * JUnit makes a new test instance per test, so these lists start empty each time.
     */
    private final List<Object> finished = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    /**
     * The thread tagging hooks do nothing in this test.
     */
    private final traffic.DateTimeRepository tagger = new traffic.DateTimeRepository() {
        @Override public void tagThread(Thread thread) { }
        @Override public void untagThread(Thread thread) { }
    };

    private void prepare(DataTransferCheckTask job, JobConfig config) {
        job.setConfig(config);
        job.setTask(new TaskListener() {
            @Override public void onResult(String jobType, Object result) { }
            @Override public void onFinished(String jobType, Object result) { finished.add(result); }
            @Override public void onError(String jobType, String message) { errors.add(message); }
        });
    }

    @Test
    public void trimDeletesResultsOlderThanTheMaxAge() {
        Application app = RuntimeEnvironment.getApplication();
        JobResultsTable table = new JobResultsTable();
        // The helper opens a database named sdk_results at version 1; the table is created by hand
        // below.
        ChoiceCacheHelper helper = new ChoiceCacheHelper(app, "sdk_results", 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(table.getCreateTableSql());
        long now = System.currentTimeMillis();
        // Rows aged 10 s, 25 h and about 55.6 h against a max age of 86,400,000 ms (24 h): only
        // the 10 s row should remain.
        for (long age : new long[] {10_000L, 90_000_000L, 200_000_000L}) {
            ContentValues row = new ContentValues();
            row.put("task_name", "daily");
            row.put("time_in_millis", now - age);
            db.insert("job_results", null, row);
        }
        DataTransferCheckTask job = new DataTransferCheckTask(
                new DatabaseJobResultRepository(new SqliteTableDao(helper), table), tagger, new JobIdFactory());
        prepare(job, new JobConfig(null, null, new DataLimits(0L, 0L, 0L), 86_400_000L));

        // 3L becomes the job id that the finished marker reports.
        job.start(3L, "daily", "endpoint", false);

        try (Cursor cursor = db.rawQuery("SELECT time_in_millis FROM job_results", null)) {
            assertEquals(1, cursor.getCount());
        }
        assertEquals("TRIM_DATABASE_TABLES", job.name());
        DataUsageSample marker = (DataUsageSample) finished.get(0);
        assertEquals(3L, marker.getJobId());
        // The trim's finished marker carries zero bytes.
        assertEquals(0L, marker.getBytes());
    }

    private void runGuard(long downloadThresholdKbps, int receivedBytes) throws Exception {
        DataTransferCheckTask job = new DataTransferCheckTask(new DataUsageReader(), tagger, new JobIdFactory());
        // Here the max age is 0, and the download threshold comes from the caller.
        prepare(job, new JobConfig(null, null, new DataLimits(downloadThresholdKbps, 0L, 1000L), 0L));
        // Baseline received-bytes counter, set before the job starts.
        ShadowTrafficStats.setTotalRxBytes(1_000_000);
        Thread worker = new Thread(() -> job.start(4L, "bg", "endpoint", false));
        worker.start();
        // The 300 ms wait lets the job take its first reading before the counter and the clock
        // move.
        Thread.sleep(300);
        // While the job samples, 2 s pass on the device clock and receivedBytes come in
        ShadowTrafficStats.setTotalRxBytes(1_000_000 + receivedBytes);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        // join waits up to 5 s before the tests read the lists.
        worker.join(5000);
    }

    @Test
    public void aHighTransferRateStopsTheJob() throws Exception {
        // 4,000,000 bytes in 2 s is 2000 kB/s, above the 500 kB/s limit
        runGuard(500L, 4_000_000);
        // Exactly one error and no finished result.
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).endsWith("data transfer too high"));
        assertTrue(finished.isEmpty());
    }

    @Test
    public void aLowTransferRatePasses() throws Exception {
        // 200,000 bytes in 2 s is 100 kB/s, under the limit
        runGuard(500L, 200_000);
        assertTrue(errors.isEmpty());
        assertEquals(1, finished.size());
        // A passing guard finishes with a null result, unlike the trim's marker.
        assertNull(finished.get(0));
    }
}
