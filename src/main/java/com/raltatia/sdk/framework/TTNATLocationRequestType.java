/*
 * Maps integer codes 0 to 3 onto location request priorities and converts each priority to its
 * TULocationRequestType counterpart. A lookup by code scans the constants and falls back to
 * balanced power accuracy after logging an error.
 */
package com.raltatia.sdk.framework;

enum TTNATLocationRequestType {
    PRIORITY_NO_POWER(0),
    PRIORITY_BALANCED_POWER_ACCURACY(1),
    PRIORITY_HIGH_ACCURACY(2),
    PRIORITY_LOW_POWER(3);
    
    private static final String TAG = TTNATLocationRequestType.class.getSimpleName();
    int priority;

    private TTNATLocationRequestType(int priority) {
        this.priority = priority;
    }

    /**
     * Scans values() for a matching priority code, so 2 returns PRIORITY_HIGH_ACCURACY, while 7
     * reports an error through TNAT_SDK_Logger and returns PRIORITY_BALANCED_POWER_ACCURACY.
     */
    public static TTNATLocationRequestType getLocationRequestTypeFromInt(int i) {
        for (TTNATLocationRequestType tTNATLocationRequestType : values()) {
            if (tTNATLocationRequestType.priority == i) {
                return tTNATLocationRequestType;
            }
        }
        TNAT_SDK_Logger.e(TAG, androidx.activity.e_2.e("Wrong value for location type: ", i), "Value passed in method is out of range <0,3>");
        return PRIORITY_BALANCED_POWER_ACCURACY;
    }

    /**
     * The default branch covers PRIORITY_BALANCED_POWER_ACCURACY, and a null argument throws
     * NullPointerException at the enum switch.
     */
    public static TULocationRequestType getLocationRequestType(TTNATLocationRequestType tTNATLocationRequestType) {
        switch (tTNATLocationRequestType) {
            case PRIORITY_NO_POWER:
                return TULocationRequestType.PRIORITY_NO_POWER;
            case PRIORITY_HIGH_ACCURACY:
                return TULocationRequestType.PRIORITY_HIGH_ACCURACY;
            case PRIORITY_LOW_POWER:
                return TULocationRequestType.PRIORITY_LOW_POWER;
            default:
                return TULocationRequestType.PRIORITY_BALANCED_POWER_ACCURACY;
        }
    }

    public int getPriority() {
        return this.priority;
    }
}
