/*
 * Runs a real download or upload session against local measuring servers throttled to a given byte
 * rate. It waits on a latch that the listener releases on completion or error, then checks that
 * the reported throughput is derived from the bytes and the duration. Each test compares a run
 * with rate 0 against a throttled run and expects the throttled one to be slower.
 */
package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import connection.DateTimeRepository;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import latency.EventLog;
import measurement.BaseTest;
import measurement.ResultListener;
import measurement.TestResult;
import net.dalvetix.SpeedTestSession;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import servers.measure.DeviceClock;
import servers.measure.MeasureServers;
import testconfig.ServerConfig;
import testconfig.TestSettings;
import transfer.TransferSession;

/**
 * Throughput workers: TaskRunnable kind 19 (download) and kind 20 (upload), started by the
 * sessions' own start(), measure against the local download and upload servers; a slower server
 * gives a lower throughput.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskRunnableThroughputTest {
    private MeasureServers servers;

    @After
    public void stop() {
        if (servers != null) servers.stop();
        // The port property is cleared so that a value left by one test does not reach the next.
        System.clearProperty(MeasureServers.HTTP_PORT);
    }

    private TestResult measure(long bytesPerSecond, boolean upload) throws Exception {
        servers = new MeasureServers(bytesPerSecond).startHttp();
        // A one-count latch released by either completion or error. The result goes in an array
        // because the anonymous listener can capture only effectively final locals.
        CountDownLatch done = new CountDownLatch(1);
        TestResult[] completed = new TestResult[1];
        ResultListener listener = new ResultListener() {
            @Override public void onTransferStarted(TestResult result) { }
            @Override public void onComplete(TestResult result) { completed[0] = result; done.countDown(); }
            // An error still releases the latch but leaves completed[0] null, so the failure shows
            // as "no result" rather than as a timeout.
            @Override public void onError(Exception error, long elapsedMs) { done.countDown(); }
        };
        TestSettings settings = new TestSettings(0L, 10_000L);
        BaseTest session = upload
                ? new TransferSession(800L, 2, settings,
                        new DateTimeRepository(new ServerConfig(servers.baseUrl() + "/upload", 2000, 2000)), new EventLog(), new Timer(true))
                : new SpeedTestSession(null, null, null, 800L, 2, settings, new EventLog(), null, null, new Timer(true),
                        new DateTimeRepository(new ServerConfig(servers.baseUrl() + "/download", 2000, 2000)), null, Thread::new);
        session.listener = listener;
        // The DeviceClock is open only while the session runs; try-with-resources closes it before
        // the result is checked.
        try (DeviceClock clock = new DeviceClock()) {
            session.start(new TaskRunnable(session, upload ? 20 : 19), Thread::new);
            // await returns false after 15 s without a callback, which fails the test.
            assertTrue(done.await(15, TimeUnit.SECONDS));
        }
        // The servers are stopped here as well as in @After: each test calls measure twice, and
        // the second call overwrites the field.
        servers.stop();
        TestResult result = completed[0];
        assertNotNull("no result", result);
        assertTrue("duration " + result.getTransferDuration(), result.getTransferDuration() >= 500L);
        // bits per second from the bytes counted over the measured window
        assertEquals(result.getTransferred() * 8000L / result.getTransferDuration(), result.getThroughputBps());
        return result;
    }

    @Test
    public void downloadWorkersMeasureTheServer() throws Exception {
        long fast = measure(0L, false).getThroughputBps();
        long slow = measure(200_000L, false).getThroughputBps();
        // slow > 0 rules out a run that measured nothing.
        assertTrue("fast " + fast + " slow " + slow, slow > 0 && slow < fast);
    }

    @Test
    public void uploadWorkersMeasureTheServer() throws Exception {
        long fast = measure(0L, true).getThroughputBps();
        // The upload run is throttled to half the download test's rate, 100,000 against 200,000.
        long slow = measure(100_000L, true).getThroughputBps();
        assertTrue("fast " + fast + " slow " + slow, slow > 0 && slow < fast);
    }
}
