package text;

import java.nio.charset.StandardCharsets;

import md.ByteString;

/** Shortened okio ByteString.encodeUtf8: the string's UTF-8 bytes. */
public final class ByteStrings {
    public static ByteString encodeUtf8(String s) {
        return new ByteString(s.getBytes(StandardCharsets.UTF_8));
    }
}
