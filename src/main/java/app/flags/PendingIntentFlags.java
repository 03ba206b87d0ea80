/*
 * Holds FLAG_IMMUTABLE from Android M (API 23) on, and zero on older versions.
 */
package app.flags;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PendingIntentFlags
    {
    public static final int IMMUTABLE_FLAG = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
