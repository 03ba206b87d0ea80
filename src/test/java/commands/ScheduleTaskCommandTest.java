/*
 * Runs ScheduleTaskCommand against the shared locator and checks the saved tasks and the alarms
 * they set. StopTaskCommand then marks one task stopped, and MultiActionCommand with action 3
 * clears every task and alarm. The tasks are kept in the order they were scheduled, which the
 * index lookups below depend on.
 */
package commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import locator.SdkHolder;
import locator.ServiceLocator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import schedule.Schedule;
import schedule.ScheduleType;
import taskmodel.Task;

/** Schedule task: a custom task is built for the job asked for, saved and its alarm set; then stopped and unscheduled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScheduleTaskCommandTest {

    @Test
    public void schedulesACustomTaskAndStopsIt() {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        // The locator is static and may hold other tests' tasks, so it is cleared before counting.
        new MultiActionCommand(locator, 3).run();
        ShadowAlarmManager alarms = Shadows.shadowOf(
                (AlarmManager) locator.getApplication().getSystemService(Context.ALARM_SERVICE));
        // Two minutes ahead; both the task's execution time and the alarm's trigger time must
        // equal it.
        long at = System.currentTimeMillis() + 120_000L;
        Schedule schedule = new Schedule(ScheduleType.EVENT_BASED, at, false, false);

        // No job named: nothing is scheduled.
        new ScheduleTaskCommand(locator, 21L, "custom", "", schedule, "").run();
        assertTrue(locator.taskRepository().tasks().isEmpty());

        // The task is named from the job: DOWNLOAD_SPEED becomes manual-sdk-job-download_speed.
        new ScheduleTaskCommand(locator, 21L, "custom", "DOWNLOAD_SPEED", schedule, "").run();
        Task task = locator.taskRepository().tasks().get(0);
        assertEquals("manual-sdk-job-download_speed", task.getName());
        assertEquals(at, task.getSchedule().getExecutionTimeMillis());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime);

        // A name override renames the task.
        new ScheduleTaskCommand(locator, 22L, "custom", "LATENCY", schedule, "nightly").run();
        // The second task is added after the first, at index 1, and the last argument replaces its
        // name.
        assertEquals("nightly", locator.taskRepository().tasks().get(1).getName());

        // Stopping by name only marks the task; it stays in the repository until action 3 removes
        // it.
        new StopTaskCommand(locator, "nightly").run();
        assertTrue(locator.taskRepository().tasks().get(1).isStopped());
        new MultiActionCommand(locator, 3).run();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(locator.taskRepository().tasks().isEmpty());
    }
}
