package c4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/** androidx.core ContextCompat under its shortened name: z registers a receiver for system broadcasts (exported). */
public final class f_2 {
    private f_2() {}

    public static void z(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }
}
