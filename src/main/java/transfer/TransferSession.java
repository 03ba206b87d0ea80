/*
 * The upload side of the throughput measurement, built on BaseTest. Each worker thread runs
 * runTransfer. It registers itself, opens a chunked POST and writes a random buffer once to start
 * timing. It then keeps writing and sampling until interrupted, stopped, timed out or past the
 * threshold. The first worker whose data flows records the start delay, notifies the listener and
 * schedules the measurement task on the shared timer after interval. finish adds a STOP event and
 * returns the event log as JSON.
 */
package transfer;

import android.os.SystemClock;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Random;
import java.util.Timer;

import connection.DateTimeRepository;
import latency.EventLog;
import measurement.BaseTest;
import measurement.MeasurementTask;
import measurement.TestType;
import testconfig.TestSettings;

/**
 * Upload measurement session: each worker POSTs random bytes to the upload server until the
 * measuring window closes, the threshold is reached or the test times out. As for the download,
 * the first write is not counted and time runs from the moment data starts to flow.
 */
public final class TransferSession extends BaseTest {
    public static final int STATE_IDLE = 0;
    private static final int CHUNK = 8192;
    public final EventLog eventLog;
    public final DateTimeRepository connectionFactory;
    private final Timer timer;

    public TransferSession(long interval, int threadCount, TestSettings settings, DateTimeRepository connectionFactory, EventLog eventLog, Timer timer) {
        super(interval, threadCount, settings);
        this.connectionFactory = connectionFactory;
        this.eventLog = eventLog;
        this.timer = timer;
        // The measurement task is built once here and scheduled at most once, guarded by the
        // scheduled flag in markTransferStarted.
        this.task = new MeasurementTask(this, TestType.UPLOAD);
    }

    /** One worker's upload; failures go to errorListener. */
    public void runTransfer() {
        // Registered on entry and always unregistered in finally, so the registry holds only live
        // workers.
        threadRegistry.register(Thread.currentThread());
        HttpURLConnection connection = null;
        try {
            eventLog.addEvent("THREAD_STARTED", null, elapsedTime());
            connection = connectionFactory.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Chunked mode streams the body instead of buffering it all, so bytes leave as they
            // are written.
            connection.setChunkedStreamingMode(CHUNK);
            // Only the first worker sets startTime, so the start delay is measured from the
            // earliest connection.
            if (!started.getAndSet(true)) {
                startTime = SystemClock.elapsedRealtime();
            }
            byte[] buffer = new byte[CHUNK];
            // One random buffer, generated once and reused for every write.
            new Random().nextBytes(buffer);
            try (OutputStream out = connection.getOutputStream()) {
                // The first write is not counted
                out.write(buffer);
                markTransferStarted();
                while (!Thread.currentThread().isInterrupted() && !stopped) {
                    out.write(buffer);
                    // A timeout stops measuring and completes the test from inside the loop, while
                    // the threshold path completes only after cleanup.
                    if (hasTimedOut(TestType.UPLOAD)) {
                        stopMeasuring();
                        complete(TestType.UPLOAD);
                        break;
                    }
                    // Each counted write adds 8192 bytes, so 100 writes after the first give
                    // 819,200 bytes sampled.
                    addSample(buffer.length);
                    reportProgress(SystemClock.elapsedRealtime());
                    if (isThresholdReached(TestType.UPLOAD)) {
                        // Sets the session-wide flag that the check after finally reads.
                        thresholdReached.set(true);
                        eventLog.addEvent("UPLOAD_THRESHOLD_REACHED", null, elapsedTime());
                        break;
                    }
                }
            }
            // Reading the response code finishes the request once the body stream is closed.
            connection.getResponseCode();
        } catch (Exception e) {
            // Once the measurement has ended, a worker's connection closing under it is no failure.
            if (!stopped) {
                errorListener.onError(e, elapsedTime());
            }
        } finally {
            // Cleanup runs on success, on error and on break alike, so no connection or registry
            // entry outlives its worker.
            threadRegistry.unregister(Thread.currentThread());
            if (connection != null) {
                connection.disconnect();
            }
            // finish runs for every worker, so the log gets one STOP per worker.
            finish();
        }
        // Checked after cleanup, so this worker's connection is closed before complete runs.
        if (thresholdReached.get()) {
            complete(TestType.UPLOAD);
        }
    }

    private void markTransferStarted() {
        // Only the first worker past its first write continues; every later one returns here.
        if (transferStarted.getAndSet(true)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Example: a connection opened at 1,000 ms and a first write done at 1,250 ms give a
        // transferStartDelay of 250 ms.
        result.transferStartDelay = now - startTime;
        transferStartTime = now;
        if (listener != null) {
            listener.onTransferStarted(result);
        }
        eventLog.addEvent("DATA_TRANSFER_STARTED", null, elapsedTime());
        // The task fires interval ms after data starts flowing, not after the connection opened.
        if (!scheduled.getAndSet(true)) {
            timer.schedule(task, interval);
        }
    }

    /** Reports the bytes sent so far, as the download session does: at most once every 30 ms. */
    private void reportProgress(long now) {
        // Example: with the last report at 1,000 ms, writes at 1,020 and 1,030 ms are skipped and
        // one at 1,031 ms reports. Nothing is reported once stopped.
        if (stopped || now <= lastReportTime() + 30) {
            return;
        }
        setLastReportTime(now);
        // The duration runs from when data began to flow, not from startTime.
        result.setTransferDuration(now - transferStartTime);
        result.setTransferred(transferred);
        reportProgress();
    }

    @Override
    public String finish() {
        eventLog.addEvent("STOP", null, elapsedTime());
        return eventLog.toJson();
    }
}
