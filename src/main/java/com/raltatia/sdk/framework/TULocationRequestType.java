package com.raltatia.sdk.framework;

/** Location request priorities handed to the location provider. */
enum TULocationRequestType {
    PRIORITY_NO_POWER, PRIORITY_BALANCED_POWER_ACCURACY, PRIORITY_HIGH_ACCURACY, PRIORITY_LOW_POWER
}
