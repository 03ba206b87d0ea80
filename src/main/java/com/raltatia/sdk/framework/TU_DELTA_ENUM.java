/*
 * Selects, per kind of test, which minimum rerun interval applies.
 */
package com.raltatia.sdk.framework;

/** Which minimum time delta TNAT_SDK_NetworkFilter applies to a test. */
enum TU_DELTA_ENUM {
    PASSIVE_DELTA, QOS_CONNECTION_DELTA, TP_DELTA, SR_DELTA, VIDEO_DELTA, VIDEO_CONNECTION_DELTA
}
