/*
 * Each call returns a new zero-filled array of the requested size.
 */
package transfer;

/** The payload an upload worker writes (BackgroundTaskRunner kind 19): the next chunk of bytes. */
public class DelayedRunnable {
    public byte[] next(int size) {
        return new byte[size];
    }
}
