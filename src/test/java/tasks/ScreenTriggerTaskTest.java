package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import schedule.Schedule;
import schedule.ScheduleType;
import status.BaseTask;
import taskmodel.Task;
import trigger.TriggerCategory;
import trigger.TriggerEvent;

/** J18: a scheduled task's screen-on trigger makes it run its jobs; screen off stops it; consent off unregisters its receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenTriggerTaskTest {

    private static class CountingJob extends BaseTask {
        volatile CountDownLatch ran = new CountDownLatch(1);

        CountingJob() {
            super(new JobIdFactory());
        }

        @Override
        public String getJobType() {
            return "LATENCY";
        }

        @Override
        public void runJob(long taskId, String taskName, String dataEndpoint, boolean isManualExecution) {
            ran.countDown();
        }
    }

    @Test
    public void screenOnRunsTheTaskAndScreenOffStopsIt() throws Exception {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        Context app = locator.getApplication();
        new MultiActionCommand(locator, 3).run();
        CountingJob job = new CountingJob();
        Task task = new Task(31L, "on-screen", "", Collections.singletonList(locator.triggerRegistry().findTrigger(TriggerEvent.SCREEN_ON)),
                Collections.singletonList(locator.triggerRegistry().findTrigger(TriggerEvent.SCREEN_OFF)),
                new Schedule(ScheduleType.EVENT_BASED, System.currentTimeMillis() + 3_600_000L, false, false),
                Collections.singletonList(job), null, null, null, locator.taskNetworkStatsCollectorFactory(), null, null,
                locator.configRepository(), null, null, false, false, false, "", 0L, 0L, null, false, null, 0, null,
                null, null, 518225920);
        TriggerListener.scheduleTask(locator.triggerListener(), task, true, TriggerCategory.SCHEDULE_TASK_COMMAND_TRIGGER, 6);

        PowerManager power = app.getSystemService(PowerManager.class);
        shadowOf(power).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(job.ran.await(10, TimeUnit.SECONDS));

        shadowOf(power).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(job.isStopped());

        // Consent off: the task is gone and the screen no longer reaches the listener.
        new MultiActionCommand(locator, 3).run();
        job.ran = new CountDownLatch(1);
        shadowOf(power).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(job.ran.await(500, TimeUnit.MILLISECONDS));
        assertEquals(0, locator.taskRepository().tasks().size());
    }
}
