/*
 * Declares a closable, flushable destination that takes a byte count from a Buffer and has a
 * Timeout.
 */
package md;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    Timeout timeout();

    void write(Buffer buffer, long byteCount);
}
