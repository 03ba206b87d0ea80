/*
 * report only logs and never throws.
 */
package a4;

/** Kotlin intrinsics helper under a shortened name: report logs the value found missing (the caller throws). */
public final class Failure {
    private Failure() {}

    public static void report(Object target) {
        android.util.Log.e("Failure", "missing value in " + target);
    }

    /** The hash step of a data class: the string's hash added to the running result, times the factor. */
    public static int combineHash(String value, int result, int factor) {
        return (result + value.hashCode()) * factor;
    }
}
