/*
 * Clears f, d and g on each call, whatever the service state or field settings, so no earlier
 * values carry over.
 */
package com.raltatia.sdk.common.measurements.base

import android.telephony.ServiceState

/**
 * Takes the 5G values of each new service state. A ServiceState carries no NR signal values on the
 * public API, so they stay unknown (null).
 */
class g_2 : i_2() {
    fun a(serviceState: ServiceState, fieldSettings: List<String>) {
        f = null
        d = null
        g = null
    }
}
