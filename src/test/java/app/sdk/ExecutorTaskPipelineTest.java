/*
 * Builds a Task with two recording jobs, a config repository whose task items hold a "daily"
 * entry, and a network stats collector factory, then schedules it on ExecutorTaskScheduler with a
 * single-thread executor. The test waits on the future stored under the task name and checks
 * several results. The jobs ran in list order with the task's id and name. The task is STARTED and
 * linked to its jobs. A job saw the daily scheduling config instead of the global one. The stats
 * collector was both started and ended.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import app.netconfig.CallStateConfig;
import app.netconfig.MeasurementConfig;
import app.netconfig.MeasurementTaskConfig;
import app.netconfig.SchedulingConfig;
import app.netconfig.TaskItem;
import app.netconfig.TaskItems;
import app.runner.TaskNetworkStatsCollectorFactory;
import datasource.NetworkStateRepository;
import datausage.DataUsageReader;
import datetime.DateTimeRepository;
import device.DeviceSdk;
import factory.JobIdFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import locator.ExecutorServiceHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import repository.ConfigRepository;
import schedule.Schedule;
import schedule.ScheduleType;
import status.BaseTask;
import status.JobConfig;
import taskmodel.Task;
import taskmodel.TaskState;
import telephony.TelephonyDataProvider;

/** The executor pipeline runs a task's jobs in order, each with the task's config and stats collector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExecutorTaskPipelineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> started = new ArrayList<>();

    /**
     * Records the config it sees and a type:taskId:taskName entry in the shared started list each
     * time the pipeline runs it.
     */
    private class RecordingJob extends BaseTask {
        private final String type;
        JobConfig seenConfig;

        RecordingJob(String type) {
            super(new JobIdFactory());
            this.type = type;
        }

        @Override
        public String getJobType() {
            return type;
        }

        @Override
        public void runJob(long taskId, String taskName, String dataEndpoint, boolean isManualExecution) {
            // Read during runJob, so it captures the config as it stands when the job actually
            // runs.
            seenConfig = getConfig();
            started.add(type + ":" + taskId + ":" + taskName);
        }
    }

    @Test
    public void runsEveryJobWithTheTasksOwnConfigAndEndsTheMeasurementBeforeSending() throws Exception {
        // The task-specific config has keepPendingIntent true while the global one below has it
        // false, so the assertion can tell which one a job received.
        MeasurementTaskConfig dailyConfig = new MeasurementTaskConfig(new SchedulingConfig(true));
        ConfigRepository configRepository = new ConfigRepository();
        configRepository.setConfig(new MeasurementConfig(new MeasurementTaskConfig(new SchedulingConfig(false)),
                new CallStateConfig(false), new TaskItems(Collections.singletonList(new TaskItem("daily", dailyConfig))),
                new JobConfig()));
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Zero ARFCN bounds and the app's own uid; the test only checks that a collector exists
        // and carries start and end times.
        TaskNetworkStatsCollectorFactory stats = new TaskNetworkStatsCollectorFactory(
                new TelephonyDataProvider(telephonyManager, new DeviceSdk(), new TelephonyDataProvider.ArfcnRange(0L, 0L)),
                new DataUsageReader(), new DateTimeRepository(), app.getApplicationInfo().uid, new NetworkStateRepository());
        RecordingJob measure = new RecordingJob("THROUGHPUT_DOWNLOAD");
        RecordingJob send = new RecordingJob("SEND_RESULTS");
        // Id 7 and name manual-task-daily reappear in each job's started entry, and the order of
        // the jobs list fixes the run order.
        Task task = new Task(7L, "manual-task-daily", "", Collections.emptyList(), Collections.emptyList(),
                new Schedule(ScheduleType.EVENT_BASED, System.currentTimeMillis() + 3_600_000L, false, false),
                Arrays.asList(measure, send), null, null, null, stats, null, null, configRepository, null, null,
                false, false, false, "", 0L, 0L, null, false, null, 0, null, null, null, 518225920);

        ExecutorTaskScheduler scheduler = new ExecutorTaskScheduler(
                new ExecutorServiceHolder(Executors.newSingleThreadExecutor()), new DateTimeRepository());
        // A reschedule starts at once instead of waiting an hour for the execution time.
        scheduler.schedule(task, true);
        // The task runs on the executor's thread, so waiting on its future makes the assertions
        // run after both jobs finish.
        scheduler.getFutures().get("manual-task-daily").get();

        assertEquals(Arrays.asList("THROUGHPUT_DOWNLOAD:7:manual-task-daily", "SEND_RESULTS:7:manual-task-daily"), started);
        assertEquals(TaskState.STARTED, task.getState());
        // Each job is linked back to the task it ran for.
        assertSame(task, measure.getTask());
        // The "manual-task-" prefix is dropped to find the task's own scheduling settings.
        assertTrue(((MeasurementConfig) measure.seenConfig).getTaskConfig().getSchedulingConfig().getKeepPendingIntent());
        assertNotNull(task.getNetworkStatsCollector());
        // A start time above zero and an end time other than -1 show that the collector was both
        // started and ended.
        assertTrue(task.getNetworkStatsCollector().getInitialTimeMillis() > 0L);
        assertNotEquals(-1L, task.getNetworkStatsCollector().getEndTime());
    }
}
