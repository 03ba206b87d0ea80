package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Random;

class TNAT_SDK_NetworkFilter {

    private static final String TAG = TNAT_SDK_NetworkFilter.class.getSimpleName();

    /**
     * Return the last time a connection QoS test was run.
     *
     * @param context the android context
     * @return the last time that a connection QoS test was run
     */
    public static long getLastConnectionQOSTimeInSeconds(Context context) {
        return TUConfiguration.getLongForPreferenceKey(context,
                "last_qostest_conn");
    }

    /**
     * Return the last times that the secondary cell info parameters were inserted
     *
     * @param context the android context
     * @return the last insert time
     */
    public static long getLastSCIInsert(Context context) {
        return TUConfiguration.getLongForPreferenceKey(context,
                "last_sci_insert_time");
    }

    public static long getLastServerResponseTestTimeInSeconds(Context context) {
        // The value is stored as a string under a separate legacy key. A missing or unparsable
        // value yields 0.
        String timeInSecondsString = TUConfiguration.getValueFromPreferenceKey(context, "TTQoS: LAST_SERVER_RESPONSE_TEST_TIME");
        long timeInSeconds = 0;
        if (timeInSecondsString != null) {
            try {
                timeInSeconds = Long.parseLong(timeInSecondsString);
            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Error retrieving last SR test time: " + timeInSecondsString, e);
            }
        }

        return timeInSeconds;
    }

    public static long getLastServerResponseTestTimeInSeconds(Context context, String key) {
        return TUConfiguration.getLongForPreferenceKey(context, key);
    }

    public static long getLastThroughputTestTimeInSeconds(Context context, String key) {
        long timeInSeconds = TUConfiguration.getLongForPreferenceKey(context, key);
        // When the per-connection key is still unset, the value under the older shared key is
        // copied into it. Later reads then use the new key directly.
        if (timeInSeconds == 0) {
            String oldKeyTimeInSecondsString = TUConfiguration.getValueFromPreferenceKey(context, "TTQoS: LAST_THROUGHPUT_TEST_TIME");
            if (oldKeyTimeInSecondsString != null) {
                // A malformed legacy value throws NumberFormatException to the caller. Unlike the
                // SR reader, there is no catch here.
                timeInSeconds = Long.parseLong(oldKeyTimeInSecondsString);
                TUConfiguration.setLongForPreferenceKey(context, key, timeInSeconds);
            }
        }
        return timeInSeconds;
    }

    /**
     * Return the last Video test connection time in seconds
     *
     * @param context the android context
     * @return last Video test connection time in seconds
     */
    public static long getLastVideoTestConnectionTimeInSeconds(Context context) {
        return TUConfiguration.getLongForPreferenceKey(context,
                "last_vtest_c_time");
    }

    public static long getLastVideoTestTimeInSeconds(Context context, String key) {
        return TUConfiguration.getLongForPreferenceKey(context, key);
    }

    /**
     * Time Since Last SR Test is used to
     * check if minimum Response Test delta passes.
     *
     * @param context the android context
     * @return long the time in seconds since the last response test.
     */
    public static long getTimeSinceLastSRTest(Context context, long currentTime) {
        long timeSinceLastSRTestInSeconds = 0;
        String currentConnectionString = "";
        // The last SR test time is tracked separately for WiFi and mobile connections. Any other
        // connection state returns the default error code right away, without reading preferences.
        if (TUUtilityFunctions.isWifiConnectionType(TNAT_INTERNAL_Globals.getLastConnType())) {
            currentConnectionString = "last_sr_test_1";
        } else if (TUUtilityFunctions.isMobileConnectionType(TNAT_INTERNAL_Globals.getLastConnType())) {
            currentConnectionString = "last_sr_test_2";
        } else {
            return T_StaticDefaultValues.getDefaultErrorCode();
        }

        long lastSrTestTime = getLastServerResponseTestTimeInSeconds(context, currentConnectionString);

        // A stored value of 0 means no SR test has been recorded for this connection type, so the
        // error code is returned instead of the whole current time.
        if (lastSrTestTime != 0) {
            timeSinceLastSRTestInSeconds = currentTime - lastSrTestTime;
        } else {
            timeSinceLastSRTestInSeconds = T_StaticDefaultValues.getDefaultErrorCode();
        }

        return timeSinceLastSRTestInSeconds;
    }

