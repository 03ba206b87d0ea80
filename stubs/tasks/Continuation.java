package tasks;

/** Stand-in for Play services' Task Continuation: the next task from a finished one. */
public interface Continuation {
    /**
     * Has a default body here, unlike Play services' Continuation, whose then is abstract.
     */
    default BackgroundTask then(BackgroundTask task) throws Exception {
        BackgroundTask next = new BackgroundTask();
        next.setResult(resolveNull(task));
        return next;
    }

    /** A continuation that only gives a value (null by default). */
    default Object resolveNull(BackgroundTask task) {
        return null;
    }
}
