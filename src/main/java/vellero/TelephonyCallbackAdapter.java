/*
 * Turns each display-info change into a depth on the wrapped ObjectDumper, passing both to the
 * static ObjectDumper.setDepth.
 */
package vellero;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

/**
 * Display-info callback (API 31) for an ObjectDumper: the override network type sets its depth
 * (NR advanced 9, NR non-standalone 10, NR non-standalone mmWave 11, else 5).
 */
public class TelephonyCallbackAdapter extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final ObjectDumper observer;

    public TelephonyCallbackAdapter(ObjectDumper observer) {
        this.observer = observer;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
        int type = displayInfo.getOverrideNetworkType();
        // Worked: override type 3 gives 10, and 0 or any other unlisted value gives the fallback
        // 5.
        ObjectDumper.setDepth(type == 5 ? 9 : type == 3 ? 10 : type == 4 ? 11 : 5, observer);
    }
}
