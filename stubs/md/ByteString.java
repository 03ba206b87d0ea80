package md;

/** Shortened okio ByteString: q is the empty string, p the bytes. */
public class ByteString {
    public static final ByteString q = new ByteString(new byte[0]);

    public final byte[] p;

    public ByteString(byte[] data) {
        this.p = data;
    }
}
