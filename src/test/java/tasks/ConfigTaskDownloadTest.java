package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.PowerManager;
import app.netconfig.MeasurementConfig;
import app.netconfig.MeasurementTaskConfig;
import app.netconfig.SchedulingConfig;
import app.netconfig.ScreenStateTriggerType;
import app.netconfig.TaskItemConfig;
import commands.MultiActionCommand;
import commands.ScheduleTaskCommand;
import java.util.Collections;
import locator.SdkHolder;
import locator.ServiceLocator;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import schedule.Schedule;
import schedule.ScheduleType;
import servers.measure.DeviceClock;
import servers.measure.MeasureServers;
import taskmodel.Task;

/** J18/J19: a config task with a download job, run by its screen-on trigger, measures against the local server and stores its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigTaskDownloadTest {
    private MeasureServers servers;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
        System.clearProperty(MeasureServers.HTTP_PORT);
        System.clearProperty(MeasureServers.UDP_PORT);
        // The locator is the SDK's one static instance: later tests start without this config and its task.
        SdkHolder.getServiceLocator().configRepository().setConfig(new MeasurementConfig());
        new MultiActionCommand(SdkHolder.getServiceLocator(), 3).run();
    }

    @Test
    public void screenOnRunsTheConfigTasksDownloadJobAndStoresItsResult() throws Exception {
        servers = new MeasureServers(2_000_000L).start();
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        Context app = locator.getApplication();
        new MultiActionCommand(locator, 3).run();
        TaskItemConfig item = new TaskItemConfig("download-task", "", new ScreenStateTriggerType(),
                Collections.singletonList("DOWNLOAD_SPEED"), Collections.singletonList("SCREEN_ON"),
                Collections.singletonList("SCREEN_OFF"));
        locator.configRepository().setConfig(new MeasurementConfig(
                new MeasurementTaskConfig(new SchedulingConfig(false), Collections.singletonList(item))));
        new ScheduleTaskCommand(locator, 41L, "download-task", "",
                new Schedule(ScheduleType.EVENT_BASED, System.currentTimeMillis() + 3_600_000L, false, false), "").run();
        Task task = null;
        for (Task saved : locator.taskRepository().tasks()) if (saved.getName().equals("download-task")) task = saved;
        assertEquals("DOWNLOAD_SPEED", task.getJobs().get(0).getJobType());

        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        String data = null;
        try (DeviceClock clock = new DeviceClock()) {
            for (int i = 0; i < 300 && data == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
                try (Cursor rows = locator.databaseHelper().getReadableDatabase().query("job_results",
                        new String[] {"data"}, "task_name = ? AND type = ?", new String[] {"download-task", "DOWNLOAD_SPEED"},
                        null, null, null)) {
                    if (rows.moveToFirst()) data = rows.getString(0);
                }
            }
        }
        // Three connections at 2 MB/s each: some ten thousand kbit/s.
        assertTrue(data, new JSONObject(data).getLong("download_speed") > 1000);
    }
}
