package md;

/** Shortened okio ByteString: q is the empty string, p the bytes. */
public class ByteString {
    public static final ByteString q = new ByteString(new byte[0]);

    public final byte[] p;

    public ByteString(byte[] data) {
        this.p = data;
    }

    public int size() {
        return p.length;
    }

    public byte getByte(int index) {
        return p[index];
    }

    /** Writes the first count bytes to the buffer. */
    public void write(Buffer sink, int count) {
        sink.buffer.write(p, 0, count);
    }

    public ByteString toAsciiLowercase() {
        // This always copies, whereas okio returns the same instance when no byte is uppercase;
        // equals compares contents, so the results still match.
        byte[] lower = p.clone();
        for (int i = 0; i < lower.length; i++) {
            if (lower[i] >= 'A' && lower[i] <= 'Z') {
                lower[i] = (byte) (lower[i] + ('a' - 'A'));
            }
        }
        return new ByteString(lower);
    }

    /** Whether the first count bytes are those of prefix. */
    public boolean startsWith(ByteString prefix, int count) {
        if (count > p.length || count > prefix.p.length) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (p[i] != prefix.p[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && java.util.Arrays.equals(p, ((ByteString) other).p);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(p);
    }
}
