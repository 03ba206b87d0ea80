/*
 * Tests a task's trigger lifecycle through the SDK's shared ServiceLocator, using a stub job the
 * test can observe. Each test schedules a one-job task with the private schedule helpers, which
 * first run MultiActionCommand to clear any earlier task. It then drives the task with broadcasts
 * (screen on/off, shutdown, boot), a fired alarm, or a repeated screen-on, idling the main looper
 * after each so that receivers run. CountingJob reports each run through a latch the test can
 * replace; when it holds, it blocks until onTaskStop releases it, which is how the screen-off stop
 * is seen. Every test ends with MultiActionCommand so that the static locator holds no task for
 * the next one.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import commands.MultiActionCommand;
import factory.JobIdFactory;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import locator.SdkHolder;
import locator.ServiceLocator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import schedule.Schedule;
import schedule.ScheduleType;
import status.BaseTask;
import taskmodel.Task;
import taskmodel.TaskState;
import trigger.TriggerCategory;
import trigger.TriggerEvent;

/**
 * A scheduled task's screen-on trigger makes it run its jobs (a boot task's does not); screen off stops it; consent off
 * unregisters its receiver.
 * A due alarm runs it too; a finished run leaves it ready for the next trigger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenTriggerTaskTest {

    /**
     * Job whose runs and stops can be observed from the test thread while it runs on another.
     */
    private static class CountingJob extends BaseTask {
        /**
         * Volatile because tests swap in a fresh latch between runs while the job thread reads it;
         * a count of 1 means the job has not run since the last reset.
         */
        volatile CountDownLatch ran = new CountDownLatch(1);
        /** Counted down by a stop; a job that holds runs until then. */
        final CountDownLatch stop = new CountDownLatch(1);
        /**
         * When true, runJob blocks on stop for up to 10 seconds, keeping the task running long
         * enough for a screen-off to stop it mid-run.
         */
        final boolean holds;

        CountingJob(boolean holds) {
            super(new JobIdFactory());
            this.holds = holds;
        }

        @Override
        public String getJobType() {
            return "COUNTING";
        }

        @Override
        public void runJob(long taskId, String taskName, String dataEndpoint, boolean isManualExecution) {
            // Counted down before any wait, so the test sees the run begin even while the job is
            // still holding.
            ran.countDown();
            try {
                if (holds) stop.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the code running the job can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void onTaskStop(long jobId, String taskName) {
            // The base class handles the stop first (isStopped is asserted after screen off), and
            // only then is the held runJob released.
            super.onTaskStop(jobId, taskName);
            stop.countDown();
        }
    }

    /** Schedules a screen-on task with the job, due at [at], as ScheduleTaskCommand does. */
    private static void schedule(ServiceLocator locator, CountingJob job, long at) {
        schedule(locator, job, at, TriggerEvent.SCREEN_ON);
    }

    /**
     * Builds the task the way the command does: start trigger on, stop trigger SCREEN_OFF (both
     * looked up in the locator's trigger registry), an EVENT_BASED schedule due at at, and the
     * single job.
     */
    private static void schedule(ServiceLocator locator, CountingJob job, long at, TriggerEvent on) {
        // Clears any task left from an earlier test before the new one is added.
        new MultiActionCommand(locator, 3).run();
        Task task = new Task(31L, "on-screen", "", Collections.singletonList(locator.triggerRegistry().findTrigger(on)),
                Collections.singletonList(locator.triggerRegistry().findTrigger(TriggerEvent.SCREEN_OFF)),
                new Schedule(ScheduleType.EVENT_BASED, at, false, false),
                Collections.singletonList(job), null, null, null, locator.taskNetworkStatsCollectorFactory(), null, null,
                locator.configRepository(), null, null, false, false, false, "", 0L, 0L, null, false, null, 0, null,
                null, null, 518225920);
        // Hands the task to the locator's trigger listener, which registers its triggers and sets
        // the alarm for at, as the due-alarm test relies on.
        TriggerListener.scheduleTask(locator.triggerListener(), task, true, TriggerCategory.SCHEDULE_TASK_COMMAND_TRIGGER, 6);
    }

    @Test
    public void screenOnRunsTheTaskAndScreenOffStopsIt() throws Exception {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        Context app = locator.getApplication();
        CountingJob job = new CountingJob(true);
        // Due an hour ahead so that no alarm fires during the test and only the screen-on can
        // start the job.
        schedule(locator, job, System.currentTimeMillis() + 3_600_000L);

        PowerManager power = app.getSystemService(PowerManager.class);
        shadowOf(power).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The job runs on another thread, hence the timed await rather than a direct check.
        assertTrue(job.ran.await(10, TimeUnit.SECONDS));

        shadowOf(power).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen off reaches onTaskStop on the holding job, which marks it stopped and also
        // releases its wait.
        assertTrue(job.isStopped());

        // Consent off: the task is gone and the screen no longer reaches the listener.
        new MultiActionCommand(locator, 3).run();
        // A fresh latch ensures that a run from before consent off cannot satisfy the check below;
        // 500 ms with no count-down is taken to mean no run.
        job.ran = new CountDownLatch(1);
        shadowOf(power).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(job.ran.await(500, TimeUnit.MILLISECONDS));
        assertEquals(0, locator.taskRepository().tasks().size());
    }

    @Test
    public void aBootTaskRunsOnBootOnly() throws Exception {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        Context app = locator.getApplication();
        CountingJob job = new CountingJob(false);
        // DEVICE_BOOT is the start trigger here, while the stop trigger is still SCREEN_OFF.
        schedule(locator, job, System.currentTimeMillis() + 3_600_000L, TriggerEvent.DEVICE_BOOT);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(job.ran.await(500, TimeUnit.MILLISECONDS));
        // A shutdown broadcast does not start the boot task either.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(job.ran.await(500, TimeUnit.MILLISECONDS));

        // Only ACTION_BOOT_COMPLETED matches the boot trigger.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(job.ran.await(10, TimeUnit.SECONDS));
        new MultiActionCommand(locator, 3).run();
    }

    @Test
    public void aDueAlarmReachesTheSdkWhosePipelineRunsTheTask() throws Exception {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        CountingJob job = new CountingJob(false);
        // Due one second in the past, so the scheduled alarm is already due, and firing the next
        // scheduled alarm runs the task without any broadcast.
        schedule(locator, job, System.currentTimeMillis() - 1000L);
        ShadowAlarmManager alarms = shadowOf(locator.getApplication().getSystemService(AlarmManager.class));

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(job.ran.await(10, TimeUnit.SECONDS));
        new MultiActionCommand(locator, 3).run();
    }

    @Test
    public void aFinishedRunLeavesTheTaskReadyForTheNextScreenOn() throws Exception {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        Context app = locator.getApplication();
        CountingJob job = new CountingJob(false);
        schedule(locator, job, System.currentTimeMillis() + 3_600_000L);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(job.ran.await(10, TimeUnit.SECONDS));
        // Waits up to 100 × 50 ms for the finished non-holding run to bring the task back to
        // READY, so the second screen-on below tests a task that has completed a run.
        for (int i = 0; i < 100 && locator.taskRepository().tasks().get(0).getState() != TaskState.READY; i++) Thread.sleep(50);

        // A second screen on, with no screen off between, runs the task again.
        job.ran = new CountDownLatch(1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(job.ran.await(10, TimeUnit.SECONDS));
        new MultiActionCommand(locator, 3).run();
    }
}
