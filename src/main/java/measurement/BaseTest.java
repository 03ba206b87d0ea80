/*
 * Coordinates the worker threads of one throughput test through shared atomics: start launches the
 * workers, addSample sums their bytes, and complete ends the test once, whichever of
 * MeasurementTask, finishTask or another caller gets there first. complete cancels the pending
 * timer task, stores the transfer time and byte total in result, and passes result to listener.
 * listener and errorListener are plain fields, read once at each use, and may be null or swapped
 * between calls.
 */
package measurement;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import testconfig.TestSettings;

/**
 * State shared by the worker threads of one throughput test (download or upload): the threads
 * start together at startBarrier, count the bytes they move, and the test ends when the
 * measuring window (interval ms after data starts to flow) closes, the byte threshold is reached
 * or the test times out. Bytes are counted from the second read on, over the time since data
 * started to flow, so connection set-up is not measured.
 */
public abstract class BaseTest {
    /** Worker threads per test unless the caller asks for another number. */
    public static final int THREAD_COUNT = 3;

    public final long interval;
    public final int threadCount;
    public final TestSettings settings;
    public final TestResult result = new TestResult();
    public ResultListener listener;
    /**
     * The default forwards failures to whatever listener is set at the time; replacing it cuts
     * that link.
     */
    public ErrorListener errorListener = (error, elapsedMs) -> {
        // Read once into a local so the null check and the call see the same listener.
        ResultListener resultListener = listener;
        if (resultListener != null) {
            resultListener.onError(error, elapsedMs);
        }
    };
    /** Worker threads currently running; guarded by this test's monitor. */
    public final List<Thread> streams = new ArrayList<>();
    public final ThreadRegistry threadRegistry = new ThreadRegistry();
    /**
     * Sized to threadCount parties, so it trips only when that many threads arrive; start launches
     * exactly that many.
     */
    public final CyclicBarrier startBarrier;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicBoolean transferStarted = new AtomicBoolean(false);
    public final AtomicBoolean scheduled = new AtomicBoolean(false);
    public final AtomicBoolean thresholdReached = new AtomicBoolean(false);
    private final AtomicBoolean completed = new AtomicBoolean(false);
    /**
     * Total across all workers; atomic because every worker adds to it at the same time.
     */
    private final AtomicLong bytes = new AtomicLong();
    public volatile boolean stopped;
    public volatile long testStartTime;
    public volatile long startTime;
    public volatile long transferStartTime;
    public volatile long transferred;
    private volatile long lastReport;
    public TimerTask task;
    /** Run at once when a worker sees the test time out. */
    public final TimerTask finishTask = new TimerTask() {
        @Override
        public void run() {
            complete(null);
        }
    };

    /**
     * @param interval the measuring window in ms, from the moment data starts to flow
     * @param threadCount the worker threads, which start together
     */
    public BaseTest(long interval, int threadCount, TestSettings settings) {
        this.interval = interval;
        this.threadCount = threadCount;
        this.settings = settings;
        this.startBarrier = new CyclicBarrier(threadCount);
        this.testStartTime = SystemClock.elapsedRealtime();
    }

    /** Starts threadCount workers, each running worker; they begin together at startBarrier. */
    public void start(Runnable worker, ThreadFactory threadFactory) {
        // Reset here so timeouts and elapsedTime run from the workers' launch, not from
        // construction.
        testStartTime = SystemClock.elapsedRealtime();
        for (int i = 0; i < threadCount; i++) {
            threadFactory.newThread(worker).start();
        }
    }

    /** Writes the test's event log when a worker ends; returns it as JSON. */
    public abstract String finish();

    public long getTotalBytes() {
        return bytes.get();
    }

    public void addSample(int count) {
        // transferred mirrors the latest total for readers that use the plain field.
        transferred = bytes.addAndGet(count);
    }

    public long lastReportTime() {
        return lastReport;
    }

    public void setLastReportTime(long time) {
        lastReport = time;
    }

    public void reportProgress() {
        ResultListener resultListener = listener;
        if (resultListener != null) {
            resultListener.onProgress(result);
        }
    }

    public boolean hasTimedOut(TestType testType) {
        // A timeout of 0 or less disables it. Example: timeoutMs 15000, start at 1000 ms, now
        // 16000 ms gives 15000 ≥ 15000, so true.
        return settings.timeoutMs > 0 && SystemClock.elapsedRealtime() - testStartTime >= settings.timeoutMs;
    }

    public boolean isThresholdReached(TestType testType) {
        // A threshold of 0 or less disables it; otherwise true once the summed bytes reach it.
        return settings.thresholdBytes > 0 && bytes.get() >= settings.thresholdBytes;
    }

    public void stopMeasuring() {
        stopped = true;
    }

    public void cancelTimers() {
        if (task != null) {
            task.cancel();
        }
    }

    public long elapsedTime() {
        return SystemClock.elapsedRealtime() - testStartTime;
    }

    /** Sets the final duration and byte count and tells the listener, once per test. */
    public void complete(TestType testType) {
        // Set before the once-check so every caller stops the workers, even one that loses the
        // race.
        stopped = true;
        // Only the first caller, such as the measuring-window task or the timeout task, reports;
        // later calls return here.
        if (completed.getAndSet(true)) {
            return;
        }
        cancelTimers();
        // Without data flowing the duration stays 0, which TestResult turns into a throughput of
        // 0. Example: flow from 2000 ms and completion at 12000 ms give 10000 ms.
        if (transferStarted.get()) {
            result.setTransferDuration(SystemClock.elapsedRealtime() - transferStartTime);
        }
        result.setTransferred(bytes.get());
        ResultListener resultListener = listener;
        if (resultListener != null) {
            resultListener.onComplete(result);
        }
    }

    /** Told of a worker's failure and the time since the test started. */
    public interface ErrorListener {
        void onError(Exception error, long elapsedMs);
    }

    /** Keeps the running workers in streams. */
    public final class ThreadRegistry {
        public void register(Thread thread) {
            // An inner class, so this locks the enclosing test, the same monitor that guards
            // streams.
            synchronized (BaseTest.this) {
                streams.add(thread);
            }
        }

        public void unregister(Thread thread) {
            synchronized (BaseTest.this) {
                streams.remove(thread);
            }
        }
    }
}
