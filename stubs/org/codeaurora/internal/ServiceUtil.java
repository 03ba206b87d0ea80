package org.codeaurora.internal;

import android.content.Context;
import android.content.ServiceConnection;

/** Stand-in for the Qualcomm (Code Aurora) vendor telephony extension, which no machine here has. */
public class ServiceUtil {
    /** The vendor service is absent, so binding is refused. */
    public static boolean bindService(Context context, ServiceConnection connection) {
        return false;
    }
}
