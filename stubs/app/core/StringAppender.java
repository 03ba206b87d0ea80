package app.core;

/** Shortened string concatenation. Holds only the members the framework SDK calls. */
public class StringAppender {
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String append(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}
