package threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/** Stand-in for Crashlytics' named thread factory (no Crashlytics here): threads named NAME + count. */
public final class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicLong count;

    public NamedThreadFactory(String name, AtomicLong count) {
        this.name = name;
        this.count = count;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        thread.setName(name + count.getAndIncrement());
        return thread;
    }
}
