/*
 * Drives three schedulers against Robolectric's shadows of AlarmManager and JobScheduler. The
 * alarm scheduler sets one alarm at the task's time, with the alarm-pipeline action in its
 * PendingIntent, and unschedule removes it. The long-running alarm scheduler sets a repeating
 * alarm, and stop clears it. The job scheduler posts one JobInfo with the task name in its
 * transient extras, and unschedule cancels it. Only the name, time and long-running flag vary
 * between tasks.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import crash.CrashReporter;
import device.DeviceSdk;
import io.sentry.hints.i_2;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import repository.ConfigRepository;
import schedule.Schedule;
import schedule.ScheduleType;
import scheduling.JobSchedulerTaskMapper;
import taskmodel.Task;

/** Tasks handed to the alarm and job pipelines show up in Android's AlarmManager and JobScheduler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskSchedulersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a task that differs only in name, execution time and long-running flag; every other
     * argument is fixed.
     */
    private static Task task(String name, long at, boolean longRunning) {
        return new Task(7L, name, "", Collections.emptyList(), Collections.emptyList(),
                new Schedule(ScheduleType.EVENT_BASED, at, longRunning, false), Collections.emptyList(),
                null, null, null, null, null, null, new ConfigRepository(), null, null, false, false,
                false, "", 0L, 0L, null, false, null, 0, null, null, null, 518225920);
    }

    @Test
    public void alarmPipelinesSetAndCancelTheTasksAlarms() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = org.robolectric.Shadows.shadowOf(alarmManager);
        // A minute ahead, so the alarm lies in the future and its trigger time can be compared
        // exactly.
        long at = System.currentTimeMillis() + 60_000L;
        Task task = task("daily", at, false);

        AlarmScheduler alarms = new AlarmScheduler(app, new DeviceSdk(), alarmManager, new i_2(),
                new app.core2.JobIdFactory(), new CrashReporter(), new ConfigRepository());
        alarms.schedule(task, false);
        assertEquals(1, shadow.getScheduledAlarms().size());
        assertEquals(at, shadow.peekNextScheduledAlarm().triggerAtTime);
        // The intent saved inside the alarm's PendingIntent is read back to check its action.
        assertEquals("com.raltatia.sdk.data.receiver.ALARM_PIPELINE",
                org.robolectric.Shadows.shadowOf(shadow.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
        alarms.unschedule(task);
        assertTrue(shadow.getScheduledAlarms().isEmpty());

        LongRunningAlarmScheduler longRunning = new LongRunningAlarmScheduler(app, alarmManager, new i_2(),
                new DeviceSdk(), new CrashReporter());
        // A new task with the same name is passed to stop, so the cancel works from the task's
        // fields rather than from the object that was scheduled.
        longRunning.schedule(task("long", at, true), false);
        // The long-running alarm repeats every 180000 ms, three minutes.
        assertEquals(180_000L, shadow.peekNextScheduledAlarm().interval);
        longRunning.stop(task("long", at, true));
        assertTrue(shadow.getScheduledAlarms().isEmpty());
    }

    @Test
    public void jobPipelineSchedulesTheOneTaskJobWithItsExtras() {
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        AndroidJobScheduler jobs = new AndroidJobScheduler(app, new DeviceSdk(), jobScheduler,
                new JobSchedulerTaskMapper(), new CrashReporter());
        // The execution time is a second in the past, yet the job is still queued, with the max
        // execution delay checked below.
        jobs.schedule(task("long", System.currentTimeMillis() - 1000L, true), false);

        assertEquals(1, jobScheduler.getAllPendingJobs().size());
        JobInfo job = jobScheduler.getAllPendingJobs().get(0);
        assertEquals(1122115566, job.getId());
        assertEquals(3000L, job.getMaxExecutionDelayMillis());
        // The task name travels in the transient extras, which JobScheduler does not persist with
        // the job.
        assertEquals("long", job.getTransientExtras().getString("TASK_NAME"));
        assertEquals("com.raltatia.sdk.data.task.LongRunningJobService", job.getService().getClassName());

        // This task has a different time but the same name and flag, and it still cancels the job,
        // so the job is found by the task and not by its schedule time.
        jobs.unschedule(task("long", 0L, true));
        assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
    }
}
