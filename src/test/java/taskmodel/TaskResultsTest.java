/*
 * Checks that a job's final result reaches the task's results table and that a later error still
 * moves the task to ERROR. LatencyJob reports a progress result and then completes with a fixed
 * JobResult. The test wires it to a Task backed by a DatabaseJobResultRepository over a SQLite
 * dao, runs it, and reads the rows back by task name through the same dao.
 */
package taskmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.database.sqlite.SqliteTableDao;
import app.db.rows.JobResultTableRow;
import database.JobResultsTable;
import database.SdkDatabaseHelper;
import factory.JobIdFactory;
import java.util.Collections;
import java.util.List;
import jobresults.DatabaseJobResultRepository;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import repository.ConfigRepository;
import schedule.Schedule;
import schedule.ScheduleType;
import status.BaseTask;
import status.JobResult;

/** The final result a job reports to its task goes into the task's results table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskResultsTest {

    /** A job that reports one result record when it runs. */
    private static final class LatencyJob extends BaseTask {
        LatencyJob() {
            super(new JobIdFactory());
        }

        @Override
        public String getTypeName() {
            return "HTTP_HEAD_LATENCY";
        }

        @Override
        public void runJob(long taskId, String taskName, String dataEndpoint, boolean isManualExecution) {
            // The test expects exactly one stored row afterwards, so this progress report must not
            // add a row of its own.
            getTask().onResult(getTypeName(), "progress");
            getTask().complete(getTypeName(), new JobResult() {
                @Override public long getId() { return 1L; }
                @Override public long getTaskId() { return taskId; }
                @Override public String getTaskName() { return taskName; }
                @Override public String getJobType() { return "HTTP_HEAD_LATENCY"; }
                @Override public String getDataEndpoint() { return dataEndpoint; }
                @Override public long getTimeOfResult() { return 1000L; }
                // populateJson supplies the data column: the stored text must be exactly
                // {"latency_ms":42}, as the assertion below requires.
                @Override public void populateJson(JSONObject json) {
                    try {
                        json.put("latency_ms", 42);
                    } catch (org.json.JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }

    @Test
    public void theTaskStoresTheFinalResultItsJobReports() {
        Application app = RuntimeEnvironment.getApplication();
        JobResultsTable table = new JobResultsTable();
        // The helper is given only the results table, and this one dao serves both the repository
        // and the query below.
        SqliteTableDao dao = new SqliteTableDao(new SdkDatabaseHelper(app, Collections.singletonList(table)));
        LatencyJob job = new LatencyJob();
        // Id 5 and name "daily" are what the row checks expect; besides the job list, the results
        // repository and a ConfigRepository, the arguments are nulls, empty lists, empty strings,
        // zeros and false.
        Task task = new Task(5L, "daily", "endpoint", Collections.emptyList(), Collections.emptyList(),
                new Schedule(ScheduleType.EVENT_BASED, 0L, false, false), Collections.singletonList(job),
                new DatabaseJobResultRepository(dao, table), null, null, null, null, null, new ConfigRepository(),
                null, null, false, false, false, "", 0L, 0L, null, false, null, 0, null, null, null, 0);
        // The job reports through getTask(), so it has to be linked to the task before start.
        job.setTask(task);

        // The rows are read right after start returns, so the run and the storing of its result
        // both happen within this call.
        job.start(task.getId(), task.getName(), task.getDataEndpoint(), false);

        List<Object> rows = dao.queryByColumns(table, Collections.singletonList("task_name"), Collections.singletonList("daily"));
        assertEquals(1, rows.size());
        JobResultTableRow row = (JobResultTableRow) rows.get(0);
        assertEquals(5L, row.getTaskId());
        assertEquals("HTTP_HEAD_LATENCY", row.getType());
        assertEquals("{\"latency_ms\":42}", row.getData());

        // With the result already stored, an error report from the same job type still sets the
        // task's state to ERROR.
        task.onError("HTTP_HEAD_LATENCY", "timeout");
        assertEquals(TaskState.ERROR, task.getState());
    }
}
