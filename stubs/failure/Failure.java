package failure;

/** Stand-in with only the member b_2 (kind 6) calls: reports a failure before the caller throws. */
public final class Failure {
    private Failure() {}

    public static void submit(Object failure) {
        android.util.Log.e("Failure", String.valueOf(failure));
    }
}
