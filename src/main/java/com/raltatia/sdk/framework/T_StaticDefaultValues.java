/*
 * Supplies the fixed fallbacks the framework reads when its downloaded configuration leaves a
 * value out, along with two sentinel codes and the intent action and extra names. The scalar
 * defaults are compile-time constants. The list and JSONArray defaults are single shared mutable
 * instances. The code getters turn the two sentinels into ints, strings or bracketed arrays
 * through getDefaultStructString. The endpoint getters go through setting, so a system property
 * can replace each address without a rebuild.
 */
package com.raltatia.sdk.framework;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * SDK-wide sentinel codes and the defaults used when the configuration (DSC) leaves a value out.
 * The server addresses are settings: each reads a system property and falls back to the local
 * host, so no run reaches an outside server.
 */
class T_StaticDefaultValues {
    /**
     * The two sentinels differ by exactly one (-32768 against -32767), so telling an error from a
     * test that was not performed takes an exact comparison, not a sign check.
     */
    private static final int ERROR_CODE = -32768;
    private static final int TEST_NOT_PERFORMED_CODE = -32767;

    static final String ALT_SERVICE_NAME = "AnaSDKService";

    static final long shouldAutoUpdateFreq = 86400000L;
    static final boolean shouldAutoUpdate = true;
    /**
     * 2 * 1024 * 1024 evaluates to 2,097,152 and the hard limit below to 5,242,880, so the soft
     * limit sits below the hard one.
     */
    static final long softFileLimit = 2 * 1024 * 1024;
    static final long hardFileLimit = 5 * 1024 * 1024;
    static final int DEFAULT_MIN_THROUGHPUT_DELTA = 3600;
    static final int DEFAULT_CONNECTIVITY_QOS_DELTA = 600;

    static final boolean enablePassiveMode = true;
    static final boolean enablePeriodicPassiveTest = true;
    static final boolean enableQoSTestOnLocationChange = false;
    static final boolean exportLogsWithData = false;
    static final boolean exportOnCellular = true;
    static final boolean exportOnWifi = true;
    static final long minPassiveTestDeltaInSeconds = 300;
    static final long minResponseTestDeltaInSeconds = 600;

    /**
     * Only the reference is final: these are shared static instances, so anything added to one
     * becomes part of the default for every later reader.
     */
    static final ArrayList<String> ssidTestFilter = new ArrayList<>();
    static final ArrayList<String> mccmncTestFilter = new ArrayList<>();
    static final ArrayList<String> mccCountryTestFilter = new ArrayList<>();
    static final ArrayList<String> networkTypeFilterList = new ArrayList<>();
    static final ArrayList<Double[]> locationFilter = new ArrayList<>();
    static final JSONArray VIDEO_TESTS = new JSONArray();
    static final JSONArray VIDEO_LOCATION_FILTER = new JSONArray();
    static final JSONArray DEFAULT_DYNAMIC_TEST_CONFIG_LIST = new JSONArray();

    static final TTNATLocationRequestType locationType = TTNATLocationRequestType.PRIORITY_BALANCED_POWER_ACCURACY;
    static final int minimumLocationAge = 60;
    static final int minimumLocationAccuracy = 100;
    static final int minimumHAILLocationAge = 60;
    static final int minimumHAILLocationAccuracy = 100;
    static final boolean useLocationAvailabilityFlag = false;
    static final boolean useLocationAvailabilityFlagHAIL = false;
    static final boolean runTestsOnPassiveLocationUpdate = false;
    static final int locationTestTimeDelta = 300;

    static final int qosNumberOfServerResponseTestPackets = 20;
    static final int qosServerResponseTestPacketSize = 64;
    static final int qosServerResponseTestTimeout = 2000;
    static final int qosServerResponsePacketDelay = 50;
    static final int qosThroughputTestDownloadTimeout = 10000;
    static final int qosThroughputTestUploadTimeout = 10000;
    /**
     * Resolved once at class load through TTQoSTestSize.getTestSizeFromInt, so the size for code 0
     * is fixed for the life of the process.
     */
    static final TTQoSTestSize qosTestSize = TTQoSTestSize.getTestSizeFromInt(0);

    static int getDefaultErrorCode() { return ERROR_CODE; }

    static int getDefaultTestNotPerformedCode() { return TEST_NOT_PERFORMED_CODE; }

    static String getDefaultErrorCodeString() { return String.valueOf(ERROR_CODE); }

    static String getDefaultTestNotPerformedCodeString() { return String.valueOf(TEST_NOT_PERFORMED_CODE); }

    static String getDefaultEmptyArrayString() { return "[]"; }

