/*
 * Supplies a connection of type T; a failure to open reaches the caller as IOException.
 */
package upload;

import java.io.IOException;

/** Opens the connection an upload worker writes to (BackgroundTaskRunner kind 19). */
public interface TaskType<T> {
    T openConnection() throws IOException;
}
