package a4;

/** Kotlin intrinsics helper under a shortened name: report logs the value found missing (the caller throws). */
public final class Failure {
    private Failure() {}

    public static void report(Object target) {
        android.util.Log.e("Failure", "missing value in " + target);
    }
}
