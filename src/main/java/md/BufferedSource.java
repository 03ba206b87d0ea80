/*
 * Declares a buffered byte source that is also a readable channel. It has methods to test whether
 * the source is exhausted, to request bytes ahead of time, and to read single bytes, strings in a
 * given charset and byte strings of a given length.
 */
package md;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel {
    boolean exhausted();

    long E(ByteString byteString);

    int select(q_2 options);

    String K(long byteCount);

    short M();

    void T(long byteCount);

    long Y() throws EOFException;

    String readString(Charset charset);

    byte readByte();

    boolean d(ByteString byteString);

    ByteString readByteString(long byteCount);

    void o(long byteCount);

    boolean request(long byteCount);

    int u();

    String x();

    Buffer z();
}
