/*
 * Drives the consent, reschedule and config-update commands against the SDK's shared
 * ServiceLocator. Tasks are observed through the task repository and alarms through Robolectric's
 * ShadowAlarmManager. In these tests MultiActionCommand with action 3 clears the tasks and their
 * alarms, and action 1 schedules the stored tasks again. The locator is static, so each test
 * clears it before use and tearDown removes what the tests stored.
 */
package commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import app.telemetry.RaltaTiaSdk;
import java.util.Collections;
import java.util.List;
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
import tasks.TriggerListener;
import trigger.TriggerCategory;
import trigger.TriggerEvent;

/**
 * Consent on starts collection and schedules the stored tasks' alarms; consent off stops and unschedules them; after a
 * restart the stored tasks are scheduled again; a config update is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollectionConsentCommandsTest {

    @org.junit.After
    public void tearDown() {
        // The locator is the SDK's one static instance: later tests start without a stored config and its tasks.
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.keyValueRepository().delete("sdk_config_json-back");
        locator.keyValueRepository().delete("back");
        locator.configRepository().setConfig(new app.netconfig.MeasurementConfig());
        // Action 3 runs last, after the config is emptied, so no task or alarm remains for the
        // next test.
        new MultiActionCommand(locator, 3).run();
    }

    /**
     * Builds a task with id 5, the given name and an event-based schedule at the given millis. The
     * remaining arguments are fixed values shared by every task these tests build.
     */
    private static Task task(ServiceLocator locator, String name, long at) {
        return new Task(5L, name, "", Collections.emptyList(), Collections.emptyList(),
                new Schedule(ScheduleType.EVENT_BASED, at, false, false), Collections.emptyList(),
                null, null, null, null, null, null, locator.configRepository(), null, null, false, false,
                false, "", 0L, 0L, null, false, null, 0, null, null, null, 518225920);
    }

    @Test
    public void consentOnSchedulesTheTasksAndConsentOffUnschedulesThem() {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        ShadowAlarmManager alarms = Shadows.shadowOf(
                (AlarmManager) locator.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The app's consent switch: off stops collection, removes the tasks and cancels their alarms.
        new RaltaTiaSdk(locator.getApplication()).stopCollection();
        assertTrue(locator.taskRepository().tasks().isEmpty());
        // One minute ahead, so the alarm is in the future and stays pending for the counts below.
        long at = System.currentTimeMillis() + 60_000L;
        // Scheduling through the trigger listener both saves the task and sets one alarm.
        TriggerListener.scheduleTask(locator.triggerListener(), task(locator, "daily", at), true,
                TriggerCategory.SCHEDULE_TASK_COMMAND_TRIGGER, 6);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Consent off both cancels the alarm and removes the task; the assertions below check
        // each.
        new SetCollectionConsentCommand(locator, false).run();
        assertFalse(locator.privacyRepository().isConsentGiven());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(locator.taskRepository().tasks().isEmpty());

        // Reschedule (action 1) and consent on schedule the stored tasks again.
        locator.taskRepository().saveTask(task(locator, "hourly", at), true);
        // Action 1 reads the saved task back from the repository and sets its alarm.
        new MultiActionCommand(locator, 1).run();
        assertEquals(1, alarms.getScheduledAlarms().size());
        new SetCollectionConsentCommand(locator, true).run();
        assertTrue(locator.privacyRepository().isConsentGiven());
        // Consent on keeps the existing alarm rather than adding another, so the count stays 1 and
        // its time is still at.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void afterARestartTheStoredTaskIsScheduledAgain() throws Exception {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        // The shared locator may hold tasks from an earlier test, so they are cleared first.
        new MultiActionCommand(locator, 3).run();
        TriggerListener.scheduleTask(locator.triggerListener(), locator.taskFactory().create(new app.netconfig.TaskItemConfig(
                "stored-task", "", new app.netconfig.ScreenStateTriggerType(), List.of("LATENCY"), List.of("SCREEN_ON"),
                List.of("SCREEN_OFF"))), true, TriggerCategory.SCHEDULE_TASK_COMMAND_TRIGGER, 6);
        AlarmManager alarmManager = (AlarmManager) locator.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Cancels the first run's alarm, so the single alarm counted after the restart comes from
        // the restart's reschedule.
        alarmManager.cancel(Shadows.shadowOf(alarmManager).peekNextScheduledAlarm().operation);

        // Stores the config server's JSON so the restarted locator reads it from storage.
        locator.configRepository().store(servers.taskcore.ConfigServer.config(), null);

        // A restart: the SDK's state is new, its files are those of the first run; the start reschedules (action 1)
        // with the stored config.
        ServiceLocator restarted = new ServiceLocator();
        restarted.attach(locator.getApplication());
        new MultiActionCommand(restarted, 1).run();
        // The config comes back from storage; its first task is named in the stored JSON.
        assertEquals("screen-on-download", restarted.configRepository().getConfig().getTaskConfig().getTasks().get(0).getName());
        Task stored = restarted.taskRepository().tasks().get(0);
        assertEquals("stored-task", stored.getName());
        assertEquals(TriggerEvent.SCREEN_ON, stored.getExecutionTriggers().get(0).triggerType());
        assertEquals("THROUGHPUT_SERVER_RESPONSE", stored.getJobs().get(0).getJobType());
        assertEquals(1, Shadows.shadowOf(alarmManager).getScheduledAlarms().size());
        // Removes the restarted locator's tasks and alarm so they do not reach later tests.
        new MultiActionCommand(restarted, 3).run();
    }

    @Test
    public void configUpdateIsStoredAndUpToDate() throws Exception {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        String json = servers.taskcore.ConfigServer.config();
        new UpdateSdkConfigJsonCommand(locator, json).run();
        // The JSON is stored verbatim and marked up to date.
        assertEquals(json, locator.configRepository().getConfigJson());
        assertTrue(locator.configRepository().isUpToDate());

        // A new config's tasks replace the old config's: its dropped task no longer has an alarm.
        new UpdateSdkConfigJsonCommand(locator, json.replace("screen-on-download", "new-task")).run();
        // Renaming the task in the JSON yields a config whose only task is new-task. The single
        // alarm left shows that the old task's alarm was cancelled.
        assertEquals("new-task", locator.taskRepository().tasks().get(0).getName());
        assertEquals(1, locator.taskRepository().tasks().size());
        assertEquals(1, Shadows.shadowOf(locator.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }
}
