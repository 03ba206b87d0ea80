/*
 * Shared numeric constants for unit conversions, bit-width limits and binary size units.
 */
package com.raltatia.sdk.framework;

class TUNumbers {

    static final int MILLIS_TO_NANOS = 1000000;
    static final int SECONDS_TO_MILLIS = 1000;

    /**
     * Casting 1000 to long makes the final multiply long: 86,400 * 1000 = 86,400,000 ms.
     */
    static final long DAY_TO_MILLIS = 24 * 60 * 60 * (long) 1000;

    static final String INT_MAX_VALUE_STRING = String.valueOf(Integer.MAX_VALUE);
    static final int INT_16BIT_MAX = (int) 0xFFFF;
    static final int INT_24BIT_MAX = (int) 0xFFFFFF;
    static final int INT_28BIT_MAX = (int) 0xFFFFFFF;
    static final String INT_28BIT_MAX_STRING = String.valueOf(INT_28BIT_MAX);
    static final long VERSION_CODE_MASK = 0xffffffffL;
    static final long LONG_36BIT_MAX = (long) 0xFFFFFFFFFL;

    /**
     * Math.pow returns an exact double for powers of two, so the casts give 1024, 1,048,576 and
     * 1,073,741,824.
     */
    static final int ONE_KIB = (int) Math.pow(2, 10);
    static final int ONE_MIB = (int) Math.pow(2, 20);
    static final int ONE_GIB = (int) Math.pow(2, 30);

    public TUNumbers() {}

}
