/*
 * Plain holder for three nullable ints. All three stay null until something sets them, and the
 * class is open for subclassing.
 */
package com.raltatia.sdk.common.measurements.base

/** The 5G values read from a service state: [f] asu level, [d] level, [g] link quality (null when unknown). */
open class i_2 {
    @JvmField var f: Int? = null
    @JvmField var d: Int? = null
    @JvmField var g: Int? = null
}
