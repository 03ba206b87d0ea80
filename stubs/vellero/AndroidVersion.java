package vellero;

/** Stand-in with only the members DataSubmitTask calls. */
public class AndroidVersion {
    public static final int sdkInt = android.os.Build.VERSION.SDK_INT;
}
