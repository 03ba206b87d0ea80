package tasks;

/** Stand-in for Play services' Task Continuation: the next task from a finished one. */
public interface Continuation {
    BackgroundTask then(BackgroundTask task) throws Exception;
}
