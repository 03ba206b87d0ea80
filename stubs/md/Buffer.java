package md;

/** Shortened okio Buffer: named as a type by the md interfaces; the HPACK writer writes bytes to it (buffer). */
public final class Buffer {
    public final okio.Buffer buffer = new okio.Buffer();

    public void writeByte(int b) {
        buffer.writeByte(b);
    }

    public long getSize() {
        return buffer.size();
    }

    public ByteString readByteString(long count) throws java.io.EOFException {
        return new ByteString(buffer.readByteArray(count));
    }
}
