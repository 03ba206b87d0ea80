package helpers;

/** Stand-in with only the members DataSubmitTask calls. */
public class Checks {
    public static void verify(Object value) { java.util.Objects.requireNonNull(value); }
}
