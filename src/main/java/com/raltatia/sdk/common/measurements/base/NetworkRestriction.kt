/*
 * value is the numeric code each constant stands for, from NONE at 0 to CONNECTED at 3.
 */
package com.raltatia.sdk.common.measurements.base

/** The NR (5G) state a cell reports for an LTE connection (ServiceState NR_STATE_* values). */
enum class NetworkRestriction(val value: Int) {
    NONE(0),
    RESTRICTED(1),
    NOT_RESTRICTED(2),
    CONNECTED(3),
}
