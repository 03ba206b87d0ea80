package com.raltatia.sdk.framework;

/** The byte counts a throughput test of one size downloads and sends. */
class TTQoSTestObject {
    private final TTQoSTestSize testSize;

    TTQoSTestObject(TTQoSTestSize testSize) {
        this.testSize = testSize == null ? TTQoSTestSize.SMALL : testSize;
    }

    long getBytes2Download() { return testSize.downloadBytes; }

    long getUploadBytes2Send() { return testSize.uploadBytes; }
}
