package compat;

/** Stand-in with only the members DataSubmitTask calls. */
public class ApiLevel {
    public static final int current = android.os.Build.VERSION.SDK_INT;
}
