/*
 * Robolectric tests of the SDK's config fetch against a locally started ConfigServer. Each test
 * starts the server, attaches the static service locator to the test application, and triggers a
 * fetch, either through the consent command or through ConfigRepository.fetch directly. It then
 * checks the repository's stored JSON, its up-to-date flag and the mapped config, together with
 * the number of requests the server counted. Two tests point the server at a temp file through a
 * system property, so the file's content can be changed between fetches. The shared locator keeps
 * state across tests, so clearSettings wipes the stored config, its key-value entries and the
 * system properties after each one.
 */
package repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.netconfig.Failure;
import app.netconfig.ServerResponseTestConfig;
import commands.SetCollectionConsentCommand;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import locator.SdkHolder;
import locator.ServiceLocator;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import servers.taskcore.ConfigServer;

/**
 * A consent-on start fetches the SDK config from the local config server, maps it and stores it; a later start takes
 * a changed config and keeps the stored one when the server answers 304.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigFetchTest {

    /**
     * Runs after every test, passed or failed, so the next test's ConfigServer never sees this
     * test's port or temp-file setting.
     */
    @After
    public void clearSettings() {
        System.clearProperty("raltatia.taskcore.config.port");
        System.clearProperty("raltatia.taskcore.config.file");
        // The locator is the SDK's one static instance: later tests start without a stored config.
        SdkHolder.getServiceLocator().keyValueRepository().delete("sdk_config_json-back");
        // The "back" entry carries the timestamp the second test compares, so both entries go and
        // no earlier write can be mistaken for a later one.
        SdkHolder.getServiceLocator().keyValueRepository().delete("back");
        // ... and without the config's tasks.
        SdkHolder.getServiceLocator().configRepository().setConfig(new app.netconfig.MeasurementConfig());
        new commands.MultiActionCommand(SdkHolder.getServiceLocator(), 3).run();
    }

    @Test
    public void consentOnFetchesMapsAndStoresTheConfig() throws Exception {
        // start() returns the server itself, so it is built and started in one expression.
        // Stopping it in finally frees it even when an assertion fails.
        ConfigServer server = new ConfigServer().start();
        try {
            ServiceLocator locator = SdkHolder.getServiceLocator();
            // Attaching Robolectric's application gives the locator its context before any command
            // runs on it.
            locator.attach(RuntimeEnvironment.getApplication());
            // Turning consent on is the only step here that reaches the server, which is why
            // exactly one request is expected below.
            new SetCollectionConsentCommand(locator, true).run();

            ConfigRepository repository = locator.configRepository();
            assertEquals(1, server.requests());
            // The repository keeps the JSON text exactly as the server sent it, so it is compared
            // with ConfigServer.config() as a string.
            assertEquals(ConfigServer.config(), repository.getConfigJson());
            assertTrue(repository.isUpToDate());
            // The shipped config's server-response test, mapped into the measurement config.
            ServerResponseTestConfig serverResponse = repository.getConfig().getServerConfig();
            assertEquals(10, serverResponse.getPacketCount());
            assertEquals(2000L, serverResponse.getTimeoutMs());
            assertEquals("127.0.0.1", serverResponse.getTestServerDefault());
            assertTrue(serverResponse.getTestServers().get(0).getServer().startsWith("127.0.0.1:"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aChangedConfigIsTakenOnTheNextFetchAndAnUnchangedOneIsKept() throws Exception {
        // The server serves a copy of the shipped stub, so the test can rewrite it between fetches
        // without touching the stub.
        File file = File.createTempFile("sdk-config", ".json");
        String shipped = new String(Files.readAllBytes(new File("stubs/servers/taskcore/sdk-config.json").toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), shipped.getBytes(StandardCharsets.UTF_8));
        System.setProperty("raltatia.taskcore.config.file", file.getPath());
        ConfigServer server = new ConfigServer().start();
        try {
            ServiceLocator locator = SdkHolder.getServiceLocator();
            locator.attach(RuntimeEnvironment.getApplication());
            ConfigRepository repository = locator.configRepository();
            new SetCollectionConsentCommand(locator, true).run();
            // The first fetch writes this timestamp. An unchanged timestamp later shows that the
            // 304 answer left the store alone.
            long stored = locator.keyValueRepository().getTimestamp("back");

            // Unchanged: the server answers 304 to the stored ETag, and the stored config stays as it was.
            Thread.sleep(5);
            // The 5 ms sleep before this makes a rewrite visible, because a rewritten entry would
            // carry a later timestamp. Consent goes off first so that the next "on" starts a fresh
            // fetch.
            new SetCollectionConsentCommand(locator, false).run();
            new SetCollectionConsentCommand(locator, true).run();
            // The second request did reach the server, even though nothing new was taken from it.
            assertEquals(2, server.requests());
            assertEquals(stored, locator.keyValueRepository().getTimestamp("back"));

            // A second version (a new ETag) is taken.
            Files.write(file.toPath(), shipped.replace("\"packet_count\": 10", "\"packet_count\": 20").getBytes(StandardCharsets.UTF_8));
            // The same off-then-on cycle as above, now against the edited file. The third request
            // brings packet_count 20, and the mapped config follows it.
            new SetCollectionConsentCommand(locator, false).run();
            new SetCollectionConsentCommand(locator, true).run();
            assertEquals(3, server.requests());
            assertEquals(20, repository.getConfig().getServerConfig().getPacketCount());
        } finally {
            server.stop();
            file.delete();
        }
    }

    @Test
    public void aMalformedConfigIsAFailureAndIsNotStored() throws Exception {
        File file = File.createTempFile("sdk-config", ".json");
        // The JSON parses, but its config object is empty, so the fetch gets a body with none of
        // the fields the mapping needs.
        Files.write(file.toPath(), "{\"content\": {\"config\": {}}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("raltatia.taskcore.config.file", file.getPath());
        ConfigServer server = new ConfigServer().start();
        try {
            ServiceLocator locator = SdkHolder.getServiceLocator();
            locator.attach(RuntimeEnvironment.getApplication());
            ConfigRepository repository = locator.configRepository();

            // fetch is called directly, without consent. It reports the problem as a Failure
            // result rather than throwing, nothing is stored, and the repository stays not up to
            // date.
            assertTrue(repository.fetch() instanceof Failure);
            assertNull(repository.getConfigJson());
            assertFalse(repository.isUpToDate());
        } finally {
            server.stop();
            file.delete();
        }
    }
}
