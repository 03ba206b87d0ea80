package md;

import text.ByteStrings;

public abstract class a_2 {
    public static final byte[] a;

    static {
        // Reading the static makes sure ByteString is initialised first
        ByteString instance = ByteString.q;
        // Standard Base64 alphabet as 64 UTF-8 bytes, indexed by a 6-bit value
        a = ByteStrings.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").p;
        ByteStrings.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
