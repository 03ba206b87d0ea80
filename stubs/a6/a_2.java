package a6;

import android.content.Context;

/** Shortened system-service lookup (the connectivity service). */
public class a_2 {
    public static Object m(Context context) {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
