package compat;

import android.content.Context;

/** Shortened system-service lookup. */
public class ConnectivityServiceCompat {
    public static Object getConnectivityService(Context context) {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
