/*
 * Checks that ResultsHolder.isManualTaskRunning looks only at the running-tasks table. A task
 * named "manual" that is only scheduled does not count, but one in the running table does. Both
 * tables are reached through the repository that the service locator provides once it is attached
 * to the application.
 */
package app.taskstatus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import locator.SdkHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResultsHolderTest {

    /**
     * Builds one task row whose execution_time comes from the id, so id 3 gives 3000 and no two
     * rows share a time.
     */
    private static ContentValues task(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("execution_time", 1000L * id);
        values.put("run_count", 1);
        return values;
    }

    @Test
    public void manualTaskCountsOnlyWhenRunning() {
        SdkHolder.getServiceLocator().attach(RuntimeEnvironment.getApplication());
        ActiveTasksRepository repository = SdkHolder.getActiveTasksRepository();

        repository.getDataSource().insert(repository.getScheduledTasksTable(), task(1, "manual"));
        repository.getDataSource().insert(repository.getRunningTasksTable(), task(2, "core"));
        // A running task with another name plus a scheduled manual task still gives false.
        assertFalse(ResultsHolder.isManualTaskRunning());

        repository.getDataSource().insert(repository.getRunningTasksTable(), task(3, "manual"));
        assertTrue(ResultsHolder.isManualTaskRunning());
    }
}
