/*
 * Extends the base variant for API 24 and later by binding the TelephonyManager to the chosen
 * subscription instead of patching the listener. getTelephonyManager wraps the default manager for
 * the current subId. updateSubscriptionId drops the cached manager so the next lookup uses the new
 * id.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

class TUTelephonyManagerCompat24 extends TUTelephonyManagerCompat17 {

    public TUTelephonyManagerCompat24() {
        super();
    }

    @Override
    public TelephonyManager getTelephonyManager() throws TUTelephonyManagerException {
        if (telephonyManager == null) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // With INVALID_SUBSCRIPTION_ID the default manager is used as is.
                telephonyManager = subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID
                        ? manager.createForSubscriptionId(subId) : manager;
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high,
                        TAG,
                        "Exception while getting telephony service: " + e.getMessage(),
                        e);
                if (e.getClass().toString().contains("DeadSystemException")) {
                    throw new TUTelephonyManagerException("DeadSystemException was thrown by TUTelephonyManager.");
                }
                throw new TUTelephonyManagerException("An Exception was thrown by TUTelephonyManager. Exception: " + e.getMessage());
            }
        }
        return telephonyManager;
    }

    /*
     * removing the previous telephonyManager so that next time we call getTelephonyManager, we create new instance
     * using the new subscriptionId
     * on compat 17 we are updating the subscriptionId field in PhoneStateListener using reflection
     */
    @Override
    public boolean updateSubscriptionId(int newSubId) {
        if (subId == newSubId) {
            return false;
        }

        // Unlike the parent, this works even with no listener. An already registered listener is
        // not re-registered here; the new manager is used only from the next getTelephonyManager
        // call onward, for example in startListeners.
        telephonyManager = null;
        subId = newSubId;
        return true;
    }
}
