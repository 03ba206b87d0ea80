/*
 * Holds one Snackbar; B is always empty.
 */
package a6;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Shortened Material Snackbar: f make, g show. */
public final class o_2 {
    public static final int[] B = {};
    public final Snackbar snackbar;

    public o_2(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static o_2 f(View view, CharSequence text, int duration) {
        return new o_2(Snackbar.make(view, text, duration));
    }

    public final void g() {
        snackbar.show();
    }
}
