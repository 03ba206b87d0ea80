package kotlin.collections;

/** Shortened Kotlin string helpers (string templates compiled to StringBuilder appends). */
public class a_2 {
    /** Appends the throwable's message to the builder and returns the text. */
    public static String o(Throwable e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }
}
