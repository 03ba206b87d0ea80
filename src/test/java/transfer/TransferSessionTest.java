/*
 * Measures upload throughput of TransferSession against a local HTTP server whose rate is set per
 * call. The upload helper builds a session and attaches a listener that records either the
 * completed TestResult or the error, then counts down done. It starts the session with a worker
 * that waits on startBarrier before calling runTransfer. throughputAt checks the reported figures
 * against each other. One test compares two server rates; the other points the session at a port
 * that refuses connections.
 */
package transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import connection.DateTimeRepository;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import latency.EventLog;
import measurement.ResultListener;
import measurement.TestResult;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import servers.measure.DeviceClock;
import servers.measure.MeasureServers;
import testconfig.ServerConfig;
import testconfig.TestSettings;

/** Upload throughput: TransferSession's workers (as TaskRunnable 20 runs them) against the local upload server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferSessionTest {
    private MeasureServers servers;
    /**
     * These three fields are volatile because the listener writes them from transfer threads while
     * the test thread reads them after done is released.
     */
    private volatile CountDownLatch done;
    private volatile TestResult completed;
    private volatile Exception failure;

    @After
    public void stop() {
        if (servers != null) servers.stop();
        System.clearProperty(MeasureServers.HTTP_PORT);
    }

    private TransferSession upload(String url) throws Exception {
        done = new CountDownLatch(1);
        TransferSession session = new TransferSession(800L, 2, new TestSettings(0L, 10_000L),
                new DateTimeRepository(new ServerConfig(url, 2000, 2000)), new EventLog(), new Timer(true));
        session.listener = new ResultListener() {
            @Override public void onTransferStarted(TestResult result) { }
            @Override public void onComplete(TestResult result) { completed = result; done.countDown(); }
            @Override public void onError(Exception error, long elapsedMs) { failure = error; done.countDown(); }
        };
        try (DeviceClock clock = new DeviceClock()) {
            // Each worker blocks on the session's startBarrier before transferring; checked
            // exceptions are rethrown unchecked because the Runnable cannot throw them.
            session.start(() -> {
                try {
                    session.startBarrier.await();
                    session.runTransfer();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }, Thread::new);
            // Either listener callback releases done, so 15 s bounds both the success and the
            // error outcome.
            assertTrue(done.await(15, TimeUnit.SECONDS));
        }
        return session;
    }

    private long throughputAt(long bytesPerSecond) throws Exception {
        servers = new MeasureServers(bytesPerSecond).startHttp();
        upload(servers.baseUrl() + "/upload");
        // Stopped here as well as in @After so that the second call within one test can start a
        // new server.
        servers.stop();
        assertNotNull(String.valueOf(failure), completed);
        // The window must be at least 500 ms. For example, 1,000,000 bytes over 800 ms gives
        // 1,000,000 × 8000 / 800 = 10,000,000 bps, and the session's reported value must equal
        // this integer quotient exactly.
        assertTrue("duration " + completed.getTransferDuration(), completed.getTransferDuration() >= 500L);
        // bits per second from the bytes counted over the measured window
        assertEquals(completed.getTransferred() * 8000L / completed.getTransferDuration(), completed.getThroughputBps());
        return completed.getThroughputBps();
    }

    @Test
    public void aSlowerServerGivesALowerThroughput() throws Exception {
        long fast = throughputAt(2_000_000L);
        // Cleared so that the second measurement cannot pass on the first one's result.
        completed = null;
        long slow = throughputAt(100_000L);
        assertTrue("fast " + fast + " slow " + slow, slow < fast);
        // Shows that some bytes were counted even at 100,000 bytes per second.
        assertTrue(slow > 0);
    }

    @Test
    public void aRefusingServerGivesTheError() throws Exception {
        int port;
        // Binds an ephemeral port and closes it at once, leaving a port with nothing listening, so
        // the connect attempt is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        upload("http://127.0.0.1:" + port + "/upload");
        assertTrue(failure instanceof ConnectException);
    }
}
