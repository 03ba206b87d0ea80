/*
 * Declares a closable origin that reads bytes into a Buffer and has a Timeout.
 */
package md;

import java.io.Closeable;

public interface Source extends Closeable {
    long read(Buffer buffer, long byteCount);

    Timeout timeout();
}
