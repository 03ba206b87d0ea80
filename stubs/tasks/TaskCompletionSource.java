package tasks;

/** Stand-in for Play services' TaskCompletionSource: sets its task's result once. */
public final class TaskCompletionSource {
    public final BackgroundTask task = new BackgroundTask();

    public boolean trySetResult(Object value) {
        synchronized (task) {
            if (task.isComplete()) return false;
            task.setResult(value);
            return true;
        }
    }
}
