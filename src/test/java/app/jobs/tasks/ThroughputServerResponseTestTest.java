/*
 * Runs the UDP server response job against a local UDP echo started through MeasureServers and
 * checks the WifiTriggerType record it finishes with. run builds the job with a thread tagger that
 * sets and clears a TrafficStats tag, a config naming the host and packet count, and a listener
 * that keeps each finished result. One test starts the echo and expects full delivery, one sends
 * to a UDP port with nothing listening and expects full loss, and one uses a host that can't be
 * resolved. The After hook stops any server and clears the port property so a port chosen in one
 * test doesn't carry into the next.
 */
package app.jobs.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.TrafficStats;
import app.netconfig.DataLimits;
import app.netconfig.ServerResponseTestConfig;
import detectors.ContinuousNetworkDetector;
import detectors.ServiceStateDetector;
import factory.JobIdFactory;
import factory.TestFactory;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import latency.EventLog;
import location.LocationSnapshot;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import reports.WifiTriggerType;
import repository.ConnectionRepository;
import servers.measure.MeasureServers;
import serverresponse.ServerResponseTestStatus;
import status.JobConfig;
import status.TaskListener;

/** UDP server response: the job as the task pipeline starts it, against the local UDP echo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThroughputServerResponseTestTest {
    /**
     * Set only by the test that starts the echo server; otherwise it stays null, which stop checks
     * for.
     */
    private MeasureServers servers;
    private final List<Object> finished = new ArrayList<>();

    @After
    public void stop() {
        if (servers != null) servers.stop();
        // The port is a JVM-wide system property, so it is cleared even when no server was
        // started.
        System.clearProperty(MeasureServers.UDP_PORT);
    }

    private WifiTriggerType run(String host, int packets) {
        Application app = RuntimeEnvironment.getApplication();
        traffic.DateTimeRepository tagger = new traffic.DateTimeRepository() {
            // Sets a TrafficStats tag on the calling thread; untagThread clears it again.
            @Override public void tagThread(Thread thread) { TrafficStats.setThreadStatsTag(1); }
            @Override public void untagThread(Thread thread) { TrafficStats.clearThreadStatsTag(); }
        };
        ThroughputServerResponseTest job = new ThroughputServerResponseTest(app,
                new TestFactory(tagger, Executors.defaultThreadFactory()), tagger, new JobIdFactory(),
                new EventLog(), new ContinuousNetworkDetector(app), new ServiceStateDetector(app),
                new LocationSnapshot(null), new ConnectionRepository(app));
        // The packet count is the third argument and the host the last.
        ServerResponseTestConfig config = new ServerResponseTestConfig(new ArrayList<>(), 64, packets, 8000L, 5, host);
        // Here the config takes the first JobConfig position, the reverse of the ICMP job's
        // config.
        job.setConfig(new JobConfig(config, null, new DataLimits(0L, 0L, 0L), 0L));
        job.setTask(new TaskListener() {
            @Override public void onResult(String jobType, Object result) { }
            @Override public void onFinished(String jobType, Object result) { finished.add(result); }
            @Override public void onError(String jobType, String message) { }
        });
        job.start(7L, "manual-task-udp", "endpoint", true);
        assertEquals(1, finished.size());
        return (WifiTriggerType) finished.get(0);
    }

    @Test
    public void echoedPacketsGiveLatencyAndNoLoss() throws Exception {
        servers = new MeasureServers().startUdp();
        // 20 packets through the echo all come back, so sent and received are both 20 and lost is
        // 0.
        WifiTriggerType result = run("server-one.example", 20);
        assertEquals("THROUGHPUT_SERVER_RESPONSE", result.getJobType());
        assertEquals(ServerResponseTestStatus.COMPLETED.getValue(), result.getStatusCode());
        assertEquals(Integer.valueOf(20), result.getPacketsSent());
        assertEquals(Integer.valueOf(20), result.getPacketsReceived());
        assertEquals(Integer.valueOf(0), result.getPacketsLost());
        // The minimum latency must be positive and no larger than the maximum.
        assertTrue(result.getLatencyMin() > 0 && result.getLatencyMin() <= result.getLatencyMax());
        assertTrue(result.getBandwidth() > 0);
        assertEquals("[server-one.example,127.0.0.1]", result.getHostnames());
    }

    @Test
    public void withNoEchoServerEveryPacketIsLost() throws Exception {
        // Binding port 0 gets a free UDP port from the system; the socket closes at the end of the
        // try, so nothing listens there when the job sends.
        try (DatagramSocket free = new DatagramSocket(0)) {
            // With the port property pointing at that closed port, all 5 packets go unanswered: 5
            // lost, 0 received, 100.0 percent loss and no mean latency.
            System.setProperty(MeasureServers.UDP_PORT, String.valueOf(free.getLocalPort()));
        }
        WifiTriggerType result = run("server-two.example", 5);
        assertEquals(Integer.valueOf(5), result.getPacketsSent());
        assertEquals(Integer.valueOf(5), result.getPacketsLost());
        assertEquals(Integer.valueOf(0), result.getPacketsReceived());
        assertEquals(100.0, result.getPacketLoss(), 0.0);
        assertNull(result.getLatencyMean());
    }

    @Test
    public void unknownServerGivesDnsError() {
        WifiTriggerType result = run("no-such-server.invalid", 3);
        assertEquals(ServerResponseTestStatus.DNS_ERROR.getValue(), result.getStatusCode());
        // The DNS failure ends the job before any packet goes out, so the sent count stays null.
        assertNull(result.getPacketsSent());
    }
}