    /**
     * Time Since Last Throughput Test is used to
     * check if minimum Throughput Test delta passes.
     *
     * @param context the android context
     * @return long the time in seconds since the last throughput test.
     */
    public static long getTimeSinceLastTPTest(Context context, long currentTime) {
        long timeSinceLastTPTestInSeconds = 0;
        String currentConnectionString = "";
        // These are the same per-connection keys that shouldRunThroughputTest reads, so the two
        // methods always agree on which record applies.
        if (TUUtilityFunctions.isWifiConnectionType(TNAT_INTERNAL_Globals.getLastConnType())) {
            currentConnectionString = "last_qos_test_1";
        } else if (TUUtilityFunctions.isMobileConnectionType(TNAT_INTERNAL_Globals.getLastConnType())) {
            currentConnectionString = "last_qos_test_2";
        } else {
            return T_StaticDefaultValues.getDefaultErrorCode();
        }

        long lastTPTestTime = getLastThroughputTestTimeInSeconds(context, currentConnectionString);

        if (lastTPTestTime != 0) {
            timeSinceLastTPTestInSeconds = currentTime - lastTPTestTime;
        } else {
            timeSinceLastTPTestInSeconds = T_StaticDefaultValues.getDefaultErrorCode();
        }

        return timeSinceLastTPTestInSeconds;
    }


    /**
     * Test the current connection against the current list of accepted network technologies
     * <p>
     * Returns true if passing the filter
     *
     * @param currentAllowedNetworkTypeList Config may have a filter setting for allowed network type
     * @param lastConnectivityState         The current connectivity state
     * @param connectionTechnology          The underlying connection technology
     * @return true if the current connection is in the allowed network technology list
     */
    public static boolean isCurrentNetworkTypeAllowed(ArrayList<Integer> currentAllowedNetworkTypeList,
                                                      TUConnectivityState lastConnectivityState, TUConnectionTechnology connectionTechnology) {
        // An empty allowed-type list means no filter is configured, so every connection passes.
        if (currentAllowedNetworkTypeList.size() == 0) {
            return true;
        }

        // This stays UNKNOWN (index -1) for connection states that are neither WiFi, Ethernet nor
        // mobile, so such a connection only passes if -1 is in the list.
        NetworkTypeFilterEnum currentNetworkType = NetworkTypeFilterEnum.UNKNOWN;

        // Ethernet is filtered as WIFI, so a server-side WIFI entry covers wired connections too.
        if (TUUtilityFunctions.isWifiConnectionType(lastConnectivityState)
                || lastConnectivityState == TUConnectivityState.ETHERNET) {
            currentNetworkType = NetworkTypeFilterEnum.WIFI;
        } else if (TUUtilityFunctions.isMobileConnectionType(lastConnectivityState)) {
            //get current network class and match to relevant NetworkTypeFilterEnum
            TUEnums.NETWORK_CLASS currentNetworkClass = TUEnums.NETWORK_CLASS.getNetworkClassFromTechnology(connectionTechnology);

            switch (currentNetworkClass) {
                case _2G:
                    currentNetworkType = NetworkTypeFilterEnum.GSM;
                    break;
                case CDMA:
                    currentNetworkType = NetworkTypeFilterEnum.CDMA;
                    break;
                case _3G:
                    currentNetworkType = NetworkTypeFilterEnum.WCDMA;
                    break;
                case TD_SCDMA:
                    currentNetworkType = NetworkTypeFilterEnum.TDSCDMA;
                    break;
                case _4G:
                    currentNetworkType = NetworkTypeFilterEnum.LTE;
                    // LTE with a connected NR state counts as NR NSA
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1
                            && TUConnectionInformation.getServiceStateData(TNAT_INTERNAL_Globals.getContext()).isNrStateConnected()) {
                        currentNetworkType = NetworkTypeFilterEnum.NR_NSA;
                    }
                    break;
                case _5G:
                    // FIVEG_LTE and FIVEG_UNKNOWN are treated as non-standalone NR; any other 5G
                    // technology counts as standalone.
                    if (connectionTechnology == TUConnectionTechnology.FIVEG_LTE
                            || connectionTechnology == TUConnectionTechnology.FIVEG_UNKNOWN) {
                        currentNetworkType = NetworkTypeFilterEnum.NR_NSA;
                    } else {
                        currentNetworkType = NetworkTypeFilterEnum.NR_SA;
                    }
                    break;
            }
        }

