/*
 * Holds the string keys under which SDK settings are stored and read; the class has only static
 * String fields and no methods. Classes such as TNAT_SDK_LocationConfiguration pass one of these
 * constants to the preference helpers along with a default, so a setter and its getter reach the
 * same stored entry only because both name the same constant. Every key string here is distinct,
 * which keeps two settings from sharing one stored value, and a new key must keep that. Renaming a
 * field is harmless, but changing its string moves the setting to a new entry, and values stored
 * under the old string are no longer read.
 */
package com.raltatia.sdk.framework;

/**
 * Package-private with only the implicit constructor. The final fields set from literals are
 * compile-time constants that Java inlines into the classes using them, so a changed string takes
 * effect there only once those classes are recompiled.
 */
class TNAT_SDK_Configuration
{
    /**
     * The loc_ keys hold location settings: test time delta, minimum age and accuracy, their HAIL
     * variants, the two availability-flag switches and passive-update testing.
     * TNAT_SDK_LocationConfiguration reads loc_0 to loc_7 with defaults from
     * T_StaticDefaultValues.
     */
    static final String locationTestTimeDelta = "loc_7";
    static final String minimumLocationAge = "loc_0";
    static final String minimumLocationAccuracy = "loc_1";
    static final String minimumHAILLocationAge = "loc_2";
    static final String minimumHAILLocationAccuracy = "loc_3";
    static final String useLocationAvailabilityFlag = "loc_4";
    static final String useLocationAvailabilityFlagHAIL = "loc_5";
    static final String runTestsOnPassiveLocationUpdate = "loc_6";
    /**
     * Holds a JSON string rather than a number. Writes go to the multi-SDK preference file through
     * TUConfiguration, and the legacy reader also looks this same string up in the NAT preference
     * store.
     */
    static final String lastKnownLocation = "loc_8";
    static final String periodicThroughputTestRandomizationFactor = "tut_test_1";
    /**
     * Strings shaped like method calls, such as this one, are only key text. Java never evaluates
     * them, and no method is called through the constant.
     */
    static final String throughputTestUploadTimeout = "TTQoSSDK.getThroughputTestUploadTimeOut()";
    static final String minWiFiThroughputTestDelta = "tut_test_6";
    static final String minVideoCellularTestDelta = "tut_test_7";
    static final String minVideoWiFiTestDelta = "tut_test_8";
    static final String testSize = "TTQoSSDK.getThroughputTestSize()";
    static final String minCellularThroughputTestDelta = "tut_test_5";
    static final String downloadTPPostDelay = "tut_test_2";
    static final String uploadTPPostDelay = "tut_test_3";
    static final String throughputTestDownloadTimeout = "TTQoSSDK.getThroughputTestDownloadTimeOut()";
    static final String serverResponseTestTimeout = "TTQoSSDK.getServerResponseTestTimeOut()";
    static final String serverResponseTestDelayBetweenPackets = "TTQoSSDK.getServerResponseTestDelayBetweenPackets()";
    static final String numberOfServerResponseTestPackets = "TTQoSSDK.getNumberOfServerResponseTestPackets()";
    static final String serverResponseTestPacketSize = "TTQoSSDK.getServerResponseTestPacketSize()";
    /**
     * Marked protected, but because the class itself is package-private, no code outside this
     * package can subclass it. These keys are therefore reachable exactly as the unmarked ones
     * are.
     */
    protected static final String locationActiveUpdateTime = "TNAT_SDK_LocationConfiguration.getLocationUpdateTime()";
    /**
     * Unlike its neighbours, this text has no trailing parentheses. The key is matched as the
     * exact string, so adding them would point reads at a different stored entry.
     */
    protected static final String locationPassiveUpdateTime = "TNAT_SDK_LocationConfiguration.getLocationPassiveUpdateTime";
    static final String locationUpdateDistance = "TNAT_SDK_LocationConfiguration.getLocationUpdateDistance()";
    /**
     * The short key l3 backs the background update interval, which TNAT_SDK_LocationConfiguration
     * reads with a default of 900.
     */
    protected static final String locationUpdateTimeBackground = "l3";
    static final String locationThroughputTestDelta = "TNAT_SDK_LocationConfiguration.getLocationThroughputTestDelta()";
    static final String locationServerResponseTestDelta = "TNAT_SDK_LocationConfiguration.getLocationServerResponseTestDelta()";
    static final String locationRequestType = "TNAT_SDK_LocationConfiguration.getLocationType()";
    static final String locationRangeFilter = "TNAT_SDK_AutomationConfiguration.getLocationFilter()";
    /**
     * The f_test keys hold foreground counterparts of other deltas. For the three location ones,
     * TNAT_SDK_LocationConfiguration passes the current non-foreground value as the default, so
     * they follow it until set.
     */
    static final String foregroundConnectivityQoSTestDelta = "f_test1";
    static final String foregroundConnectivityVideoTestDelta = "f_test2";
    static final String foregroundLocationServerResponseTestDelta = "f_test3";
    static final String foregroundLocationThroughputTestDelta = "f_test4";
    static final String foregroundLocationTestTimeDelta = "f_test5";
    static final String foregroundMinPassiveTestDelta = "f_test6";
    static final String foregroundMinResponseTestDelta = "f_test7";
    static final String foregroundMinCellularThroughputTestDelta = "f_test8";
    static final String foregroundMinWiFiThroughputTestDelta = "f_test9";
    static final String foregroundMinVideoCellularTestDelta = "f_test10";
    static final String foregroundMinVideoWiFiTestDelta = "f_test11";
    static final String networkMCCCountryTestFilter = "TNAT_SDK_AutomationConfiguration.getMCCCountryTestFilter()";
    static final String networkMCCMNCTestFilter = "TNAT_SDK_AutomationConfiguration.getMCCMNCTestFilter()";
    static final String networkSSIDTestFilter = "TNAT_SDK_AutomationConfiguration.getSSIDTestFilter()";
    /**
     * The i_test prefix groups the ICMP and traceroute settings. Each number is used once, so a
     * new key must take an unused one.
     */
    static final String icmpServerList = "i_test7";
    static final String testSizeICMP = "i_test4";
    static final String icmpTimeout = "i_test8";
    static final String serverUrlICMP = "i_test2";
    static final String icmpTestEnabled = "i_test1";
    static final String testCountICMP = "i_test3";
    static final String testArgumentsICMP = "i_test6";
    static final String testPeriodICMP = "i_test5_1";
    static final String reportRawUDP = "diag_0";
    static final String icmpTracerouteNodeTimeout = "i_test10";
    static final String icmpTracerouteMaxHopCount = "i_test11";
    static final String icmpTracerouteTestPeriod = "i_test12";
    static final String icmpTracerouteTestTimeout = "i_test13";
    static final String icmpTracerouteTestCount = "i_test14";
    static final String icmpTracerouteFirstWiFiHop = "i_test17";
    static final String icmpTracerouteFirstCellularHop = "i_test16";
    static final String icmpTracerouteIPv4Mask = "i_test18";
    static final String icmpTracerouteIPv6Mask = "i_test19";
    static final String icmpTracerouteIPMaskHopCount = "i_test20";
    /**
     * The v_test keys cover the video test: per-connection switches, test list, filters, error
     * limit, frequency and enable flag. They also hold v_test0 and v_test1, named for the last
     * test id and an execution count.
     */
    static final String videoOnWiFi = "v_test3";
    static final String videoOnConnection = "v_test2";
    static final String videoOnCellular = "v_test4";
    static final String videoTestList = "v_test6";
    static final String videoLocationFilter = "v_test7";
    static final String videoNetworkTypeFilter = "v_test11";
    static final String videoStreamErrorLimit = "v_test14";
    static final String enableThroughputTestOverCellular = "TNAT_SDK_AutomationConfiguration.isThroughputOverCellularEnabled()";
    static final String enableThroughputTestOverWifi = "TNAT_SDK_AutomationConfiguration.isThroughputOverWifiEnabled()";
    static final String serverResponsePostDelay = "tut_test_4";
    static final String networkTypeFilter = "TNAT_SDK_AutomationConfiguration.nTYpe";
    static final String enablePeriodicThroughputTest = "TNAT_SDK_AutomationConfiguration.isPeriodicThroughputTestEnabled()";
    static final String enablePeriodicServerResponse = "TNAT_SDK_AutomationConfiguration.isPeriodicServerResponseTestEnabled()";
    static final String periodicThroughputTestFrequency = "TNAT_SDK_AutomationConfiguration.getPeriodicThroughputFrequency()";
    static final String periodicServerResponseTestFrequency = "TNAT_SDK_AutomationConfiguration.getServerResponseTestFrequency()";
    static final String periodicVideoTestFrequency = "v_test13";
    static final String periodicPassiveTestFrequency = "p_test2";
    static final String periodicPassiveTestRandomizationFactor = "p_test3";
    static final String enablePeriodicPassiveTest = "p_test1";
    static final String enablePeriodicVideoTest = "v_test12";
    static final String periodicServerResponseTestRandomizationFactor = "tut_test_0";
    static final String enableServerResponseTestOverWifi = "TNAT_SDK_AutomationConfiguration.isServerResponseTestOverWifiEnabled()";
    static final String enableServerResponseTestOverCellular = "TNAT_SDK_AutomationConfiguration.isServerResponseTestOverCellularEnabled()";
    static final String samplingPeriod= "t_test2";
    static final String numberOfEntriesPerTech = "t_test3";
    static final String timestampRoundToSeconds= "t_test4";
    static final String transceivedBytesRound = "t_test6";
    static final String enableHistoricals = "t_test1";
    static final String dltpRoundToKbps = "t_test5";
    /**
     * These four keys are plain words rather than prefixed codes. Their field names mark them as
     * shared-preference keys for the download, upload and server-response URLs and the server
     * list.
     */
    static final String sharedPreferenceDLKey = "DownloadURL";
    static final String sharedPreferenceULKey = "UploadURL";
    static final String sharedPreferenceSRKey = "ServerResponseURL";
    static final String sharedPreferenceQtServersKey = "QTServers";
    static final String connectivityQoSTestDelta = "qos_1";
    static final String connectivityVideoTestDelta = "v_test15";
    protected static final String enableQoSTestOnConnectivityChange = "TNAT_SDK_AutomationConfiguration.isQoSTestOnConnectivityChangeEnabled()";
    protected static final String enableQoSTestOnLocationChange = "TNAT_SDK_AutomationConfiguration.isQoSTestOnLocationChange()";
    static final String enableEthernetAsWiFi = "qos_0";
    static final String lastVideoTestId = "v_test0";
    static final String videoExecutionCount = "v_test1";
    static final String minResponseTestDelta = "TNAT_SDK_AutomationConfiguration.getMinResponseTestDelta()";
    static final String minPassiveTestDelta = "TNAT_SDK_AutomationConfiguration.getMinPassiveTestDelta()";
    static final String enablePassiveMode = "TNAT_SDK_AutomationConfiguration.isPassiveModeEnabled()";
    static final String enableTraceroute = "i_test9";
    static final String enableCollectingInformationElements = "wv_0";
    static final String informationElementsCount = "wv_1";
    static final String informationElementsByteLimit = "wv_2";
    static final String ultpMonitorCollectionRate = "tut_test_12";
    static final String dltpMonitorCollectionRate = "tut_test_11";
    static final String enableDltpDiagnosticAWS = "qos_2";
    static final String enableUltpDiagnosticAWS = "qos_3";
    static final String enableCollectingServiceStateWifi = "qos_4";
    static final String enableCollectingServiceStateCellular = "qos_5";
    static final String enableCollectingSecondaryCellChangeTrigger = "qos_6";
    /**
     * This key, like networkTypeFilter and collectionConsent, reads like a field reference rather
     * than a call. It is likewise only literal text.
     */
    static final String enableCollectingSecondaryCellInfo = "TNAT_SDK_AutomationConfiguration.scInfo";
    static final String secondaryCellTimeDelta = "sci_1";
    static final String sciCollectOnlyRegisteredCells = "sci_2";
    static final String sciAllowNullCellIdentifierInserts = "sci_3";
    static final String turnOffBackgroundCollection = "tut_test_9";
    static final String enableCollectingSCIOnPassive = "sci_0";
    static final String dynamicTestConfig = "d_test_0";
    static final String uploadThroughputTestURLSuffixRange = "tut_test_10";
    static final String sharedPreferenceUploadHttpMethod = "tut_test_13";
    static final String softFileLimit = "TNAT_SDK_SystemConfiguration.getSoftFileSizeLimitation()";
    static final String hardFileLimit = "TNAT_SDK_SystemConfiguration.getHardFileSizeLimitation()";
    static final String dynamicConfigurationEnabled = "TNAT_SDK_AutomationConfiguration.isDynamicConfigurationEnabled()";
    static final String collectionConsent = "TNAT_SDK_AutomationConfiguration.wasCollectionConsentGiven";
    static final String enableCollectingWifiScans = "TNAT_SDK_AutomationConfiguration.isCollectingWifiScans()";
    static final String videoMCCMNCTestFilter = "v_test9";
    static final String videoMCCCountryTestFilter = "v_test10";
    static final String videoSSIDTestFilter = "v_test8";
    /**
     * These four asb_ keys are not final, so they are not compile-time constants. Each use reads
     * the field at run time, and any code in the package may reassign one, which changes the key
     * that every later read and write uses.
     */
    static String enableAppStandbyBucketDeltaFactor = "asb_0";
    static String inclusiveFavourableAppStandByBucket = "asb_1";
    static String unfavourableAppStandbyBucketDeltaFactor = "asb_2";
    static String favourableAppStandbyBucketDeltaFactor = "asb_3";
    /**
     * The export keys, again method-shaped text, cover exporting logs with data, the periodic
     * export timer and its frequency, and whether export runs on WiFi or cellular.
     */
    static final String enableExportingLogsWithData = "TNAT_SDK_AutomationConfiguration.isExportingLogsWithData()";
    static final String exportFrequency = "TNAT_SDK_AutomationConfiguration.getPeriodicExportTimerFrequency()";
    static final String exportTimerEnabled = "TNAT_SDK_AutomationConfiguration.isPeriodicExportEnabled()";
    static final String exportOnWifi = "TNAT_SDK_AutomationConfiguration.isExportingOnWifi()";
    static final String exportOnCellular = "TNAT_SDK_AutomationConfiguration.isExportingOnCellular()";
}
