/*
 * Wraps an executor with two hooks: one drops its queued, not-yet-started work and one runs a
 * finish callback.
 */
package scheduling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/** Runs tests on its executor; cancelPending drops the tests not started yet, notifyFinished tells the listener. */
public final class TestScheduler {
    public final ExecutorService executor;
    private final Runnable onFinished;

    public TestScheduler(ExecutorService executor, Runnable onFinished) {
        this.executor = executor;
        this.onFinished = onFinished;
    }

    /**
     * Only a ThreadPoolExecutor exposes its queue, so other executors keep their queued work;
     * running tests are never stopped.
     */
    public void cancelPending() {
        if (executor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executor).getQueue().clear();
        }
    }

    public void notifyFinished() {
        // A null callback makes notifyFinished do nothing.
        if (onFinished != null) {
            onFinished.run();
        }
    }
}
