/*
 * Returns the broadcast's EXTRA_NETWORK_INFO parcelable, or null when the intent is null or lacks
 * that extra. The context is not read.
 */
package i2;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Reads a connectivity broadcast: the network info it carries, or null.
 */
public final class IntentParser {
    private IntentParser() {}

    @SuppressWarnings("deprecation")
    public static Object parse(Context context, Intent intent) {
        return intent == null ? null : intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
    }
}
