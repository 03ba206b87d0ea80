package com.raltatia.sdk.framework;

/** Throughput test sizes the configuration names by number, with the bytes each one moves. */
enum TTQoSTestSize {
    SMALL(0, 1_000_000L, 500_000L),
    MEDIUM(1, 5_000_000L, 2_000_000L),
    LARGE(2, 20_000_000L, 5_000_000L);

    private final int value;
    final long downloadBytes;
    final long uploadBytes;

    TTQoSTestSize(int value, long downloadBytes, long uploadBytes) {
        this.value = value;
        this.downloadBytes = downloadBytes;
        this.uploadBytes = uploadBytes;
    }

    int getValue() { return value; }

    /** Unknown numbers fall back to the smallest test. */
    static TTQoSTestSize getTestSizeFromInt(int value) {
        for (TTQoSTestSize size : values()) if (size.value == value) return size;
        return SMALL;
    }
}