    /** A bracketed list of {@code size} copies of {@code value}, e.g. "[v,v,v]". */
    static String getDefaultStructString(int size, String value) {
        StringBuilder sb = new StringBuilder("[");
        // A size of zero or less skips the loop and yields "[]", the same as
        // getDefaultEmptyArrayString; size 2 with "-32768" gives "[-32768,-32768]".
        for (int i = 0; i < size; i++) {
            // The comma goes before every element but the first, so no trailing separator needs
            // trimming.
            if (i > 0) sb.append(',');
            sb.append(value);
        }
        return sb.append(']').toString();
    }

    /**
     * Returns the same not-performed sentinel as getDefaultTestNotPerformedCode, as
     * getAuthorizationStatus below also does, so the three cannot be told apart by value.
     */
    static int getDefaultEnumNotPerfomedValue() { return TEST_NOT_PERFORMED_CODE; }

    static int getAuthorizationStatus() { return TEST_NOT_PERFORMED_CODE; }

    static String getDefaultDeviceID() { return "00000000-0000-0000-0000-000000000000"; }

    /**
     * Wraps the sentinel in a one-element array, giving "[-32767]" here and "[-32768]" for the
     * error variant below.
     */
    static String getUdpPacketArrayNotPerformed() { return getDefaultStructString(1, getDefaultTestNotPerformedCodeString()); }

    static String getUdpPacketArrayError() { return getDefaultStructString(1, getDefaultErrorCodeString()); }

    /**
     * Every endpoint getter goes through here: the property key is the fixed prefix plus the name,
     * so "dscUrl" reads raltatia.framework.dscUrl, and the fallback is returned only when that
     * property is unset.
     */
    private static String setting(String name, String fallback) { return System.getProperty("raltatia.framework." + name, fallback); }

    static String getDefaultDscUrl() { return setting("dscUrl", "http://127.0.0.1:8095/dsc/"); }

    static String getDownloadUrl() { return setting("downloadUrl", "http://127.0.0.1:8095/download"); }

    static String getUploadUrl() { return setting("uploadUrl", "http://127.0.0.1:8095/upload"); }

    /**
     * Unlike the three URL getters above, this fallback is a bare host with no scheme, port or
     * path, so callers receive a host name, not a URL.
     */
    static String getServerUrl() { return setting("serverResponseUrl", "127.0.0.1"); }

    /**
     * Intent actions are qualified with the framework package, while the extras keys below are
     * short unqualified strings.
     */
    static String getNatInitializationComplete() { return "com.raltatia.sdk.framework.NAT_INITIALIZATION_COMPLETE"; }

    static String getNatInitializationComplete_SuccessExtra() { return "NAT_INITIALIZATION_SUCCESS"; }

    static String getNATInitialization_IncomingDSC_Extra() { return "NAT_INITIALIZATION_INCOMING_DSC"; }

    static String getNatArchiveCompleteAction() { return "com.raltatia.sdk.framework.NAT_ARCHIVE_COMPLETE"; }

    static String getNatUninitializationCompleteKeyExtra() { return "NAT_UNINITIALIZATION_KEY"; }

    static String getNatUninitializationCompleteReferrerExtra() { return "NAT_UNINITIALIZATION_REFERRER"; }

    static String getNatUninitializationCompleteIsDkExtra() { return "NAT_UNINITIALIZATION_IS_DK"; }

    static String getNewDscProcessedAction() { return "com.raltatia.sdk.framework.NEW_DSC_PROCESSED"; }

    static String getNewDSCProcessedExtra() { return "NEW_DSC_PROCESSED"; }

    static String getNAT_TP_ACTION() { return "com.raltatia.sdk.framework.NAT_TP_ACTION"; }

    static String getQosStartTimeActionExtra() { return "QOS_START_TIME"; }

    static String getQosEndTimeActionExtra() { return "QOS_END_TIME"; }

    static String getQosThroughputActionExtraHasTp() { return "QOS_HAS_TP"; }

    /**
     * Returns an extras key string, not a pass or fail result.
     */
    static String isQosTestPassed() { return "QOS_TEST_PASSED"; }

    static int getUploadThroughputUrlSuffixRange() { return 0; }

    static int getDltpMonitorCollectionRate() { return 0; }

    static int getUltpMonitorCollectionRate() { return 0; }

    static boolean getEnableHistoricals() { return false; }

    static int getSamplingPeriod() { return 60; }

    static int getNumberOfEntriesPerTechnology() { return 10; }

    static int getTimestampRoundToSeconds() { return 1; }

    static int getDLTPRoundToKbps() { return 1; }

    static long getTransceivedBytesRoundToBytes() { return 1; }

    static boolean getReportRawUDP() { return false; }

    /**
     * A factor of 1.5 turns a base of 1,000 into 1,500.
     */
    static double getMultiplierForDataExportBuffer() { return 1.5; }

    static int getDefaultDailyErrorCount() { return 100; }

    static String getQosIcmpTtl() { return "QOS_ICMP_TTL"; }
}
