/*
 * Callback that receives a changed ServiceState.
 */
package net.evrezo;

import android.telephony.ServiceState;

public interface ServiceStateCallback
    {
    void onServiceStateChanged(ServiceState serviceState);
    }
