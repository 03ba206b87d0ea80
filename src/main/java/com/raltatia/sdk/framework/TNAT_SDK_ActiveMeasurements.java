package com.raltatia.sdk.framework;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;
import java.util.Random;

final class TNAT_SDK_ActiveMeasurements {
    private static final String TAG = "TNAT_SDK_ActiveMeasurements";
    private final static Object reqQOSObject = new Object();

    public static void checkShouldInsertSecondaryCellChangeTrigger(TNAT_SDK_QOS_Result res) {
        // Only mobile connections can have a secondary cell change, so other connections and a
        // null result are ignored.
        if (!TUConnectionInformation.isOnMobile(TNAT_INTERNAL_Globals.getContext()) || res == null) {
            return;
        }

        // Applies only to connection-change results taken while NR is connected.
        if (res.getTestTrigger() == TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionChange.getValue() && res.getNrState() == TUEnums.NR_STATE.CONNECTED.getValue()) {
            TUServiceStateData servStateData = new TUServiceStateData(res.getDeviceServiceState(),
                    TUEnums.NR_STATE.CONNECTED, TUEnums.DisplayedNetwork.NOT_PERFORMED, TUConnectionTechnology.UNKNOWN);
            TNAT_SDK_Helper.checkAndInsertSecondaryCellChangeTrigger(servStateData, false, res.getConnectionID());
        }
    }

