/*
 * Takes one untyped result, so the receiver must cast value to the type it expects.
 */
package util;

/** Receives the result of a call run elsewhere (BackgroundTaskRunner kinds 1 and 2). */
public interface ResultCallback {
    void onResult(Object value);
}
