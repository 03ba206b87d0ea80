/*
 * Only onTransferStarted must be implemented; the other three default to doing nothing, so
 * listeners override just what they need.
 */
package measurement;

/** Told of a throughput test's progress: transfer start, progress reports and the final result. */
public interface ResultListener {
    void onTransferStarted(TestResult result);

    default void onProgress(TestResult result) {
    }

    default void onComplete(TestResult result) {
    }

    default void onError(Exception error, long elapsedMs) {
    }
}
