package radio;

import android.os.Build;
import android.telephony.TelephonyManager;

/** Shortened telephony check: network slicing support (API 31+). */
public class TriggerEvent {
    public static boolean supportsSlicing(TelephonyManager manager) {
        return Build.VERSION.SDK_INT >= 31 && manager.isRadioInterfaceCapabilitySupported(TelephonyManager.CAPABILITY_SLICING_CONFIG_SUPPORTED);
    }
}
