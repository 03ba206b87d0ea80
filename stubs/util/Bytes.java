package util;

import md.ByteString;

/** OkHttp's byte-string equality helper under a shortened name. */
public final class Bytes {
    private Bytes() {}

    public static boolean areEqual(ByteString a, ByteString b) {
        return a == null ? b == null : a.equals(b);
    }
}
