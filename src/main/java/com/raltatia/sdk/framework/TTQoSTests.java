/*
 * Runs the device's active QoS tests and collects their results. The active test runs under a
 * static lock: it starts the light sensor, records the test time in preferences and runs the
 * server response test. It then runs the throughput test and the ping or traceroute test when they
 * are requested, and gathers everything, with device and service state, into one result. Light
 * readings are kept in static fields that the sensor listener can update while the test runs, and
 * the latest values are copied into the result at the end. Traceroute and video tests have their
 * own entry points, which reset the connection-changed flag but do not take the lock.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Bundle;
import android.telephony.CellInfo;

import java.util.List;

class TTQoSTests {

    /**
     * Serialises active tests: only one thread at a time can be inside the synchronized block of
     * startActiveTest.
     */
    private static final Object startSRandTPTestObject = new Object();

    public TTQoSTests() {
    }

    /**
     * Shared by every test run. It is seeded from the sensor when a test starts and overwritten by
     * the listener whenever a new lux value arrives.
     */
    private static float lightReading = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private static int sensorAccuracy = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    private static final TULightSensor.LightReadingListener lightReadingListener = new TULightSensor.LightReadingListener() {
        @Override
        public void onLuxAvailable(float luxReading, int sensorAccuracy) {
            lightReading = luxReading;
            TTQoSTests.sensorAccuracy = sensorAccuracy;
        }
    };


    /**
     * Returns null if the server response test is cancelled, by which point the preferences have
     * been written and the start broadcast sent. Otherwise it returns the assembled result, marked
     * successful when any of the three parts succeeded.
     */
    public static TNAT_SDK_QOS_Result startActiveTest(Context context,
                                              TUConnectivityState connectivityState,
                                              long startTime,
                                              TTQoSDynamicTestContainer ttQoSDynamicTestInformation,
                                              int testConnectionID, int testTriggerInt,
                                              boolean runThroughputBool,
                                              TUSignalStrength initialTUSignalStrength,
                                              List<CellInfo> cellInfoList,
                                              boolean isAirplaneModeOn) {

        TTQoSFileIO.setConnectionChanged(false);

        TTQoSServerResponseResult ttQoSServerResponseResult;
        synchronized (startSRandTPTestObject) {

            TULightSensor.startLightSensor(context);
            lightReading = TULightSensor.getLightReading();
            sensorAccuracy = TULightSensor.getLightSensorAccuracy();
            TULightSensor.setLuxReadingListener(lightReadingListener);

            // Every time stored below uses this rounded value, so the preference entries and the
            // result's start time agree.
            long currentTimeSeconds = TUUtilityFunctions.getCurrentTimeSecondsRounded(startTime);

            if (testTriggerInt == TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionChange.getValue()) {
                TNAT_SDK_NetworkFilter.setLastConnectionQOSTimeInSeconds(context, currentTimeSeconds);
            }

            TNAT_SDK_QOS_Result tpResult = new TNAT_SDK_QOS_Result(true);

            tpResult.setQosStartTime(currentTimeSeconds);

            // Read before this run's times are written to preferences further down.
            tpResult.setTimeSinceLastSRTest(
                    TNAT_SDK_NetworkFilter.getTimeSinceLastSRTest(TNAT_INTERNAL_Globals.getContext(), currentTimeSeconds));

            // write the test time to preferences
            if (runThroughputBool) {
                tpResult.setTimeSinceLastTPTest(
                        TNAT_SDK_NetworkFilter.getTimeSinceLastTPTest(TNAT_INTERNAL_Globals.getContext(), currentTimeSeconds));

                // Mobile connections use the "_2" keys and other connections the "_1" keys. For
                // example, a throughput run on a mobile connection stores its time under
                // "last_qos_test_2".
                String key = TUUtilityFunctions.isMobileConnectionType(connectivityState) ? "last_qos_test_2" : "last_qos_test_1";
                TUConfiguration.setLongForPreferenceKey(context, key, currentTimeSeconds);

            } else {
                // A run without throughput also stores its time as a string under a separate key,
                // besides the per-connection long value.
                TUConfiguration.setValueFromPreferenceKey(context, "TTQoS: LAST_SERVER_RESPONSE_TEST_TIME", Long.toString(currentTimeSeconds));

                String key = TUUtilityFunctions.isMobileConnectionType(connectivityState) ? "last_sr_test_2" : "last_sr_test_1";
                TUConfiguration.setLongForPreferenceKey(context, key, currentTimeSeconds);
            }
            String[] testServers = TTQoSTestConfiguration.getQoSServersForTPAndSR(ttQoSDynamicTestInformation);
            tpResult.setTuSignalStrength(initialTUSignalStrength);

            TTQoSFileIO.updateBundleWithDeviceStateInformation(tpResult, context, connectivityState, cellInfoList, isAirplaneModeOn);

            // broadcast that we are about to commence a test
            TTQoSFileIO.broadCastStartingTest(context, true);


            TTQoSHelperFunctions ttQoSHelperFunctions = new TTQoSHelperFunctions();
            // start server response test
            ttQoSServerResponseResult = ttQoSHelperFunctions.startServerResponseMeasurements(ttQoSDynamicTestInformation, testServers[2]);
            tpResult.setSrResult(ttQoSServerResponseResult);

            if (tpResult.getSrResult().isCancelled()) {
                return null;
            }

            // wait before the throughput, ping and traceroute tests if required
            if (runThroughputBool ||
                    (ttQoSDynamicTestInformation.getIcmpConfig().isIcmpEnabled() ||
                            ttQoSDynamicTestInformation.getIcmpConfig().isTracerouteEnabled())) {
                // The post-server-response delay applies only when another test follows.
                TTQoSFileIO.delayLoop(ttQoSDynamicTestInformation.getSrPostDelay());
            }

            TTQoSThroughputResult ttQoSThroughputResult;
            if (runThroughputBool) {
                ttQoSThroughputResult = ttQoSHelperFunctions.activeThroughputTest(context, ttQoSDynamicTestInformation, testServers, tpResult);
                tpResult.setTpResult(ttQoSThroughputResult);
            } else {
                // An empty throughput result is still attached, so the later getTpResult() calls
                // always have an object to read.
                ttQoSThroughputResult = new TTQoSThroughputResult();
                tpResult.setTpResult(ttQoSThroughputResult);
            }


            // only populate if not populated already
            if (!tpResult.isServiceStateInfoPopulated()) {
                // Passes the download throughput status, which comes from the empty result when no
                // throughput test ran.
                TTQoSFileIO.updateBundleWithServiceStateInformation(tpResult, context, tpResult.getTpResult().getDownloadTPStatus());
            }

            TTQoSPingResult ttQoSPingResult;

            // Run ping and traceroute test if required and the throughput test was not cancelled.
            if (!tpResult.getTpResult().isCancelled() &&
                    (ttQoSDynamicTestInformation.getIcmpConfig().isIcmpEnabled() ||
                            ttQoSDynamicTestInformation.getIcmpConfig().isTracerouteEnabled())) {
                ttQoSPingResult = ttQoSHelperFunctions.startPingTest(ttQoSDynamicTestInformation.getIcmpConfig());

            } else {
                // An empty ping result stands in when the test is skipped, so the success check
                // below can still call isSuccess on it.
                ttQoSPingResult = new TTQoSPingResult();
            }


            tpResult.setPingResult(ttQoSPingResult);

            // the QoS test succeeded if any of its parts succeeded.
            boolean qosFinalSuccess = tpResult.getTpResult().isSuccess() || tpResult.getSrResult().isSuccess() || ttQoSPingResult.isSuccess();


            // write results
            tpResult.setQoSEndTime(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()));
            tpResult.setSuccess(qosFinalSuccess);
            tpResult.setConnectionID(testConnectionID);
            tpResult.setTestTrigger(testTriggerInt);

            // Byte counters are read only after every test in this run has finished.
            TTQoSFileIO.getByteCounters(tpResult, connectivityState);

            // Copies whatever the listener last delivered, which may be newer than the reading
            // taken when the test started.
            tpResult.setLightReading(lightReading);
            tpResult.setLightSensorAccuracy(sensorAccuracy);
            return tpResult;
        }
    }

    /**
     * Runs a traceroute on its own, without the lock, preference writes or start broadcast that
     * startActiveTest uses.
     */
    public static Bundle startTraceroute(TTQOSICMPConfig icmpConfig, String sourceHost, String destIP) {
        TTQoSFileIO.setConnectionChanged(false);
        TTQoSHelperFunctions ttQoSHelperFunctions = new TTQoSHelperFunctions();
       return ttQoSHelperFunctions.startTracerouteTest(icmpConfig, sourceHost, destIP);
    }

    public static TTQoSVideoResult startVideoTest(Context context, TTQoSVideoConfig videoConfig, String testID, String QoSEvent, boolean airplaneModeState) {

        TTQoSFileIO.setConnectionChanged(false);
        // Clears any connection listener before the video test. Unlike startActiveTest, this path
        // broadcasts the start with false.
        TTQoSFileIO.setOnConnectionListener(null);
        // broadcast that we are about to commence a test
        TTQoSFileIO.broadCastStartingTest(context, false);
        TTQoSHelperFunctions ttQoSHelperFunctions = new TTQoSHelperFunctions();
        return ttQoSHelperFunctions.startVideoTest(context, videoConfig, testID, QoSEvent, airplaneModeState);
    }
}
