package services;

import android.content.Context;

/** Shortened system-service lookup. */
public class ContextServices {
    public static Object getTelephonyService(Context context) {
        return context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
