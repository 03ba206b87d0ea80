package tasks;

/** Stand-in for Play services' SuccessContinuation: the next task from a successful result. */
public interface SuccessContinuation {
    BackgroundTask then(Object result) throws Exception;
}