    public static TTQoSDynamicTestContainer getTPTestConfiguration() {
        try {
            // check if we have a dynamic list set up
            if (TNAT_INTERNAL_Globals.getConfiguration().dynamicTestList == null
                    || TNAT_INTERNAL_Globals.getConfiguration().dynamicTestList.isEmpty()) {
                // not using dynamic list
                if (passesTestFilter(TNAT_INTERNAL_Globals.getConfiguration().defaultTestConfiguration)) {
                    // used the default test config for all cases
                    return TNAT_INTERNAL_Globals.getConfiguration().defaultTestConfiguration;
                }
                return null;
            }
            // use list of filtered tests to dynamically choose the test
            Random rand = new Random(SystemClock.elapsedRealtime());
            // The shared configuration list is shuffled in place, so its order changes for every
            // caller. Seeding from elapsedRealtime gives a different order on each call.
            Collections.shuffle(TNAT_INTERNAL_Globals.getConfiguration().dynamicTestList, rand);
            for (TTQoSDynamicTestContainer test : TNAT_INTERNAL_Globals.getConfiguration().dynamicTestList) {
                if (passesTestFilter(test)) {
                    return test;
                }
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Error trying to find a dynamic test: " + e.getMessage(), e);
        }
        // no test passes the filter
        return null;
    }

    
    public static TTQoSVideoConfig getVideoConfig(int lastHash, int lastCount) {
        if (TNAT_INTERNAL_Globals.getConfiguration().videoTestsList.size() == 0) {
            return null;
        }
        Random rand = new Random(SystemClock.elapsedRealtime());
        Collections.shuffle(TNAT_INTERNAL_Globals.getConfiguration().videoTestsList, rand);
        TTQoSVideoConfig newConfig = null;
        // Two passes over the shuffled list: the first pass honours the consecutive-run limit, the
        // second (i == 1) ignores it so a single eligible config can still be chosen. Setting i =
        // 2 ends the outer loop once a match is found.
        for (int i = 0; i < 2; i++) {
            for (TTQoSVideoConfig test : TNAT_INTERNAL_Globals.getConfiguration().videoTestsList) {
                if (isVideoTestPassingAllRequirements(test, lastHash, lastCount, i == 1)) {
                    newConfig = test;
                    i = 2;
                    break;
                }
            }
        }
        return newConfig;
    }

    private static boolean isVideoTestPassingAllRequirements(final TTQoSVideoConfig test, int lastHash, int lastCount, boolean isLastIteration) {
        // check DASH and HLS are on SDK
        return !(test.isDASH() && !TNAT_INTERNAL_Globals.getConfiguration().isExoPlayerDASHAvailable)
                && !(test.isHLS() && !TNAT_INTERNAL_Globals.getConfiguration().isExoPlayerHLSAvailable)
                // is Video Test not same consecutive test.
                && (isLastIteration || (lastHash != test.getHash()
                || lastCount < test.getVideoTestConsecutiveMax())
                || test.getVideoTestConsecutiveMax() == 0)
                // is current network allowed
                && TNAT_SDK_NetworkFilter.isCurrentNetworkTypeAllowed(test.getVideoNetworkTypeFilter(), TNAT_INTERNAL_Globals.getLastConnType(), TNAT_INTERNAL_Globals.getLastConnTech())
                // is current Mobile operator allowed
                && TNAT_SDK_NetworkFilter.isCurrentServiceProviderInList(test.getVideoMCCCountryFilter(), test.getVideoMCCMNCFilter(), test.getVideoSSIDFilter())
                // is current location in range
                && TUUtilityFunctions.isCurrentLocationInRange(test.getVideoLocationFilter(), true)
                // check if we are allowed another video test
                && TNAT_SDK_MonthlyQuota.adjustVideoMonthlyQuota(TNAT_INTERNAL_Globals.getContext(), test.getVideoTestSize(), false)
                ;
    }

    public static boolean passesQoSSanityFilter(long qosStartMillis, int testTrigger) {
        // if we don't have a startOfConnection then no connection was recorded by the SDK
        long startOfConnTime = TNAT_DBTABLE_Connection.getStartOfConnectionTimestamp();
        // The default error code means no connection row exists yet, so there is nothing to attach
        // the result to.
        if (startOfConnTime == T_StaticDefaultValues.getDefaultErrorCode()) {
            return false;
        }
        // check if startTime is before our connection started; this shouldn't happen but would mean we have corrupt data
        if (qosStartMillis < startOfConnTime) {
            return false;
        }
        // get the start of last QoS test for sanity check
        long lastQoSMillis = TNAT_DBTABLE_QoS.getStartOfLastQoSTestTimestamp();
        // if we don't have any last QoS then this is startOfConnection
        if (lastQoSMillis == T_StaticDefaultValues.getDefaultErrorCode()) {
            return true;
        }
        int lastTestTrigger = TNAT_DBTABLE_QoS.getLastQoSTestTrigger();
        // if we don't have any information about the trigger then we allow
        if (lastTestTrigger == -1) {
            return true;
        }
        // if the last test came from entering the foreground then we allow
        if (lastTestTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnEnteringForeground.getValue()) {
            return true;
        }
        // if this test was after the last QoS it means we are passing this test
        if (qosStartMillis >= lastQoSMillis) {
            TNAT_SDK_TEST_TRIGGER_ENUM ooLastTestTrigger = TNAT_SDK_TEST_TRIGGER_ENUM.getTriggerFromInt(lastTestTrigger);
            TNAT_SDK_TEST_TRIGGER_ENUM ooTestTrigger = TNAT_SDK_TEST_TRIGGER_ENUM.getTriggerFromInt(testTrigger);
            // if last test wasn't same trigger, we are fine
            if (ooLastTestTrigger != null && ooLastTestTrigger.equals(ooTestTrigger)) {
                // take care of cases where we might have frequency triggers to assure sanity of results
                int testFrequency = 0;
                switch (ooTestTrigger) {
                    case OnServerResponseTimer:
                        testFrequency = TNAT_INTERNAL_Globals.getConfiguration().periodicServerResponseTestFrequency;
                        break;
                    case OnThroughputTimer:
                        testFrequency = TNAT_INTERNAL_Globals.getConfiguration().periodicThroughputTestFrequency;
                        break;
                    case LocationChange:
                        testFrequency = TNAT_INTERNAL_Globals.getConfiguration().locationActiveUpdateTime;
                        break;
                    // Only timer and location triggers have a minimum spacing; any other repeated
                    // trigger is accepted.
                    default:
                        return true;
                }
                // check the last frequency period and the time that passed versus the time it should run
                long timeAfterLast = qosStartMillis - lastQoSMillis;
                // A trigger of the same type that comes within its configured frequency is
                // rejected, and so is one at exactly the same millisecond. For example, with a
                // frequency of 60000 ms, a repeat 30000 ms after the last test fails, while one
                // 60000 ms after passes.
                if ((timeAfterLast < testFrequency) || timeAfterLast == 0) {
                    return false;
                }
            }
        } else {
            // A result that started before the last recorded QoS test is treated as out of order
            // and rejected.
            return false;
        }

        return true;
    }

    private static boolean passesTestFilter(TTQoSDynamicTestContainer test) {
        if (!TUConnectionInformation.isOnWifi(TNAT_INTERNAL_Globals.getContext(), TNAT_INTERNAL_Globals.getConfiguration().enableEthernetAsWiFi) &&
                !TUConnectionInformation.isOnMobile(TNAT_INTERNAL_Globals.getContext())) {
            return false;
        }
        // determine OS application standby bucket
        int osStandByBucket = TNAT_INTERNAL_Globals.getAppStandByBucket();

        return TNAT_SDK_NetworkFilter.isCurrentNetworkTypeAllowed(test.getNetworkTypeFilter(), TNAT_INTERNAL_Globals.getLastConnType(), TNAT_INTERNAL_Globals.getLastConnTech())
                && TNAT_SDK_NetworkFilter.isCurrentServiceProviderInList(test.getMccCountryTestFilter(), test.getMccmncTestFilter(), test.getSsidTestFilter())
                && TUUtilityFunctions.isCurrentLocationInRange(test.getLocationFilter(), true)
                && TNAT_SDK_QoSTest_QuotaDeltaFilter.passesDeltaFilter(TNAT_INTERNAL_Globals.getContext(), TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()), test, osStandByBucket)
                && TNAT_SDK_MonthlyQuota.adjustMonthlyQuotaForThroughputTest(TNAT_INTERNAL_Globals.getContext(), test.getThroughputTestSize(), test.getNumberOfServerResponseTestPackets(), test.getServerResponseTestPacketSize(), false)
                && TNAT_SDK_QoSTest_QuotaDeltaFilter.passesQuotaFilter(TNAT_INTERNAL_Globals.getContext(), test, false);

    }

