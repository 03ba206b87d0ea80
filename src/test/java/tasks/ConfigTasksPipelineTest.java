/*
 * Runs the whole config-task path end to end against three local servers: a measurement server
 * throttled to 2,000,000 bytes per second, a config server, and an HTTPS upload server whose
 * client socket factory replaces the JVM default. The single test sets consent off and then on
 * with SetCollectionConsentCommand. It checks that the fetched config yields one task with one
 * alarm, sends a screen-on broadcast, and pumps the main looper until the upload server holds a
 * body. It then polls the database until the task's stored results are gone. tearDown undoes every
 * global the test touched, because the ServiceLocator from SdkHolder is shared by all tests in the
 * JVM.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.PowerManager;
import app.netconfig.MeasurementConfig;
import commands.SetCollectionConsentCommand;
import java.nio.charset.StandardCharsets;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import locator.SdkHolder;
import locator.ServiceLocator;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import servers.measure.DeviceClock;
import servers.measure.MeasureServers;
import servers.taskcore.ConfigServer;
import servers.taskcore.UploadServer;
import taskmodel.Task;

/**
 * From the app's consent command: consent on fetches the shipped config from the
 * config server and schedules its task; screen on runs the task's download job, whose stored result
 * its SEND_RESULTS job submits to the upload endpoint, and deletes once it has them; consent off (the SDK's consent command, which
 * RaltaTiaSdk.stopCollection runs after stopping the framework SDK) unschedules the task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigTasksPipelineTest {
    /**
     * Captured when the test object is built so that tearDown can restore the process-wide
     * default; otherwise later HTTPS connections in the same JVM would keep using the upload
     * server's factory.
     */
    private final SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
    private MeasureServers measure;
    private ConfigServer config;
    private UploadServer upload;

    @After
    public void tearDown() {
        HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        if (measure != null) measure.stop();
        if (config != null) config.stop();
        if (upload != null) upload.stop();
        // Clears the port system properties named by the server classes and the two taskcore port
        // keys, so that none of them carries over into the next test.
        for (String name : new String[] {MeasureServers.HTTP_PORT, MeasureServers.UDP_PORT,
                "raltatia.taskcore.config.port", "raltatia.taskcore.upload.port"}) System.clearProperty(name);
        // The locator is the SDK's one static instance: later tests start without this config and its task.
        ServiceLocator locator = SdkHolder.getServiceLocator();
        // Removes both key-value entries this run can leave, then resets to an empty
        // MeasurementConfig; the MultiActionCommand run after that removes any task still
        // scheduled, as the other task tests rely on.
        locator.keyValueRepository().delete("sdk_config_json-back");
        locator.keyValueRepository().delete("back");
        locator.configRepository().setConfig(new MeasurementConfig());
        new commands.MultiActionCommand(locator, 3).run();
    }

    @Test
    public void consentOnSchedulesTheConfigsTaskWhoseScreenOnRunIsSubmitted() throws Exception {
        measure = new MeasureServers(2_000_000L).start();
        config = new ConfigServer().start();
        upload = new UploadServer().start();
        HttpsURLConnection.setDefaultSSLSocketFactory(upload.clientSocketFactory());
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        Application app = locator.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Starts from a known state (empty config, consent off, and the "back" entry deleted) so
        // that exactly one config request is expected from the consent-on below.
        locator.configRepository().setConfig(new MeasurementConfig());
        new SetCollectionConsentCommand(locator, false).run();
        locator.keyValueRepository().delete("back");

        // The command RaltaTiaSdk.startCollection runs after starting the framework SDK (whose own start SDKStandardTest checks).
        new SetCollectionConsentCommand(locator, true).run();
        // One request shows that the consent-on fetched the config itself. The first task's second
        // job being SEND_RESULTS is what later posts to the upload server, and the single alarm is
        // that task's schedule.
        assertEquals(1, config.requests());
        Task task = locator.taskRepository().tasks().get(0);
        assertEquals("screen-on-download", task.getName());
        assertEquals("SEND_RESULTS", task.getJobs().get(1).getJobType());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The shadow PowerManager must report interactive before the broadcast, because screen
        // conditions are read from the current power state as well as from the intent.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // DeviceClock stays open for the whole wait. Each round idles the main looper, where
        // broadcasts and posted work run under Robolectric, then sleeps 100 ms, giving up after
        // 300 rounds (about 30 s) if nothing has been uploaded.
        try (DeviceClock clock = new DeviceClock()) {
            for (int i = 0; i < 300 && upload.uploads().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        }
        // The body is decoded as UTF-8 into a JSON array of results; a download_speed above 1000
        // shows that the download job really measured the throttled server.
        JSONArray results = new JSONArray(new String(upload.uploads().get(0).body, StandardCharsets.UTF_8));
        assertTrue(results.toString(), results.getJSONObject(0).getLong("download_speed") > 1000);
        // Once the endpoint has them, the sent results are deleted.
        long stored = 1;
        // The row count is polled for up to 50 rounds of 100 ms rather than read once, since the
        // deletion follows the upload on another thread.
        for (int i = 0; i < 50 && stored > 0; i++, Thread.sleep(100)) {
            stored = DatabaseUtils.queryNumEntries(locator.databaseHelper().getReadableDatabase(), "job_results", "task_name = ?",
                    new String[] {"screen-on-download"});
        }
        assertEquals(0, stored);

        // Consent off must both cancel the alarm and empty the task repository.
        new SetCollectionConsentCommand(locator, false).run();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(locator.taskRepository().tasks().isEmpty());
    }
}
