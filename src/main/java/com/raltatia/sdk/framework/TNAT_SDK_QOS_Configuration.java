/*
 * Reads and writes the active-test settings as integer preferences, one getter and setter pair per
 * setting. Each getter reads the preference anew on every call, using the context from
 * TNAT_INTERNAL_Globals. A value from a setter therefore takes effect on the next get, and nothing
 * is cached here. A key that was never written yields the T_StaticDefaultValues default passed
 * alongside it.
 */
package com.raltatia.sdk.framework;

/**
 * The default active-test settings (sizes, timeouts, server-response packets), stored through
 * TNAT_INTERNAL_Preference under their TNAT_SDK_Configuration keys; defaults from
 * T_StaticDefaultValues until a DSC sets them.
 */
class TNAT_SDK_QOS_Configuration {

    /**
     * The test size is stored as its int value and mapped back through getTestSizeFromInt; the
     * default goes the same way through qosTestSize.getValue().
     */
    static TTQoSTestSize getTestSize() {
        return TTQoSTestSize.getTestSizeFromInt(TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.testSize, T_StaticDefaultValues.qosTestSize.getValue()));
    }

    /**
     * testSize must not be null, since its value is read before storing.
     */
    static void setTestSize(TTQoSTestSize testSize) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.testSize, testSize.getValue());
    }

    /**
     * Download and upload timeouts are separate keys, so changing one leaves the other at its
     * stored or default value.
     */
    static int getThroughputTestDownloadTimeout() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.throughputTestDownloadTimeout, T_StaticDefaultValues.qosThroughputTestDownloadTimeout);
    }

    static void setThroughputTestDownloadTimeout(int timeout) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.throughputTestDownloadTimeout, timeout);
    }

    static int getThroughputTestUploadTimeout() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.throughputTestUploadTimeout, T_StaticDefaultValues.qosThroughputTestUploadTimeout);
    }

    static void setThroughputTestUploadTimeout(int timeout) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.throughputTestUploadTimeout, timeout);
    }

    /**
     * No range check is made on any value here; whatever int a setter received comes back
     * unchanged.
     */
    static int getServerResponseTestTimeout() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.serverResponseTestTimeout, T_StaticDefaultValues.qosServerResponseTestTimeout);
    }

    static void setServerResponseTestTimeout(int timeout) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.serverResponseTestTimeout, timeout);
    }

    /**
     * The packet delay is stored under serverResponseTestDelayBetweenPackets, a key named
     * differently from this method.
     */
    static int getServerResponseTestPacketDelay() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.serverResponseTestDelayBetweenPackets, T_StaticDefaultValues.qosServerResponsePacketDelay);
    }

    static void setServerResponseTestPacketDelay(int delay) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.serverResponseTestDelayBetweenPackets, delay);
    }

    static int getNumberOfServerResponseTestPackets() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.numberOfServerResponseTestPackets, T_StaticDefaultValues.qosNumberOfServerResponseTestPackets);
    }

    static void setNumberOfServerResponseTestPackets(int packets) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.numberOfServerResponseTestPackets, packets);
    }

    static int getServerResponseTestPacketSize() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.serverResponseTestPacketSize, T_StaticDefaultValues.qosServerResponseTestPacketSize);
    }

    /**
     * Like every setter here, it writes through setNATIntPreference at once instead of batching
     * changes.
     */
    static void setServerResponseTestPacketSize(int size) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.serverResponseTestPacketSize, size);
    }
}
