/*
 * On API 28 and later, signal strength is read on demand from the TelephonyManager instead of the
 * listener cache, so the timeStamp argument is not used.
 */
package com.raltatia.sdk.framework;

import android.telephony.SignalStrength;

class TUTelephonyManagerCompat28 extends TUTelephonyManagerCompat24 {

    // default constructor
    public TUTelephonyManagerCompat28() {
        super();
    }

    // ----------- SignalStrength ------------

    @Override
    public SignalStrength getSignalStrength(long timeStamp) {
        try {
            // Returns null when the manager can't be obtained or the call throws; such failures
            // are logged.
            return getTelephonyManager().getSignalStrength();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high,
                    TAG,
                    "Exception in telephonyManager.getSignalStrength()" + e.getMessage(),
                    e);
        }
        return null;
    }
}
