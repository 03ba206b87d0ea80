/*
 * Stores each display-info change in its SignalMonitor. The monitor's StateHolder is created on
 * the first change. Every change then replaces the holder's phoneState with a new PhoneState
 * carrying the info and leaves the holder's state untouched.
 */
package f8;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyDisplayInfo;

/**
 * Phone state listener of a SignalMonitor: the display info it is told becomes the monitor's
 * phone state.
 */
@SuppressWarnings("deprecation")
public class PhoneStateListener2 extends PhoneStateListener {
    public final SignalMonitor monitor;

    public PhoneStateListener2(SignalMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
        if (monitor.networkStateHolder == null) {
            monitor.networkStateHolder = new SignalMonitor.StateHolder(monitor.deviceSdk);
        }
        SignalMonitor.PhoneState state = new SignalMonitor.PhoneState();
        state.displayInfo = displayInfo;
        monitor.networkStateHolder.phoneState = state;
    }
}
