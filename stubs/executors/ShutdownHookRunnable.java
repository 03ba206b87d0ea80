package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Stand-in for Crashlytics' executor shutdown hook (no Crashlytics here): shuts the executor down, waiting up to 2 time units. */
public final class ShutdownHookRunnable implements Runnable {
    private final ExecutorService executor;
    private final TimeUnit timeUnit;

    /**
     * The name is unused here, while Crashlytics logs the shutdown under it.
     */
    public ShutdownHookRunnable(String name, ExecutorService executor, TimeUnit timeUnit) {
        this.executor = executor;
        this.timeUnit = timeUnit;
    }

    @Override
    public void run() {
        executor.shutdown();
        try {
            if (!executor.awaitTermination(2, timeUnit)) executor.shutdownNow();
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }
}
