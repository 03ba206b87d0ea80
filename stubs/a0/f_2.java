/*
 * Permission checks go straight to ContextCompat; a is a fresh Object.
 */
package a0;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Shortened androidx.core ContextCompat; hands on to ContextCompat. */
public final class f_2 {
    /** ContextCompat's class lock (read only to initialise the class). */
    public static final Object a = new Object();

    private f_2() {}

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
