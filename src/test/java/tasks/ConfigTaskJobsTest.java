/*
 * Runs config tasks end to end under Robolectric: each test puts a config into the SDK's static
 * service locator, fires the screen-on broadcast that triggers the task, and polls the job_results
 * table until the expected rows appear. applyConfig starts from the config ConfigServer serves and
 * replaces its tasks with one task plus the given sections. screen sets PowerManager's interactive
 * flag, broadcasts and drains the main looper, and awaitResults polls under a DeviceClock. Tests
 * that need the network start MeasureServers and MediaServer themselves, and tearDown stops them
 * and resets the locator's stored config so the next test sees none of this one's config or task.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.PowerManager;
import app.netconfig.CallStateConfig;
import app.netconfig.IcmpTestConfig;
import app.netconfig.MeasurementConfig;
import app.netconfig.MeasurementTaskConfig;
import app.netconfig.SchedulingConfig;
import app.netconfig.ScreenStateTriggerType;
import app.netconfig.ServerResponseTestConfig;
import app.netconfig.TaskItemConfig;
import app.netconfig.TaskItems;
import app.netconfig.VideoConfig;
import app.netconfig.VideoConfigItem;
import commands.MultiActionCommand;
import commands.ScheduleTaskCommand;
import commands.UpdateSdkConfigJsonCommand;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import locator.SdkHolder;
import locator.ServiceLocator;
import org.json.JSONArray;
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
import servers.taskcore.ConfigServer;
import servers.video.MediaServer;
import app.netconfig.DataLimits;
import status.JobConfig;
import taskmodel.Task;
import taskmodel.TaskState;
import videotest.VideoManifest;

/**
 * A config task with a job of each type JobFactory builds (but sending), run by its
 * screen-on trigger, measures against the local servers and stores each job's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigTaskJobsTest {
    /**
     * The job types configured in the all-jobs test, in order; the scheduled task's first job must
     * be DOWNLOAD_SPEED.
     */
    private static final List<String> JOBS = Arrays.asList("DOWNLOAD_SPEED", "UPLOAD_SPEED", "LOW_DATA_TRANSFER",
            "LATENCY", "TRACEROUTE", "NEW_VIDEO", "VIDEO", "CONNECTIVITY_ASSISTANT");
    /**
     * The result types the jobs store: latency is the UDP server-response test, traceroute the ICMP
     * test; the data-transfer check has no record, and a later job runs only if it passed.
     */
    private static final List<String> RESULTS = Arrays.asList("DOWNLOAD_SPEED", "UPLOAD_SPEED", "THROUGHPUT_SERVER_RESPONSE",
            "THROUGHPUT_ICMP", "NEW_VIDEO", "VIDEO", "CONNECTIVITY_ASSISTANT");
    /**
     * Stays null in tests that start no servers, so tearDown stops only what was started.
     */
    private MeasureServers servers;
    private MediaServer media;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
        if (media != null) media.stop();
        // Clearing the port properties keeps a later test from reading ports of the servers
        // stopped above.
        System.clearProperty(MeasureServers.HTTP_PORT);
        System.clearProperty(MeasureServers.UDP_PORT);
        // The locator is the SDK's one static instance: later tests start without this config and its task.
        SdkHolder.getServiceLocator().keyValueRepository().delete("sdk_config_json-back");
        SdkHolder.getServiceLocator().keyValueRepository().delete("back");
        SdkHolder.getServiceLocator().configRepository().setConfig(new MeasurementConfig());
        // Run after the empty MeasurementConfig is set, just as every test runs it before applying
        // its own config.
        new MultiActionCommand(SdkHolder.getServiceLocator(), 3).run();
    }

    /** The shipped config, its tasks one task of these jobs on screen on and off, and these sections, as a config update. */
    private static ServiceLocator applyConfig(String task, JSONArray jobs, JSONObject sections) throws Exception {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        new MultiActionCommand(locator, 3).run();
        // The served config keeps its task list and sections under content.config; only keys put
        // there are replaced.
        JSONObject json = new JSONObject(ConfigServer.config());
        JSONObject config = json.getJSONObject("content").getJSONObject("config");
        // The single task runs on SCREEN_ON and is interrupted by SCREEN_OFF, the two intents
        // screen() broadcasts.
        config.put("tasks", new JSONArray().put(new JSONObject().put("name", task).put("jobs", jobs)
                .put("execution_triggers", new JSONArray().put("SCREEN_ON")).put("interruption_triggers", new JSONArray().put("SCREEN_OFF"))));
        // Each given section replaces the served section of the same name wholesale; an empty
        // sections object keeps the served values, which the latency test relies on.
        for (Iterator<String> names = sections.keys(); names.hasNext(); ) {
            String name = names.next();
            config.put(name, sections.get(name));
        }
        // The edited JSON goes through the same update command as a fetched config, so the tasks
        // are built from it by that command rather than set directly.
        new UpdateSdkConfigJsonCommand(locator, json.toString()).run();
        return locator;
    }

    private static void screen(ServiceLocator locator, boolean on) {
        Context app = locator.getApplication();
        // The interactive flag is set before the broadcast, so code that asks PowerManager sees
        // the same screen state the intent announces.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(on);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast and runs what its receivers posted before
        // screen returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored results of the task, oldest first, as [type, data]; waits (up to 30 s) until there are [count]. */
    private static List<String[]> awaitResults(ServiceLocator locator, String task, int count) throws Exception {
        List<String[]> rows = new ArrayList<>();
        try (DeviceClock clock = new DeviceClock()) {
            // 300 rounds of 100 ms give the 30 s limit; on timeout the rows found so far are
            // returned, and the caller's size or index check then fails.
            for (int i = 0; i < 300 && rows.size() < count; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
                // The list is rebuilt from the table each round, so each row appears once and in
                // id order.
                rows.clear();
                try (Cursor cursor = locator.databaseHelper().getReadableDatabase().query("job_results", new String[] {"type", "data"},
                        "task_name = ?", new String[] {task}, null, null, "id")) {
                    while (cursor.moveToNext()) rows.add(new String[] {cursor.getString(0), cursor.getString(1)});
                }
            }
        }
        return rows;
    }

    @Test
    public void aConfiguredTracerouteStoresItsResult() throws Exception {
        ServiceLocator locator = applyConfig("traceroute-task", new JSONArray().put("TRACEROUTE"), new JSONObject().put("icmp", new JSONObject()
                .put("test_url", "server-one.example").put("test_count", 3).put("test_timeout_ms", 5000).put("test_size_bytes", 56)
                .put("test_period_ms", 200)));
        // The icmp section reached the parsed config: test_count 3 is read back before the task
        // runs.
        assertEquals(3, locator.configRepository().getConfig().getIcmpTestConfig().getTestCount());
        screen(locator, true);
        // The host has no /system/bin/ping, so the test ends in its ERROR result (README).
        assertEquals("THROUGHPUT_ICMP", awaitResults(locator, "traceroute-task", 1).get(0)[0]);
    }

    @Test
    public void screenOffAfterAFinishedVideoJobStoresNoSecondRow() throws Exception {
        servers = new MeasureServers().start();
        media = new MediaServer().start();
        // The clip comes from the local media server and lasts one second, within the 1500 ms test
        // length.
        ServiceLocator locator = applyConfig("video-task", new JSONArray().put("VIDEO").put("LATENCY"), new JSONObject()
                .put("video", new JSONObject().put("test_length_ms", 1500).put("tests", new JSONArray().put(new JSONObject()
                        .put("probability", 100).put("quality", "360p").put("resource", MediaServer.baseUrl() + "/media/clip.wav?seconds=1")
                        .put("routine", "cloudfront").put("manifest", "DASH"))))
                // Some 5 s of latency packets: the task still runs when the screen goes off.
                .put("server_response", new JSONObject().put("packet_size_bytes", 64).put("packet_count", 50).put("timeout_ms", 10000)
                        .put("packet_delay_ms", 100).put("test_server_default", "127.0.0.1").put("test_servers", new JSONArray())));
        screen(locator, true);
        assertEquals("VIDEO", awaitResults(locator, "video-task", 1).get(0)[0]);
        // Screen off interrupts the task while LATENCY runs; VIDEO has already finished and must
        // not store its result again.
        screen(locator, false);
        // Waits up to 10 s (200 × 50 ms) for the interrupted task to return to READY before the
        // rows are counted.
        for (int i = 0; i < 200 && locator.taskRepository().tasks().get(0).getState() != TaskState.READY; i++) Thread.sleep(50);
        // Asking for two rows waits the full 30 s if only one arrives; only VIDEO rows are
        // counted, and there must be exactly one whether or not a latency row was stored.
        assertEquals(1, awaitResults(locator, "video-task", 2).stream().filter(row -> row[0].equals("VIDEO")).count());
    }

    @Test
    public void twoRunsOfTheShippedLatencyStoreTwoResultsEachWithItsOwnEvents() throws Exception {
        servers = new MeasureServers().start();
        ServiceLocator locator = applyConfig("latency-task", new JSONArray().put("LATENCY"), new JSONObject());
        screen(locator, true);
        awaitResults(locator, "latency-task", 1);
        // The second screen-on comes only after the first run is back to READY, waiting up to 5 s
        // (100 × 50 ms).
        for (int i = 0; i < 100 && locator.taskRepository().tasks().get(0).getState() != TaskState.READY; i++) Thread.sleep(50);
        screen(locator, true);
        List<String[]> results = awaitResults(locator, "latency-task", 2);
        assertEquals(2, results.size());
        for (String[] result : results) {
            JSONObject data = new JSONObject(result[1]);
            // The shipped server-response settings measure against the local measure server: all 10 packets come back.
            assertEquals(result[1], 10, data.getInt("packetsReceived"));
            // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number
            // of START occurrences; one per result means the first run's events are not carried
            // into the second.
            assertEquals(result[1], 1, data.getString("events").split("START", -1).length - 1);
        }
    }

    @Test
    public void screenOnRunsEachJobOfTheConfigTaskAndStoresItsResult() throws Exception {
        // Sets the 2 MB/s per connection that the download-speed check below counts on.
        servers = new MeasureServers(2_000_000L).start();
        media = new MediaServer().start();
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        Context app = locator.getApplication();
        new MultiActionCommand(locator, 3).run();
        // Uses the same screen triggers as applyConfig but lists every job in JOBS, and goes
        // straight into the config repository instead of through a JSON update.
        TaskItemConfig item = new TaskItemConfig("download-task", "", new ScreenStateTriggerType(),
                JOBS, Collections.singletonList("SCREEN_ON"), Collections.singletonList("SCREEN_OFF"));
        VideoConfigItem clip = new VideoConfigItem(100, "360p", MediaServer.baseUrl() + "/media/clip.wav?seconds=1",
                "cloudfront", VideoManifest.DASH, 0);
        // The server-response settings built here give the 5 received packets asserted below.
        locator.configRepository().setConfig(new MeasurementConfig(
                new MeasurementTaskConfig(new SchedulingConfig(false), Collections.singletonList(item)), new CallStateConfig(),
                new TaskItems(), new JobConfig(
                        new ServerResponseTestConfig(new ArrayList<>(), 64, 5, 2000L, 5, "server-one.example"),
                        new IcmpTestConfig("server-one.example", Collections.emptyList(), 3, 5000L, 56, 200, null, false,
                                100, 1000, 3, 5000, 1, 1, "x.x.x.x", "x:x:x:x", 1, 1, true, false),
                        new DataLimits(0L, 0L, 0L), 0L,
                        new VideoConfig(Collections.singletonList(clip), 1500L))));
        // Scheduling creates the saved task with id 41 from the config item download-task; its
        // time an hour ahead is not reached during the test, so the run comes from the screen-on
        // broadcast.
        new ScheduleTaskCommand(locator, 41L, "download-task", "",
                new Schedule(ScheduleType.EVENT_BASED, System.currentTimeMillis() + 3_600_000L, false, false), "").run();
        Task task = null;
        for (Task saved : locator.taskRepository().tasks()) if (saved.getName().equals("download-task")) task = saved;
        assertEquals("DOWNLOAD_SPEED", task.getJobs().get(0).getJobType());

        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Map<String, JSONObject> results = new HashMap<>();
        try (DeviceClock clock = new DeviceClock()) {
            // Up to 600 rounds of 100 ms, about 60 s, until every type in RESULTS has a row.
            for (int i = 0; i < 600 && results.size() < RESULTS.size(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
                // Results are keyed by type, so a repeated type keeps only its latest data, and
                // the loop ends on distinct types rather than on the row count.
                try (Cursor rows = locator.databaseHelper().getReadableDatabase().query("job_results",
                        new String[] {"type", "data"}, "task_name = ?", new String[] {"download-task"}, null, null, null)) {
                    while (rows.moveToNext()) results.put(rows.getString(0), new JSONObject(rows.getString(1)));
                }
            }
        }
        // The stored types must match RESULTS exactly; on failure the message lists the types
        // found.
        assertEquals(results.keySet().toString(), new HashSet<>(RESULTS), results.keySet());
        // Three connections at 2 MB/s each: some ten thousand kbit/s.
        assertTrue(results.toString(), results.get("DOWNLOAD_SPEED").getLong("download_speed") > 1000);
        assertTrue(results.toString(), results.get("UPLOAD_SPEED").getLong("upload_speed") > 0);
        assertEquals(5, results.get("THROUGHPUT_SERVER_RESPONSE").getInt("packetsReceived"));
        assertEquals("127.0.0.1", results.get("NEW_VIDEO").getString("ip"));
        assertTrue(results.toString(), results.get("VIDEO").getLong("bytesDownloaded") > 0);
    }
}