    // result received - start data processing here and checking the SDK Status and QoS sanity checks
    public static boolean processQoSResult(final TNAT_SDK_QOS_Result receivedData, List<CellInfo> cellInfoList, TUServiceState servStat) {
        try {
            if (!TNAT_EXTERNAL_Globals.isRunning()) {
                return false;
            }
            // Finish is reported to the job host before any checks, so it happens even when the
            // result is later rejected.
            if (Build.VERSION.SDK_INT > 25) {
                // notify Job host
                if (TUOreoUtilities.getJobFinisherListener() != null) {
                    TUOreoUtilities.getJobFinisherListener().activeTestFinished();
                }
            }

            // Check that SDK has been configured
            boolean isDatabaseEmpty = TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DBTABLE_Connection.DATABASE_TABLE);
            // An empty connection table means no connection was ever recorded, so the result
            // cannot be stored.
            if (isDatabaseEmpty) {
                return false;
            }

            TNAT_SDK_Logger.i(TAG, "QoS results in, attempting to insert. ReceivedData hasTP="
                    + (receivedData.getTpResult().getDownloadTPStatus() != TTQoSTestStatusEnum.NOT_PERFORMED.getValue()) + ", at Time: " + System.currentTimeMillis());

            // check if we should allow this result or not
            if (!passesQoSSanityFilter(receivedData.getQosStartTime(), receivedData.getTestTrigger())) {
                TNAT_SDK_Logger.d(TAG, "Failed passesQoSSanityFilter");
                return false;
            }
            // now we know we want to insert QoS
            return TNAT_DB_InsertDataHelper.insertQoSData(receivedData, cellInfoList, servStat);
        } catch (Exception e) {
            TNAT_SDK_Logger.log(190, TAG, "Error in QoS Update Receiver", e);
            return false;
        }
    }

    // request receive new throughput results
    public static void requestActiveQOS(final int connectionID, boolean hasTP, boolean hasSR, boolean hasVideo, final boolean isOnArchTh, final int trig, final long startTimestamp) {
        // Requests are serialised so that queueing decisions for concurrent triggers do not
        // interleave. Note that this method is also called re-entrantly from ActiveTestRunnable.
        synchronized (reqQOSObject) {
            try {

                // a connection change request that is not for the latest connection is dropped
                if (trig == TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionChange.getValue() && startTimestamp != TNAT_INTERNAL_Globals.getLastConnSCTS()) {
                    return;
                }
                // Clearing both flags here means the passive-insert branch further down is the one
                // that runs.
                if (TNAT_SDK_NetworkFilter.shouldSkipActiveTestOnConnectionChange(trig, startTimestamp)) {
                    // override to skip both TPs and Ping test
                    hasSR = hasTP = false;
                }

                TTQoSDynamicTestContainer tpTestToRun = null;
                // check the TP filter
                if (hasTP) {
                    if (TNAT_SDK_NetworkFilter.networkTestDeltaFilter(TNAT_INTERNAL_Globals.getContext(), TUUtilityFunctions.getCurrentTimeSecondsRounded(startTimestamp), TU_DELTA_ENUM.TP_DELTA)) {
                        tpTestToRun = getTPTestConfiguration();
                    }
                }

                // Throughput Test
                if (tpTestToRun != null) {
                    // set ICMP params
                    TTQOSICMPConfig params = new TTQOSICMPConfig(TNAT_INTERNAL_Globals.getConfiguration());
                    tpTestToRun.setIcmpConfig(params);
                    // place on queue
                    TNAT_SDK_Logger.i(TAG, "Adding to Queue: Throughput test at time: " + System.currentTimeMillis());
                    TUNetworkQueue_Controller.addToEndOfQueue(new ActiveTestRunnable(true, connectionID, trig, tpTestToRun), "_TP");
                } else {
                    // if there is no TP to run then we just get QoS details (Lat/Lng, CellInfo)
                    if (hasSR) {
                        // get test configuration and set ICMP
                        TTQoSDynamicTestContainer srTest = TNAT_INTERNAL_Globals.getConfiguration().defaultTestConfiguration;
                        // This mutates the shared default configuration object, replacing its ICMP
                        // config on each server-response request.
                        srTest.setIcmpConfig(new TTQOSICMPConfig(TNAT_INTERNAL_Globals.getConfiguration()));

                        // get SR filter
                        if (TNAT_SDK_NetworkFilter.shouldRunServerResponseTest(srTest, TNAT_INTERNAL_Globals.getContext(), TUUtilityFunctions.getCurrentTimeSecondsRounded(startTimestamp))) {
                            TNAT_SDK_Logger.i(TAG, "Adding to Queue: Server Response test at time: " + System.currentTimeMillis());
                            // A call with isOnArchTh set, made when the TP quota failed, jumps the
                            // queue and returns early, so any video request on that call is never
                            // reached.
                            if (isOnArchTh) {
                                TUNetworkQueue_Controller.acceleratedNetworkOperation(new ActiveTestRunnable(false, connectionID, trig, srTest), "_SR");
                                return;
                            }
                            TUNetworkQueue_Controller.addToEndOfQueue(new ActiveTestRunnable(false, connectionID, trig, srTest), "_SR");
                        } else {
                            // in case we are not running any tests we are still inserting QoS and app usage
                            TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(startTimestamp, true, TNAT_SDK_TEST_TRIGGER_ENUM.getTriggerFromInt(trig), connectionID, null);
                        }
                    } else {
                        // we have no tests enabled, just create a basic result to store connection change trigger
                        TNAT_SDK_QOS_Result res = TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(startTimestamp, true, TNAT_SDK_TEST_TRIGGER_ENUM.getTriggerFromInt(trig), connectionID, null);
                        // The returned row may be null;
                        // checkShouldInsertSecondaryCellChangeTrigger returns on null.
                        checkShouldInsertSecondaryCellChangeTrigger(res);
                    }
                }
                if (hasVideo) {
                    requestVideoTest(startTimestamp, connectionID);
                }
            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Error occurred while doing QoS with. Had_TP?: " + hasTP, e);
            }
        }
    }

    public static void requestVideoTest(long startTimestamp, int connID) {
        // check we have any tests configured
        if (TNAT_INTERNAL_Globals.getConfiguration().videoTestsList.size() > 0
                && TNAT_SDK_NetworkFilter.networkTestDeltaFilter(TNAT_INTERNAL_Globals.getContext(), TUUtilityFunctions.getCurrentTimeSecondsRounded(startTimestamp), TU_DELTA_ENUM.VIDEO_DELTA)) {
            // The v_test0 and v_test1 preferences hold the hash of the last video config and how
            // many times in a row it has run; they feed the consecutive-run limit.
            int lastHash = TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), "v_test0", 0);
            int lastCount = TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), "v_test1", 0);
            // check which set to run and randomise it
            TTQoSVideoConfig videoConfig = getVideoConfig(lastHash, lastCount);
            if (videoConfig == null) {
                TNAT_SDK_Logger.i(TAG, "No V Config available.");
                return;
            }
            // Put Video Runnable on Network Queue
            TTQoSFileIO.setStopVideoTRTest(false);
            TNAT_SDK_Logger.i(TAG, "Adding to Queue: VIDEO test at time: " + System.currentTimeMillis());
            TUNetworkQueue_Controller.addToEndOfQueue(new VideoTestRunnableClass(connID, videoConfig, lastHash, lastCount), "_V");
        }
    }

    public static class VideoTestRunnableClass implements Runnable {
        // variable instances
        final int connectionID;
        final TTQoSVideoConfig videoConfig;
        final int lastVideoTestID;
        final int lastVideoRunCounter;

        public VideoTestRunnableClass(final int connID, final TTQoSVideoConfig videoConfig, int lastVideoTestID, int lastVideoRunCount) {
            this.connectionID = connID;
            this.videoConfig = videoConfig;
            this.lastVideoTestID = lastVideoTestID;
            this.lastVideoRunCounter = lastVideoRunCount;
        }

        public void run() {
            // check DK expiry
            if (TURegistration.checkDKTimeIfExpired(TNAT_INTERNAL_Globals.getContext())) {
                return;
            }
            // check the connection Id we are processing is valid
            if (connectionID != TNAT_INTERNAL_Globals.getLastKnownConnectionId()) {
                return;
            }
            // check if test list is still available
            if (TNAT_INTERNAL_Globals.getConfiguration().videoTestsList.size() == 0) {
                return;
            }
            // check if video and traceroute tests were stopped
            if (TTQoSFileIO.getStopVideoTRTest()) {
                return;
            }
            // Check if connection is WiFi type
            boolean isWifiConnType = TUUtilityFunctions.isWifiConnectionType(TNAT_INTERNAL_Globals.getLastConnType());
            try {

                // Insert QoS at begin and URL with RTT
                final long currTimeMillis = System.currentTimeMillis();
                // true consumes the video quota now. If a later step fails before the test runs,
                // the quota is given back below.
                if (!TNAT_SDK_MonthlyQuota.adjustVideoMonthlyQuota(TNAT_INTERNAL_Globals.getContext(), videoConfig.getVideoTestSize(), true)) {
                    // quota number exceeded - check failed, prevent this test
                    return;
                }

                // need to store the last run video test before we start it
                if (lastVideoTestID != videoConfig.getHash()) {
                    // setup with last hash and counter to 1
                    TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), "v_test0", videoConfig.getHash());
                    TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), "v_test1", 1);
                } else {
                    // we are still on same ID, make sure we don't reach MAX
                    if (videoConfig.getVideoTestConsecutiveMax() == 0) {
                        // run counter unlimited, can reset to 1
                        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), "v_test1", 1);
                    } else {
                        // increment the last run counter so the same test is not run consecutively too often
                        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), "v_test1", lastVideoRunCounter + 1);
                    }
                }

                TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(currTimeMillis, true, TNAT_SDK_TEST_TRIGGER_ENUM.VideoStart, connectionID, null);
                // handle the V result insert
                int vStartQOSID = TNAT_INTERNAL_Globals.getLastVideoStartQosId();
                long vStartQOSTS = TNAT_INTERNAL_Globals.getLastVideoStartQosTimestamp();
                // The start QoS row counts as inserted only if its stored timestamp equals this
                // run's rounded time; otherwise the test is abandoned and its quota is refunded.
                if (TUUtilityFunctions.getCurrentTimeSecondsRounded(currTimeMillis) == vStartQOSTS) {

                    // setup new deltas for the next tests we are loading
                    TNAT_SDK_NetworkFilter.setLastVideoTestTimeInSeconds(TNAT_INTERNAL_Globals.getContext(), TUUtilityFunctions.getCurrentTimeSecondsRounded(currTimeMillis),
                            isWifiConnType ? "last_vtest_wifi" : "last_vtest_cell");

                } else {
                    // QoS insert failed
                    TNAT_SDK_Logger.d(TAG, "V TEST: QOS START TIMESTAMP MISMATCH: " + currTimeMillis +
                            ", " + vStartQOSTS);
                    // failed when doing video, remove quota from the used quota as we did not use it really
                    TNAT_SDK_MonthlyQuota.removeLastVideoTestFromVideoQuotaUsed(TNAT_INTERNAL_Globals.getContext(), videoConfig.getVideoTestSize());
                    return;
                }

                TTQoSVideoResult ooVideoResult = TTQoSTests.startVideoTest(TNAT_INTERNAL_Globals.getContext(),
                        videoConfig, TNAT_INTERNAL_Globals.getConfiguration().videoLinkResolverServer, TNAT_INTERNAL_Globals.getDeploymentToken(), isWifiConnType);

                // no result, or the tests were stopped in the meantime
                if (ooVideoResult == null || TTQoSFileIO.getStopVideoTRTest()) {
                    TNAT_SDK_Logger.d(TAG, "Video END DROPPED - On SDK STOP/EXPORT");
                    return;
                }

                // insert Video End QoS
                long currTimeMillis2 = System.currentTimeMillis();
                // The end row uses the current connection id, which may differ from the id the
                // test started on.
                TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(currTimeMillis2, true, TNAT_SDK_TEST_TRIGGER_ENUM.VideoEnd, TNAT_INTERNAL_Globals.getLastKnownConnectionId(), null);
                // fetch ID after video finished
                int vEndQOSID = TNAT_INTERNAL_Globals.getLastVideoEndQosId();
                // An unchanged end id means no new end row was written, so the result could not be
                // linked to one and is dropped.
                if (vEndQOSID == vStartQOSID) {
                    TNAT_SDK_Logger.e(TAG, "Incorrect QOS IDs.", ooVideoResult.getTestConfig());
                    return;
                }
                long vEndQOSTS = TNAT_INTERNAL_Globals.getLastVideoEndQosTimestamp();
                // On a timestamp mismatch the result is still stored, but with the error code in
                // place of the end QoS id.
                if (TUUtilityFunctions.getCurrentTimeSecondsRounded(currTimeMillis2) != vEndQOSTS) {
                    TNAT_SDK_Logger.d(TAG, "V TEST: QOS END NOT INSERTED TIMESTAMP MISMATCH: "
                            + currTimeMillis + ", " + vStartQOSTS);
                    vEndQOSID = T_StaticDefaultValues.getDefaultErrorCode();
                }

                // matching QOS IDs and timestamps and filling data model
                ooVideoResult.setQosStartId(vStartQOSID);
                ooVideoResult.setQosEndId(vEndQOSID);
                ooVideoResult.setStartTimestamp(vStartQOSTS);
                ooVideoResult.setEndTimestamp(TUUtilityFunctions.getCurrentTimeSecondsRounded(currTimeMillis2));

                // set quota information in the video model for the data export
                ooVideoResult.setVideoCellTotalQuota(TNAT_INTERNAL_Globals.getConfiguration().videoCellularMonthlyQuota);
                ooVideoResult.setVideoWifiTotalQuota(TNAT_INTERNAL_Globals.getConfiguration().videoWifiMonthlyQuota);
                ooVideoResult.setVideoCellRemainingQuota(TUMonthlyQuota.getRemainingQuota(TNAT_INTERNAL_Globals.getContext(), TNAT_INTERNAL_Globals.getConfiguration().videoCellularMonthlyQuota, "CurrentMonthlyCellUsageVIDEO"));
                ooVideoResult.setVideoWifiRemainingQuota(TUMonthlyQuota.getRemainingQuota(TNAT_INTERNAL_Globals.getContext(), TNAT_INTERNAL_Globals.getConfiguration().videoWifiMonthlyQuota, "w_limit_1"));
                // set quota timestamps to be stored in the Video UPLOAD Table
                ooVideoResult.setVideoQuotaStartTimestamp(TUUtilityFunctions.getUnixTimeRoundedToMinutes(TUMonthlyQuota.getTotalMonthlyQuotaStartTime(TNAT_INTERNAL_Globals.getContext(), "MonthlyCellQuotaVidStartTime")));

                // insert the video result on the DB thread
                TNAT_DB_InsertDataHelper.executeDBOperationOnSingleThread(new TNAT_DB_VideoInsert(ooVideoResult));
            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "V Test Exception.", e);
            }
        }
    }

    public static class TracerouteRunnable implements Runnable {
        final int connectionID;
        final TTQOSICMPConfig params;
        final String ipAddress;
        final String hostName;

        public TracerouteRunnable(int connectionID, final TTQOSICMPConfig params, final String ipAddress, final String hostName) {
            super();
            this.connectionID = connectionID;
            this.params = params;
            this.ipAddress = ipAddress;
            this.hostName = hostName;
        }

        public void run() {
            try {
                if (connectionID != TNAT_INTERNAL_Globals.getLastKnownConnectionId() ||
                        TTQoSTestConfiguration.isStopRunningTestsFlag() || TTQoSFileIO.getStopVideoTRTest()) {
                    return;
                }
                Bundle res = TTQoSTests.startTraceroute(params, ipAddress, hostName);
                if (res == null) {
                    return;
                }
                final int status = res.getInt("ttqos_9", TTQoSTestStatusEnum.ERROR.getValue());
                final String nodeInfo = res.getString("ttqos_8", T_StaticDefaultValues.getDefaultEmptyArrayString());
                // If the TTL is missing, it defaults to the error code.
                final int ttl = res.getInt(T_StaticDefaultValues.getQosIcmpTtl(), T_StaticDefaultValues.getDefaultErrorCode());

                // Index 0 holds the connection id and index 1 holds the row id of the last QoS row
                // eligible for traceroute. The update happens only if that row still belongs to
                // this connection.
                if (connectionID == TNAT_INTERNAL_Globals.getLastTracerouteRowIndexes()[0] && !TTQoSFileIO.getStopVideoTRTest()) {
                    TNAT_DB_InsertDataHelper.executeDBOperationOnSingleThread(new Runnable() {
                        @Override
                        public void run() {
                            // The row id is read on the DB thread, at execution time, not when the
                            // operation is queued.
                            final int rowID = TNAT_INTERNAL_Globals.getLastTracerouteRowIndexes()[1];
                            TNAT_DBTABLE_QoS.updateRowWithTraceroute(nodeInfo, status, ttl, rowID);
                        }
                    });
                }
            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Runnable error: TR ", e);
            }
        }
    }

    public static class ActiveTestRunnable implements Runnable {
        boolean isThroughputTest;
        int trig;
        int connectionID;
        TTQoSDynamicTestContainer testToRun;

        public ActiveTestRunnable(boolean isThroughputTest, int connID, int trig, TTQoSDynamicTestContainer testToRun) {
            this.isThroughputTest = isThroughputTest;
            this.trig = trig;
            this.connectionID = connID;
            this.testToRun = testToRun;
        }


        @Override
        public void run() {
            if (testToRun == null) {
                return;
            }
            if (TURegistration.checkDKTimeIfExpired(TNAT_INTERNAL_Globals.getContext())) {
                return;
            }
            // check current time and see if we are at this moment still on the same connection ID
            long timestamp = System.currentTimeMillis();

            if (!TUUtilityFunctions.isCurrentLocationInRange(testToRun.getLocationFilter(), true)) {
                return;
            }
            // ensure that connection change event was passed when this test is executed
            if ((trig == TNAT_SDK_TEST_TRIGGER_ENUM.OnStart.getValue() ||
                    trig == TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionChange.getValue() ||
                    trig == TNAT_SDK_TEST_TRIGGER_ENUM.OnServiceStart.getValue()) && timestamp < TNAT_INTERNAL_Globals.getLastConnSCTS()) {
                return;
            }
            try {
                if (connectionID != TNAT_INTERNAL_Globals.getLastKnownConnectionId()) {
                    return;
                }
                if (TTQoSTestConfiguration.isStopRunningTestsFlag()) {
                    return;
                }
                if (isThroughputTest) {
                    // If the TP quota check fails, the test falls back to a server-response
                    // request. That request skips the TP, jumps the queue via isOnArchTh, and uses
                    // the current time as its start timestamp.
                    if (!TNAT_SDK_MonthlyQuota.adjustMonthlyQuotaForThroughputTest(TNAT_INTERNAL_Globals.getContext(), testToRun.getThroughputTestSize(),
                            testToRun.getNumberOfServerResponseTestPackets(), testToRun.getServerResponseTestPacketSize(), true)) {
                        // quota not set, don't test
                        requestActiveQOS(connectionID, false, true, false, true, trig, timestamp);
                        return;
                    }
                    // the quota check passed, consume TP amount here
                    if (!TNAT_SDK_QoSTest_QuotaDeltaFilter.passesQuotaFilter(TNAT_INTERNAL_Globals.getContext(), testToRun, true)) {
                        TNAT_SDK_Logger.w(TAG, "Failed to decrease monthly quota for test size: " + testToRun.getThroughputTestSize().name());
                    }
                    // store the last test time for this test in seconds
                    TNAT_SDK_QoSTEST_Preference.setLastTestTimeForTest(TNAT_INTERNAL_Globals.getContext(), testToRun.getUniqueId(), TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()));
                } else {
                    if (!TNAT_SDK_MonthlyQuota.adjustMonthlyQuotaForSRTest(TNAT_INTERNAL_Globals.getContext(),
                            testToRun.getNumberOfServerResponseTestPackets(), testToRun.getServerResponseTestPacketSize())) {
                        // quota not set, don't test
                        TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(timestamp, true, TNAT_SDK_TEST_TRIGGER_ENUM.getTriggerFromInt(trig), connectionID, null);
                        // SR can be skipped
                        return;
                    }
                }

                // fetch start time
                long testStartTimestamp = System.currentTimeMillis();
                // Get Information
                List<TUVisibleCellInfo> visibleCells = null;
                // init TM, Signal, CellInfo
                TelephonyManager tm = null;
                try {
                    // update static instance and get it
                    tm = TUTelephonyManager.getInstance().getTelephonyManager();
                } catch (TUTelephonyManagerException e) {
                    // ignore here, send gathered data and let master service handle permissions
                }

                boolean checkAdvancedLocationPermissionAvailability = TUUtilityFunctions.checkAdvancedLocationPermissionAvailability(TNAT_INTERNAL_Globals.getContext(), true);
                // Cell info is collected only when advanced location permission is available;
                // otherwise it is null.
                List<CellInfo> cellInfo = checkAdvancedLocationPermissionAvailability ? TUConnectionInformation.getAllCellInfo(TNAT_INTERNAL_Globals.getContext(), tm) : null;

                // Service state and signal strength
                TUServiceState servStat = TUConnectionInformation.getServiceStateData(TNAT_INTERNAL_Globals.getContext()); // pass current state
                TUSignalStrength ss = TUConnectionInformation.getSignalStrength(TNAT_INTERNAL_Globals.getContext(),
                        TNAT_INTERNAL_Globals.getLastConnType(),
                        TNAT_INTERNAL_Globals.getLastConnTech(),
                        tm, cellInfo, servStat, TNAT_INTERNAL_Globals.getLastConnSCTS(), TNAT_INTERNAL_Globals.getLastConnCID(), TNAT_INTERNAL_Globals.getLastConnLAC());

                // Location - get all Location-Related Data
                String formatedLastKnownLocationInfo = TNAT_LISTENER_Location.getFormatedLastKnownLocationInfo();
                int locAge = TNAT_LISTENER_Location.getLastLocationAge();
                int locUTD = TNAT_LISTENER_Location.getUpToDateLocation();

                // visible (secondary) cell info
                if (TNAT_INTERNAL_Globals.getConfiguration().enableCollectingSecondaryCellInfo && TNAT_SDK_NetworkFilter.shouldInsertSecondaryCellInfo(TNAT_INTERNAL_Globals.getContext(),
                        TUUtilityFunctions.getCurrentTimeSecondsRounded(testStartTimestamp))) {
                    visibleCells = TUConnectionInformation.getVisibleCells(TNAT_INTERNAL_Globals.getContext(), TNAT_INTERNAL_Globals.getLastConnTech(), tm, cellInfo);
                }

                // permission status at moment
                int[] permStatus = TUUtilityFunctions.getAllPermissionGrantedStatus();
                int locAuth = TUUtilityFunctions.getLocationAccuracyAuthorization(permStatus[0], permStatus[1]);

                // On API levels above 25, the job host is told a test started here;
                // processQoSResult reports when it finishes.
                if (Build.VERSION.SDK_INT > 25) {
                    // notify Job host
                    if (TUOreoUtilities.getJobFinisherListener() != null) {
                        TUOreoUtilities.getJobFinisherListener().activeTestStarted();
                    }
                }

                // run the active test
                TNAT_SDK_QOS_Result receivedData = TTQoSTests.startActiveTest(TNAT_INTERNAL_Globals.getContext(),
                        TNAT_INTERNAL_Globals.getLastConnType(),
                        testStartTimestamp, testToRun, connectionID, trig, isThroughputTest, ss, cellInfo, checkAdvancedLocationPermissionAvailability);

                // check if the test data is NULL
                if (receivedData == null) {
                    return;
                }
                receivedData.setLocationArrayString(formatedLastKnownLocationInfo);
                receivedData.setLocationAge(locAge);
                receivedData.setLocationUpToDate(locUTD);
                // Visible cells stay null unless secondary cell collection is enabled and its own
                // filter passes.
                receivedData.setVisibleCells(visibleCells);
                receivedData.setLocationAccuracy(locAuth);
                receivedData.setPermissionsGrantedStatus(permStatus);

                // store the result if it passes the checks
                if (processQoSResult(receivedData, cellInfo, servStat)) {
                    // check for TR enabled and ICMP Ping was a success
                    if (receivedData.getPingResult().isSuccess() && testToRun.getIcmpConfig().isTracerouteEnabled()) {
                        TTQoSFileIO.setStopVideoTRTest(false);
                        TUNetworkQueue_Controller.acceleratedNetworkOperation(new TracerouteRunnable(connectionID, testToRun.getIcmpConfig(),
                                receivedData.getPingResult().getIcmpServerIP(), receivedData.getPingResult().getIcmpServerUrl()), "_TR");
                    }
                    // on successful insertion check whether a secondary cell change trigger should be inserted
                    checkShouldInsertSecondaryCellChangeTrigger(receivedData);
                }
            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, " TP error #1", e);
            }
        }
    }
}
