/*
 * Declares a buffered byte sink that is also a writable channel; most of its write methods return
 * the sink, so calls can be chained.
 */
package md;

import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel {
    BufferedSink B(int value);

    BufferedSink write(byte[] bArr);

    BufferedSink I();

    BufferedSink writeUtf8(String str);

    @Override
    void flush();

    BufferedSink i(long value);

    Buffer k();

    BufferedSink p(int value);

    BufferedSink v(int value);
}
