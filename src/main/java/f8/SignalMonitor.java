/*
 * Holds the mobile signal state shared between its phone state listener and whoever reports signal
 * types. signalType is set through the static onSignalTypeChanged. networkStateHolder stays null
 * until the listener first sees display info, and callers read and write these public fields
 * directly.
 */
package f8;

import android.telephony.TelephonyDisplayInfo;

import device.DeviceSdk;

/**
 * Follows the mobile signal type (5G/NR detection): the connectivity receiver (kind 4) hands it
 * the type it works out, with the phone state its listener last saw.
 */
public class SignalMonitor {
    public final DeviceSdk deviceSdk;
    public StateHolder networkStateHolder;
    public int signalType;

    public SignalMonitor(DeviceSdk deviceSdk) {
        this.deviceSdk = deviceSdk;
    }

    public static void onSignalTypeChanged(SignalMonitor monitor, int type) {
        monitor.signalType = type;
    }

    /** The last phone state seen, and the measurement state. */
    public static class StateHolder {
        public final DeviceSdk deviceSdk;
        public PhoneState phoneState;
        public int state;

        public StateHolder(DeviceSdk deviceSdk) {
            this.deviceSdk = deviceSdk;
        }

        /**
         * Returns state, which is 0 in a new holder.
         */
        public int currentState() {
            return state;
        }
    }

    public static class PhoneState {
        public TelephonyDisplayInfo displayInfo;
    }
}
