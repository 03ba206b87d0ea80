package app.core;

/** Shortened string concatenation. Holds only the members the framework SDK calls. */
public class StringAppender {
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
