/*
 * Maps each location request type to the integer priority code passed to the location provider;
 * lookups depend on those codes, not on declaration order.
 */
package com.raltatia.sdk.framework;

/** Location request priorities handed to the location provider, with Play services' codes. */
enum TULocationRequestType {
    PRIORITY_NO_POWER(105), PRIORITY_BALANCED_POWER_ACCURACY(102), PRIORITY_HIGH_ACCURACY(100), PRIORITY_LOW_POWER(104);

    private final int locationRequestPriority;

    TULocationRequestType(int locationRequestPriority) { this.locationRequestPriority = locationRequestPriority; }

    int getLocationRequestPriority() { return locationRequestPriority; }
}
