/*
 * Measures download throughput against the local MeasureServers HTTP server. Each download call
 * starts the server at the given rate, builds a SpeedTestSession pointed at its /download path,
 * and passes start a worker body that registers its thread, waits on startBarrier, reads through
 * connectionWrapper, and reports each read to tickTransfer until the session stops or the stream
 * ends. The finally block unregisters the thread and calls finish, and a latch waits for
 * onComplete. The test checks that throughput is the counted bits over the transfer window and
 * that a throttled server gives a lower figure than an unthrottled one.
 */
package net.dalvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import connection.DateTimeRepository;
import java.io.InputStream;
import java.net.HttpURLConnection;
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

/**
 * Download throughput: the download session counts what its workers read from the local
 * download server. The workers here read the session's own connection and hand each read to
 * SpeedTestSession.tickTransfer, as TaskRunnable kind 19 does (TaskRunnable is not in the build).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeedTestSessionTest {
    private MeasureServers servers;

    @After
    public void stop() {
        if (servers != null) servers.stop();
        // The port property is cleared so the next test starts without it.
        System.clearProperty(MeasureServers.HTTP_PORT);
    }

    private TestResult download(long bytesPerSecond) throws Exception {
        servers = new MeasureServers(bytesPerSecond).startHttp();
        CountDownLatch done = new CountDownLatch(1);
        // Only the collaborators this download path uses are supplied; the rest are null. The
        // DateTimeRepository's ServerConfig is where the session takes the local download URL
        // from.
        SpeedTestSession session = new SpeedTestSession(null, null, null, 800L, 2, new TestSettings(0L, 10_000L),
                new EventLog(), null, null, new Timer(true),
                new DateTimeRepository(new ServerConfig(servers.baseUrl() + "/download", 2000, 2000)), null, Thread::new);
        session.listener = new ResultListener() {
            @Override public void onTransferStarted(TestResult result) { }
            // onComplete is the only signal the test waits for; onTransferStarted is ignored.
            @Override public void onComplete(TestResult result) { done.countDown(); }
        };
        try (DeviceClock clock = new DeviceClock()) {
            // Each worker runs on a new Thread built by Thread::new.
            session.start(() -> {
                // Registering lets the session track this worker; the finally block below always
                // unregisters it.
                session.threadRegistry.register(Thread.currentThread());
                try {
                    // Workers wait on the barrier so every connection starts reading together.
                    session.startBarrier.await();
                    HttpURLConnection connection = session.connectionWrapper.openConnection();
                    connection.connect();
                    byte[] buffer = new byte[8192];
                    try (InputStream in = connection.getInputStream()) {
                        int n;
                        // stopped is checked before each read, so a worker quits when the session
                        // ends even while the server is still sending.
                        while (!session.stopped && (n = in.read(buffer)) != -1) {
                            SpeedTestSession.tickTransfer(session, n);
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // Failures go to the error listener with the elapsed time instead of being
                    // thrown, and finish still runs.
                    session.errorListener.onError(e, session.elapsedTime());
                } finally {
                    session.threadRegistry.unregister(Thread.currentThread());
                    // finish is called on every path, including errors, so the session can
                    // complete and release the latch.
                    session.finish();
                }
            }, Thread::new);
            // Fails if onComplete does not come within 15 s.
            assertTrue(done.await(15, TimeUnit.SECONDS));
        }
        // The server is stopped here because the test starts another one on the next call; @After
        // covers a failure before this point.
        servers.stop();
        return session.result;
    }

    @Test
    public void throughputIsTheCountedBytesOverTheWindow() throws Exception {
        TestResult fast = download(0L);
        assertTrue("duration " + fast.getTransferDuration(), fast.getTransferDuration() >= 500L);
        // Bits per second from bytes and milliseconds, in long integer division: 1,000,000 bytes
        // over 800 ms gives 1,000,000 * 8000 / 800 = 10,000,000.
        assertEquals(fast.getTransferred() * 8000L / fast.getTransferDuration(), fast.getThroughputBps());
        TestResult slow = download(200_000L);
        // 200,000 bytes a second per connection, two connections: about 3.2 Mbit/s
        assertTrue("slow " + slow.getThroughputBps() + " fast " + fast.getThroughputBps(),
                slow.getThroughputBps() < fast.getThroughputBps());
        // 200,000 * 2 * 8 = 3,200,000 bit/s expected, so 6,000,000 leaves room for timing noise.
        assertTrue(slow.getThroughputBps() < 6_000_000L);
    }
}
