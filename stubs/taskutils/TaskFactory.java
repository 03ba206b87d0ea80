package taskutils;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import tasks.BackgroundTask;

/** Stand-in for Play services' Tasks: call runs on the executor; forResult is already done. */
public final class TaskFactory {
    private TaskFactory() {}

    public static BackgroundTask call(Executor executor, Callable<?> callable) {
        BackgroundTask task = new BackgroundTask();
        executor.execute(() -> {
            try {
                task.setResult(callable.call());
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    public static BackgroundTask forResult(Object value) {
        BackgroundTask task = new BackgroundTask();
        task.setResult(value);
        return task;
    }
}
