/*
 * Checks that a stop command given a task name stops only the matching started task and its
 * current job, and leaves other tasks and their jobs running. Two tasks built by the same helper
 * are saved to the shared task repository taken from SdkHolder. The command is then run twice:
 * once with a stored name, and once with a name no task has.
 */
package commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import factory.JobIdFactory;
import java.util.Collections;
import locator.SdkHolder;
import locator.ServiceLocator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import repository.ConfigRepository;
import schedule.Schedule;
import schedule.ScheduleType;
import status.BaseTask;
import taskmodel.Task;
import taskmodel.TaskState;

/** The stop-task command finds a running task by name and stops it and its jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StopTaskCommandTest {

    /**
     * A minimal job that only fixes its job type. Its stopped flag is what the assertions read to
     * see whether the command reached the job.
     */
    private static class Job extends BaseTask {
        Job() {
            super(new JobIdFactory());
        }

        @Override
        public String getJobType() {
            return "THROUGHPUT_DOWNLOAD";
        }
    }

    /**
     * Builds a task with the given name that holds only the given job; every other constructor
     * argument is a fixed filler. Both tasks get the same id, 3, so the test tells them apart only
     * by name.
     */
    private static Task task(String name, BaseTask job) {
        return new Task(3L, name, "", Collections.emptyList(), Collections.emptyList(),
                new Schedule(ScheduleType.EVENT_BASED, 0L, false, false), Collections.singletonList(job),
                null, null, null, null, null, null, new ConfigRepository(), null, null, false, false,
                false, "", 0L, 0L, null, false, null, 0, null, null, null, 518225920);
    }

    @Test
    public void stopsTheNamedRunningTaskOnly() {
        ServiceLocator locator = SdkHolder.getInstance();
        Job runningJob = new Job();
        Job otherJob = new Job();
        Task running = task("daily", runningJob);
        Task other = task("hourly", otherJob);
        // Only the task to be stopped gets a running job. That lets the assertions check that this
        // job is stopped and then cleared from the task, while the other task's job is never
        // touched.
        running.setState(TaskState.STARTED);
        running.setRunningJob(runningJob);
        other.setState(TaskState.STARTED);
        locator.taskRepository().saveTask(running, true);
        locator.taskRepository().saveTask(other, true);

        new StopTaskCommand(locator, "daily").run();

        assertTrue(running.isStopped());
        assertEquals(TaskState.STOPPED, running.getState());
        assertTrue(runningJob.isStopped());
        assertNull(running.getRunningJob());
        assertFalse(other.isStopped());
        assertEquals(TaskState.STARTED, other.getState());
        assertFalse(otherJob.isStopped());

        // An unknown name stops nothing.
        new StopTaskCommand(locator, "weekly").run();
        // After the unmatched name, the task that was left running must still be STARTED.
        assertEquals(TaskState.STARTED, other.getState());
    }
}
