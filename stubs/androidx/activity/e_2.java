package androidx.activity;

/** Shortened Kotlin string helper (outlined concatenation). */
public final class e_2 {
    private e_2() {}

    public static String f(String first, String second) {
        return first + second;
    }
}
