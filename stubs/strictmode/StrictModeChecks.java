package strictmode;

/** Shortened FragmentStrictMode: hands the call to the library. */
public class StrictModeChecks {
    /**
     * Read once when the class loads, so a later FragmentStrictMode.setDefaultPolicy does not
     * change this field, unlike the library's getter.
     */
    public static final androidx.fragment.app.strictmode.FragmentStrictMode.Policy currentPolicy = androidx.fragment.app.strictmode.FragmentStrictMode.INSTANCE.getDefaultPolicy();
}
