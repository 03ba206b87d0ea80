/*
 * Two connection states, each carrying a fixed int code: DISCONNECTED is 0 and CONNECTED is 1.
 */
package com.raltatia.sdk.common.measurements.base;

/** Measurement connection state; value is the state's code. */
public enum j_2 {
    DISCONNECTED(0), CONNECTED(1);

    public final int value;

    j_2(int value) {
        this.value = value;
    }
}