        for (Integer filterOption : currentAllowedNetworkTypeList) {
            // The boxed Integer is unboxed here because index is a primitive int, so values are
            // compared numerically rather than by object identity.
            if (filterOption == currentNetworkType.index) {
                return true;
            }
        }

        return false;
    }

    public static boolean isCurrentServiceProviderInList(ArrayList<String> currentMccCountryFilterList, ArrayList<String> currentMccmncFilterList, ArrayList<String> currentSSIDFilterList) {
        boolean passesFilter = false;
        TUConnectivityState currentConnectivityState;
        try {
            currentConnectivityState = TNAT_INTERNAL_Globals.getLastConnType();
            if (TUUtilityFunctions.isWifiConnectionType(currentConnectivityState)) {

                // A null or empty SSID list lets every WiFi connection pass; otherwise the
                // lowercased SSID must match an entry exactly, so the list entries need to be
                // lowercase.
                if (currentSSIDFilterList != null && !currentSSIDFilterList.isEmpty()) {
                    passesFilter = passesFilter(currentSSIDFilterList, TNAT_INTERNAL_Globals.getLastConnSSID().toLowerCase());
                } else {
                    passesFilter = true; //list is null or empty evaluates to true
                }
            } else if (TUUtilityFunctions.isMobileConnectionType(currentConnectivityState)) {
                boolean nmccMccFlag = false;
                boolean nmccMncFlag = false;
                // Unlike the SSID list, these lists are dereferenced without a null check; a null
                // list throws, the catch below logs it, and the filter fails.
                if (!currentMccCountryFilterList.isEmpty()) {
                    nmccMccFlag = true;
                }
                if (!currentMccmncFilterList.isEmpty()) {
                    nmccMncFlag = true;
                }
                // With both lists set, matching either the country list or the full MCC/MNC list
                // is enough.
                if (nmccMccFlag && nmccMncFlag) {
                    // The country value is the part of the stored MCC/MNC string before the first
                    // '|'; for "234|10" it is "234".
                    if (passesFilter(currentMccCountryFilterList, TNAT_INTERNAL_Globals.getLastConnMCCMNC().split("\\|")[0])
                            || passesFilter(currentMccmncFilterList, TNAT_INTERNAL_Globals.getLastConnMCCMNC())
                    ) {
                        passesFilter = true;
                    }
                } else if (!nmccMccFlag && nmccMncFlag) {
                    if (passesFilter(currentMccmncFilterList, TNAT_INTERNAL_Globals.getLastConnMCCMNC())) {
                        passesFilter = true;
                    }
                } else if (nmccMccFlag && !nmccMncFlag) {
                    if (passesFilter(currentMccCountryFilterList, TNAT_INTERNAL_Globals.getLastConnMCCMNC().split("\\|")[0])) {
                        passesFilter = true;
                    }
                } else {
                    passesFilter = true;
                }
            } else if (currentConnectivityState == TUConnectivityState.ETHERNET) {
                passesFilter = true;
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Error during network ssid/mccmnc filtering.", e);
        }
        return passesFilter;
    }

    public static boolean networkTestDeltaFilter(Context appContext, long currentTimeInSeconds, TU_DELTA_ENUM delta) {
        boolean deltaPassed = false;
        // PASSIVE_DELTA and unknown deltas always report false here; the passive delta is checked
        // in shouldRunPassiveTest instead.
        switch (delta) {
            case PASSIVE_DELTA:
                break;
            case QOS_CONNECTION_DELTA:
                deltaPassed = shouldRunQOSOnConnectionChange(appContext, currentTimeInSeconds);

                break;
            case TP_DELTA:
                deltaPassed = shouldRunThroughputTest(appContext, currentTimeInSeconds);
                break;
            case SR_DELTA:
                deltaPassed = shouldRunResponseTest(appContext, currentTimeInSeconds);
                break;
            case VIDEO_DELTA:
                deltaPassed = shouldRunVideoTest(appContext, currentTimeInSeconds);
                break;
            case VIDEO_CONNECTION_DELTA:
                deltaPassed = shouldRunVideoOnConnectionChange(appContext, currentTimeInSeconds);
                break;
            default:

                break;

        }
        return deltaPassed;
    }

    private static boolean passesFilter(ArrayList<String> filterList, String value) {
        return filterList.contains(value);
    }

    /**
     * Returns True if Location SR Delta Condition is passed.
     *
     * @param context the Android context
     * @return True if Location SR Delta Condition is passed.
     */
    public static boolean passesServerResponseTestLocationDelta(Context context) {
        int configDelta;
        if (TNAT_SDK_BackgroundCheck.getAppState() == TUEnums.APP_STATE.FOREGROUND.getValue()) {
            configDelta = TNAT_INTERNAL_Globals.getConfiguration().foregroundLocationServerResponseTestDelta;
        } else {
            configDelta = TNAT_INTERNAL_Globals.getConfiguration().locationServerResponseTestDelta;
        }

        // A delta of 1 means every location update qualifies, so the counter is neither read nor
        // written.
        if (configDelta == 1) {
            return true;
        }
        // The counter counts location updates since the last pass. With a delta of 3, the calls
        // return false, false, true, and the counter stored after them is 1, 2, then 0. Deltas of
        // 0 or less also pass on every call, but they still write 0 to the counter.
        int counter = TNAT_INTERNAL_Preference.getLastLocationServerResponseTestCounter(context);
        counter += 1;
        if (counter >= configDelta) {
            TNAT_INTERNAL_Preference.setLastLocationServerResponseTestCounter(context, 0);
            return true;
        } else {
            TNAT_INTERNAL_Preference.setLastLocationServerResponseTestCounter(context, counter);
            return false;
        }
    }

    /**
     * Returns True if Location TP Delta Condition is passed.
     *
     * @param context the Android context
     * @return True if Location TP Delta Condition is passed.
     */
    public static boolean passesThroughputLocationDelta(Context context) {
        int configDelta;
        if (TNAT_SDK_BackgroundCheck.getAppState() == TUEnums.APP_STATE.FOREGROUND.getValue()) {
            configDelta = TNAT_INTERNAL_Globals.getConfiguration().foregroundLocationThroughputTestDelta;
        } else {
            configDelta = TNAT_INTERNAL_Globals.getConfiguration().locationThroughputTestDelta;
        }

        // Same counting scheme as the server response location delta, with its own counter and
        // config values.
        if (configDelta == 1) {
            return true;
        }
        int counter = TNAT_INTERNAL_Preference.getLastLocationThroughputTestCounter(context);
        counter += 1;
        if (counter >= configDelta) {
            TNAT_INTERNAL_Preference.setLastLocationThroughputTestCounter(context, 0);
            return true;
        } else {
            TNAT_INTERNAL_Preference.setLastLocationThroughputTestCounter(context, counter);
            return false;
        }
    }

    /**
     * Store a randomized first video test time, up to delta seconds in the past, under the given key
     *
     * @param context the android context
     */
    private static void randomizeFirstVideoTestStart(Context context, String key, int delta) {
        long currentTimeMilliseconds = System.currentTimeMillis();
        // The generator is seeded with the current time in milliseconds, so the offset only varies
        // as much as the call time does.
        Random r = new Random(currentTimeMilliseconds);
        // nextInt(delta + 1) gives 0..delta inclusive, so the stored time falls between now minus
        // delta and now. For example, with now = 1000 and delta = 600 it lies in 400..1000. delta
        // must be 0 or more, or nextInt throws.
        int randomSeconds = r.nextInt(delta + 1);
        TUConfiguration.setLongForPreferenceKey(context, key, TUUtilityFunctions
                .getCurrentTimeSecondsRounded(currentTimeMilliseconds) - delta + randomSeconds);
    }

    /**
     * return last test time
     *
     * @param context the android context
     * @return the last test time for the given delta type, or 0 if not tracked
     */
    public static long returnLastTestTime(Context context, TU_DELTA_ENUM DELTA_ENUM) {
        long lastTestTime = 0;
        // PASSIVE_DELTA reads a value via a method named for a counter, and shouldRunPassiveTest
        // compares it against a time delta.
        switch (DELTA_ENUM) {
            case PASSIVE_DELTA:
                lastTestTime = TNAT_INTERNAL_Preference.getLastPassiveTestCounter(context);
                break;
            case QOS_CONNECTION_DELTA:
                lastTestTime = getLastConnectionQOSTimeInSeconds(context);
                break;
            case SR_DELTA:
                lastTestTime = getLastServerResponseTestTimeInSeconds(context);
                break;
            // TP_DELTA returns 0 here; throughput times are read per connection type through
            // getLastThroughputTestTimeInSeconds instead.
            case TP_DELTA:
                break;
            case VIDEO_CONNECTION_DELTA:
                // This case falls through into default, which only breaks, so the value read here
                // is kept.
                lastTestTime = getLastVideoTestConnectionTimeInSeconds(context);
            default:
                break;
        }
        return lastTestTime;
    }

    /**
     * Set the first video test times for cell and wifi if they are not set yet
     *
     * @param context          the android context
     * @param minimumCellDelta the minimum cell test delta
     * @param minimumWiFiDelta the minimum wifi test delta
     */
    public static void setFirstRandomVideoStartTime(Context context, int minimumCellDelta, int minimumWiFiDelta) {
        long cellLastVideoTestTime = getLastVideoTestTimeInSeconds(context, "last_vtest_cell");
        long lastWiFiVideoTestTime = getLastVideoTestTimeInSeconds(context, "last_vtest_wifi");

        // Both keys are rewritten even when only one is unset, so an existing per-network time can
        // be overwritten.
        if (cellLastVideoTestTime == 0 || lastWiFiVideoTestTime == 0) {
            long lastVideoTestTimeValue = getLastVideoTestTimeInSeconds(context, "last_vtest_time");
            // When there is no older shared video time, each network gets a random past start, so
            // the first tests on many devices do not all become due at once.
            if (lastVideoTestTimeValue == 0) {
                randomizeFirstVideoTestStart(context, "last_vtest_cell", minimumCellDelta);
                randomizeFirstVideoTestStart(context, "last_vtest_wifi", minimumWiFiDelta);
            } else {
                // Otherwise the older shared time seeds both per-network keys, so the existing
                // schedule carries over.
                setLastVideoTestTimeInSeconds(context, lastVideoTestTimeValue, "last_vtest_cell");
                setLastVideoTestTimeInSeconds(context, lastVideoTestTimeValue, "last_vtest_wifi");
            }
        }
    }

    /**
     * Set the last cts test time for the current connection.
     *
     * @param context            the android context
     * @param lastTestInSeconds: the time of the last cts test in seconds
     */
    public static void setLastConnectionQOSTimeInSeconds(Context context, long lastTestInSeconds) {
        TUConfiguration.setLongForPreferenceKey(context,
                "last_qostest_conn", lastTestInSeconds);
    }

    /**
     * set last passive value to shared pref
     */
    public static boolean setLastPassiveTestTime(Context context, long lastPassiveTestTime) {
        boolean isSuccessful = false;
        // Returns whatever the preference write reports, so false means the value was not stored.
        isSuccessful = TNAT_INTERNAL_Preference.setLastPassiveTestTime(context, lastPassiveTestTime);
        return isSuccessful;
    }

    /**
     * Set the last times that the secondary cell info parameters were inserted
     *
     * @param context             the android context
     * @param lastSCIInsertInSecs: the time of the last insert in seconds
     */
    public static void setLastSCIInsert(Context context, long lastSCIInsertInSecs) {
        TUConfiguration.setLongForPreferenceKey(context,
                "last_sci_insert_time", lastSCIInsertInSecs);
    }

    /**
     * Set last video test connection time
     *
     * @param context               the android context
     * @param lastVideoTestInSeconds the time of the last video test in seconds
     */
    public static void setLastVideoTestConnectionTimeInSeconds(Context context, long lastVideoTestInSeconds) {
        TUConfiguration.setLongForPreferenceKey(context,
                "last_vtest_c_time", lastVideoTestInSeconds);
    }

    public static void setLastVideoTestTimeInSeconds(Context context, long lastVideoTestInSeconds, String key) {
        TUConfiguration.setLongForPreferenceKey(context, key, lastVideoTestInSeconds);
    }

    /**
     * Check the time delta associated with the cell info insert
     *
     * @param context               the android context
     * @param currentTimeInSeconds: the current time in seconds
     * @return true if criteria met
     */
    public static boolean shouldInsertSecondaryCellInfo(Context context, long currentTimeInSeconds) {

        long cellInfoTimeDeltaInSeconds = TNAT_INTERNAL_Globals.getConfiguration().secondaryCellTimeDelta;
        long lastSCIInsertTimeInSecs = TNAT_SDK_NetworkFilter.getLastSCIInsert(context);
        // A never-set insert time reads as 0, so the first check passes whenever the current time
        // is at least the configured delta.
        if (currentTimeInSeconds - lastSCIInsertTimeInSecs >= cellInfoTimeDeltaInSeconds) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean shouldRunPassiveTest(Context appContext, long currentTimeInSeconds) {


        // Foreground and background use separate minimum passive deltas.
        long configQoSDelta = (TNAT_SDK_BackgroundCheck.getAppState() == TUEnums.APP_STATE.FOREGROUND.getValue()) ?
                        TNAT_INTERNAL_Globals.getConfiguration().foregroundMinPassiveTestDelta : TNAT_INTERNAL_Globals.getConfiguration().minPassiveTestDelta;


        long lastPassiveTime = returnLastTestTime(appContext, TU_DELTA_ENUM.PASSIVE_DELTA);

        // With no recorded passive time (0), this passes as soon as the current time reaches the
        // delta.
        boolean isDeltaCriteriaPassed = (currentTimeInSeconds - lastPassiveTime) >= configQoSDelta;

        return isDeltaCriteriaPassed;
    }

    /**
     * Check whether a test should be run when the connection state of the device is changed
     *
     * @param context               the android context
     * @param currentTimeInSeconds: The current time in seconds
     * @return true if criteria met
     */
    private static boolean shouldRunQOSOnConnectionChange(Context context, long currentTimeInSeconds) {

        //check foreground vs background settings
        long configQoSDelta = TNAT_SDK_QoSTest_QuotaDeltaFilter.getMaxDelta(
                (TNAT_SDK_BackgroundCheck.getAppState() == TUEnums.APP_STATE.FOREGROUND.getValue()) ?
                        TNAT_INTERNAL_Globals.getConfiguration().foregroundConnectivityQoSTestDelta : TNAT_INTERNAL_Globals.getConfiguration().connectivityQoSTestDelta,
                TNAT_INTERNAL_Globals.getAppStandByBucket());

        // A missing connection QoS time reads as 0, so the first connection change normally
        // passes.
        long lastConnectionQoSTestTime = returnLastTestTime(context, TU_DELTA_ENUM.QOS_CONNECTION_DELTA);

        boolean isDeltaCriteriaPassed = (currentTimeInSeconds - lastConnectionQoSTestTime) >= configQoSDelta;

        return isDeltaCriteriaPassed;
    }

    /**
     * Determine if should run the response test
     *
     * @param currentTimeInSeconds: the current time in seconds
     * @return true if criteria met
     */
    private static boolean shouldRunResponseTest(Context appContext, long currentTimeInSeconds) {
        //check foreground vs background settings
        long configResponseDelta = TNAT_SDK_QoSTest_QuotaDeltaFilter.getMaxDelta(
                (TNAT_SDK_BackgroundCheck.getAppState() == TUEnums.APP_STATE.FOREGROUND.getValue()) ?
                        TNAT_INTERNAL_Globals.getConfiguration().foregroundMinResponseTestDelta : TNAT_INTERNAL_Globals.getConfiguration().minResponseTestDelta,
                TNAT_INTERNAL_Globals.getAppStandByBucket());

        // This reads the legacy shared SR time through returnLastTestTime, not the per-connection
        // keys used by getTimeSinceLastSRTest.
        long lastSrTestTime = returnLastTestTime(appContext, TU_DELTA_ENUM.SR_DELTA);
        boolean isDeltaCriteriaPassed = (currentTimeInSeconds - lastSrTestTime) >= configResponseDelta;

        return isDeltaCriteriaPassed;
    }

    /**
     * Check if server response test should be run based on the following conditions:
     * location delta, time delta, network type, and mccmnc
     *
     * @param thisTestContainer    the Server Response test container
     * @param appContext           the Android application context
     * @param currentTimeInSeconds the current time in seconds
     * @return true if criteria met
     */
    public static boolean shouldRunServerResponseTest(TTQoSDynamicTestContainer thisTestContainer,
                                                      Context appContext, long currentTimeInSeconds) {
        // The time delta is checked first. The checks short-circuit, so the network type, provider
        // and location filters are only evaluated once it has passed.
        if (networkTestDeltaFilter(appContext, currentTimeInSeconds, TU_DELTA_ENUM.SR_DELTA)
                && isCurrentNetworkTypeAllowed(thisTestContainer.getNetworkTypeFilter(), TNAT_INTERNAL_Globals.getLastConnType(), TNAT_INTERNAL_Globals.getLastConnTech())
                && isCurrentServiceProviderInList(thisTestContainer.getMccCountryTestFilter(), thisTestContainer.getMccmncTestFilter(), thisTestContainer.getSsidTestFilter())
                && TUUtilityFunctions.isCurrentLocationInRange(thisTestContainer.getLocationFilter(), true)) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if throughput test should be run based on time delta
     *
     * @param currentTimeInSeconds: the current time in seconds
     * @return true if criteria met
     */
    private static boolean shouldRunThroughputTest(Context appContext, long currentTimeInSeconds) {

        long configThroughputDelta;

        String testString = "";
        boolean passesThroughputTest = false;

        // Any connection that is neither WiFi nor mobile, including Ethernet, never passes the
        // throughput delta.
        if (TUUtilityFunctions.isWifiConnectionType(TNAT_INTERNAL_Globals.getLastConnType())) {
            configThroughputDelta = (TNAT_SDK_BackgroundCheck.getAppState() == TUEnums.APP_STATE.FOREGROUND.getValue()) ?
                    TNAT_INTERNAL_Globals.getConfiguration().foregroundMinWiFiThroughputTestDelta :
                    TNAT_INTERNAL_Globals.getConfiguration().minWiFiThroughputTestDelta;
            testString = "last_qos_test_1";
        } else if (TUUtilityFunctions.isMobileConnectionType(TNAT_INTERNAL_Globals.getLastConnType())) {
            configThroughputDelta = (TNAT_SDK_BackgroundCheck.getAppState() == TUEnums.APP_STATE.FOREGROUND.getValue()) ?
                    TNAT_INTERNAL_Globals.getConfiguration().foregroundMinCellularThroughputTestDelta :
                    TNAT_INTERNAL_Globals.getConfiguration().minCellularThroughputTestDelta;
            testString = "last_qos_test_2";

        } else {
            return passesThroughputTest;
        }
        long lastThroughputTestTime = getLastThroughputTestTimeInSeconds(appContext, testString);

        // The standby bucket adjustment is applied after the WiFi or cellular delta has been
        // chosen.
        configThroughputDelta = TNAT_SDK_QoSTest_QuotaDeltaFilter.getMaxDelta(configThroughputDelta, TNAT_INTERNAL_Globals.getAppStandByBucket());
        // If the time was never recorded this difference equals the current time, which passes any
        // realistic delta.
        long secondsSinceLastTest = currentTimeInSeconds - lastThroughputTestTime;

        passesThroughputTest = secondsSinceLastTest >= configThroughputDelta;
        return passesThroughputTest;
    }

    /**
     * Check whether a video test should be run when the connection state of the device is changed
     *
     * @param currentTimeInSeconds: The current time in seconds
     * @return true if criteria met
     */
    private static boolean shouldRunVideoOnConnectionChange(Context appContext, long currentTimeInSeconds) {

        long configVideoDelta = TNAT_SDK_QoSTest_QuotaDeltaFilter.getMaxDelta(
                (TNAT_SDK_BackgroundCheck.getAppState() == TUEnums.APP_STATE.FOREGROUND.getValue()) ?
                        TNAT_INTERNAL_Globals.getConfiguration().foregroundConnectivityVideoTestDelta : TNAT_INTERNAL_Globals.getConfiguration().connectivityVideoTestDelta,
                TNAT_INTERNAL_Globals.getAppStandByBucket());

        long lastVideoConnectionTestTime = returnLastTestTime(appContext, TU_DELTA_ENUM.VIDEO_CONNECTION_DELTA);
        boolean isDeltaCriteriaPassed = (currentTimeInSeconds - lastVideoConnectionTestTime) >= configVideoDelta;

        return isDeltaCriteriaPassed;
    }

    /**
     * Check if video test should be run based on time delta
     *
     * @param currentTimeInSeconds: the current time in seconds
     * @return true if criteria met
     */
    private static boolean shouldRunVideoTest(Context appContext, long currentTimeInSeconds) {

        long configVideoDelta;

        String testString = null;
        boolean passesVideoTest = false;

        // Same per-network structure as the throughput check, using the randomized keys seeded by
        // setFirstRandomVideoStartTime.
        if (TUUtilityFunctions.isWifiConnectionType(TNAT_INTERNAL_Globals.getLastConnType())) {
            configVideoDelta = (TNAT_SDK_BackgroundCheck.getAppState() == TUEnums.APP_STATE.FOREGROUND.getValue()) ?
                    TNAT_INTERNAL_Globals.getConfiguration().foregroundMinVideoWiFiTestDelta :
                    TNAT_INTERNAL_Globals.getConfiguration().minVideoWiFiTestDelta;
            testString = "last_vtest_wifi";
        } else if (TUUtilityFunctions.isMobileConnectionType(TNAT_INTERNAL_Globals.getLastConnType())) {
            configVideoDelta = (TNAT_SDK_BackgroundCheck.getAppState() == TUEnums.APP_STATE.FOREGROUND.getValue()) ?
                    TNAT_INTERNAL_Globals.getConfiguration().foregroundMinVideoCellularTestDelta :
                    TNAT_INTERNAL_Globals.getConfiguration().minVideoCellularTestDelta;
            testString = "last_vtest_cell";
        } else {
            return passesVideoTest;
        }
        long lastVideoTestTime = getLastVideoTestTimeInSeconds(appContext, testString);

        // The standby bucket adjustment is applied after the WiFi or cellular video delta has been
        // chosen.
        configVideoDelta = TNAT_SDK_QoSTest_QuotaDeltaFilter.getMaxDelta(configVideoDelta, TNAT_INTERNAL_Globals.getAppStandByBucket());
        long secondsSinceLastTest = currentTimeInSeconds - lastVideoTestTime;

        passesVideoTest = secondsSinceLastTest >= configVideoDelta;
        return passesVideoTest;
    }

    /**
     * Determines whether an active test triggered by a connection change should be skipped,
     * either because connectivity change tests are disabled or the connection QoS delta has not passed.
     *
     * @return true if the test should be skipped.
     */
    public static boolean shouldSkipActiveTestOnConnectionChange(int testTrigger, long time) {
        // Only connection-change triggers can be skipped. They are skipped when connectivity tests
        // are disabled, or when the connection QoS delta has not passed, with the time first
        // converted to rounded seconds.
        return (testTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionChange.getValue()
                && (!TNAT_INTERNAL_Globals.getConfiguration().enableQoSTestOnConnectivityChange
                || !networkTestDeltaFilter(
                TNAT_INTERNAL_Globals.getContext(),
                TUUtilityFunctions.getCurrentTimeSecondsRounded(time),
                TU_DELTA_ENUM.QOS_CONNECTION_DELTA)
        ));
    }

    /**
     * List of possible network types that can be set on the server side for TTQoS test filtering
     */
    public enum NetworkTypeFilterEnum {
        /**
         * The index values are the numbers the server sends in the allowed network type filter, so
         * they must not be renumbered.
         */
        UNKNOWN(-1), WIFI(0), CDMA(1), TDSCDMA(2), GSM(3), WCDMA(4), LTE(5), NR_SA(6), NR_NSA(7);

        private final int index;

        NetworkTypeFilterEnum(int index) {
            this.index = index;
        }
    }
}
