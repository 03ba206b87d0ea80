/*
 * Joins prefix and value by plain string concatenation.
 */
package androidx.activity;

/** Shortened Kotlin string-template helpers: the two parts joined. */
public class e_2 {
    public static String e(String prefix, int value) {
        return prefix + value;
    }

    public static String f(String prefix, String value) {
        return prefix + value;
    }
}
