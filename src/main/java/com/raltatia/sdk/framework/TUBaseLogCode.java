package com.raltatia.sdk.framework;

enum TUBaseLogCode {
    ERROR(100,199), // permanent errors
    WARNING(200,299), // unexpected conditions that can be worked around
    INFO(300,399), // noteworthy events such as collected results or skipped checks
    DEBUG(400,999); // for debugging / behavior tracing

    protected final int low;
    protected final int high;

    TUBaseLogCode(int low, int high) {
        this.low = low;
        this.high = high;
    }

    /**
     * Bounds are inclusive: 199 is an error, 200 a warning. Values in DEBUG's range match none of
     * these checks.
     */
    public static boolean isError(int i) {
        return TUBaseLogCode.ERROR.low <= i && i <= TUBaseLogCode.ERROR.high;
    }

    public static boolean isInfo(int i) {
        return TUBaseLogCode.INFO.low <= i && i <= TUBaseLogCode.INFO.high;
    }

    public static boolean isWarning(int i) {
        return TUBaseLogCode.WARNING.low <= i && i <= TUBaseLogCode.WARNING.high;
    }
}
