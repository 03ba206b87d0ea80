/*
 * Passes colour lookups straight to ContextCompat.getColor.
 */
package a0;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** androidx.core ContextCompat.getColor under a shortened name. */
public final class ColorResolver {
    private ColorResolver() {}

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
