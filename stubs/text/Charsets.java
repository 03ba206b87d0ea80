package text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Charsets under a shortened name: DEFAULT is US-ASCII, the charset of the AIT's URL fields. */
public final class Charsets {
    public static final Charset DEFAULT = StandardCharsets.US_ASCII;

    private Charsets() {}
}
