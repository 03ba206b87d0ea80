package d1;

import android.util.Log;

/** Android's Log under a shortened name: e logs an error with its throwable. */
public final class a_2 {
    private a_2() {}

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
