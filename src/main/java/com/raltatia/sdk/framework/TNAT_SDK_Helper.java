/*
 * Drives the lifecycle of an on-device network measurement collector: deployment-key validation
 * and setup, start and stop, periodic and event-driven QoS tests, and the archiving and export of
 * a local SQLite store named TNData. Control enters through public entry points such as
 * fullInitialize, start, stop and startQOSTest. It also enters through broadcast receivers for
 * connectivity, export, archive, key validation and configuration refresh events. A test request
 * flows through initQoS and preTestCheck to runActualQosTests, then to an active request or to
 * insertPassiveTestQoSandAppDataOffQueue. All state is static: each registration flag pairs with
 * its receiver, lock objects serialise inserts and exports, and TNAT_INTERNAL_Globals holds the
 * shared context, configuration, timers and pending flags.
 */
package com.raltatia.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The helper class with util functions for network automation package. Not meant to be used externally.
 */
@SuppressWarnings("ALL")
class TNAT_SDK_Helper {

    /**
     * Minimum gap, in milliseconds, that timeDeltahasElapsed enforces between two connection
     * checks triggered by screen-on broadcasts.
     */
    private static int SCREEN_CHECK_TIME_DELTA = 900000; // 15 minutes
    /**
     * Preference key under which setLastScreenCheckTime stores, and getLastScreenCheckTime reads,
     * the time of the last screen-on check.
     */
    private static String screenCheckTimePreference = "SCREEN_CHECK_TIME_PREF";
    private static final String TAG = "AutomatedCollection";
    /**
     * Never assigned here, so it keeps Java's int default; highPrioritySDKStartRequestReceiver
     * uses it as the fallback SDK id when a request carries no id extra.
     */
    private static int UNKNOWN_SDK_ID;

    /**
     * Bundle keys filled by shouldCheckToken; callers read them to choose between validating the
     * key, shutting down, or going on without a check.
     */
    static String SHOULD_CHECK = "TNAT: SHOULD_CHECK";
    static String SHOULD_SHUTDOWN = "TNAT: SHOULD_SHUTDOWN";
    /**
     * Stands in for a never-stored deployment key in shouldCheckToken, so a first key can be told
     * apart from a changed one.
     */
    private static final String NOT_SET_KEY = "NOT_SET";

    /**
     * Intent extra on the archive-complete broadcast; true means the archive was skipped because
     * an export was pending, so the receiver must not reinsert rows.
     */
    private static final String EXPORT_PENDING = "TNAT: EXPORT_IS_PENDING";

    /**
     * Connection id of the last secondary-cell insert; when a call passes a different id, the
     * stored NSA status is reset before comparing.
     */
    private static int connIdForLastSecCellTrigger;
    /**
     * Timestamp of the newest accepted passive test; a passive insert with an older timestamp is
     * dropped so rows stay in order.
     */
    private static long lastPassiveTestInsertTimeInMillis = 0;
    /**
     * NSA flags compared by checkAndInsertSecondaryCellChangeTrigger; a difference between old and
     * new triggers the bandwidth notification and the optional insert.
     */
    private static boolean oldNSAStatus = false;
    private static boolean newNSAStatus = false;

    /**
     * True while a periodic test TimerTask is scheduled; resetPeriodicNetworkTestTimers clears it
     * so activateTimers can schedule again.
     */
    private static boolean periodicTestTimerSet = false;
    /**
     * Each test type keeps a period in seconds (frequency) and a counter (iterator) advanced once
     * per second by the periodic task; a test fires when its counter is an exact multiple of its
     * period.
     */
    private static int throughputTestFrequency;
    private static int throughputTestTimerIterator;
    private static int serverResponseTestFrequency;
    private static int serverResponseTestTimerIterator;
    private static int videoTestFrequency;
    private static int videoTestTimerIterator;
    private static int periodicPassiveTestTimerFrequency;
    private static int periodicPassiveTestTimerIterator;
    /**
     * Set by startExportTimer and read by its TimerTask, which clears it after the first run so
     * only that run is forced.
     */
    private static boolean forceExport;

    /**
     * Each flag mirrors whether its receiver is registered, so register calls are idempotent and
     * unregister calls skip receivers that were never added.
     */
    private static boolean archiveCompleteReceiverIsRegistered = false;
    private static boolean receiversRegistered = false;
    private static boolean unregisterSDKListenerIsRegistered = false;
    private static boolean exportCompleteIsRegistered = false;
    private static boolean sleepDetectorReceiverIsRegistered = false;
    private static boolean connectivityReceiverIsRegistered = false;
    private static boolean tokenCheckCompleteReceiverIsRegistered = false;
    private static boolean dscRefreshReceiverIsRegistered = false;


    /**
     * Lock use: syncConn1 guards connection inserts, syncDev device inserts, syncExport1 exportDB,
     * syncExport2 shouldExport, syncExport3 the export timer reset and scheduling, syncPassive1
     * passive QoS inserts, syncInitQoS initQoS, and syncPeriodicTest the periodic timer reset and
     * startQOSTest.
     */
    private static final Object syncConn1 = new Object();
    private static final Object syncDev = new Object();
    private static final Object syncExport1 = new Object();
    private static final Object syncExport2 = new Object();
    private static final Object syncExport3 = new Object();
    private static final Object syncPassive1 = new Object();
    private static final Object syncInitQoS = new Object();
    private static final Object syncPeriodicTest = new Object();


    /**
     * Last Intent handled by exportCompleted; a second delivery of the same Intent object is
     * skipped by identity comparison.
     */
    private static volatile Intent oldExportIntent = null;
    /**
     * False until the first connectivity broadcast after a start; stop resets it so the next
     * broadcast is again treated as the start connection.
     */
    private static volatile boolean isConnectivityReceiverPastFirstRunState = false;

    /**
     * Last Intent handled by connectivityReceiver, compared by identity to spot a repeated
     * delivery.
     */
    private static Intent oldConnIntent = null;
    /**
     * Shared with the export TimerTask; true on the first scheduled run, when
     * validateExportFrequencyConstraints measures against randomizedExportDelay rather than
     * exportFrequency.
     */
    private static boolean isFirstTimer = true;
    /**
     * Set by stopQoS and cleared by startQoS; clearLogs reads it so it does not stop QoS a second
     * time.
     */
    private static volatile boolean haltQoSInserts = false;

    // When set, start() returns early while a DSC profile download is pending
    static volatile boolean DSCProfileRequested = false;

    public TNAT_SDK_Helper() {}

    /**
     * Initialize all timers if they have not been initialized yet. <br>
     * This includes if they have been reset, such as when coming out of an export.
     */
    public static void activateTimers() {

        // Schedules the periodic tests only when no task is set, cancelling any earlier timer
        // first so a reschedule never leaves two tasks running side by side.
        if (!periodicTestTimerSet) {
            TNAT_SDK_Logger.i(TAG, "Resetting timer for periodic QOS.");

            // reset periodic timers if any exist
            resetPeriodicNetworkTestTimers();

            activatePeriodicTestTimer();
        }
    }

    /**
     * Handles export completion: clears the pending export state, reports the outcome to the job
     * finisher on API 26+, then restarts collection. On success logs are concluded or exported,
     * the pending flag is cleared, old throttling history is purged and the last-behaviour time
     * stored; a from-start export also starts DSC refresh, receivers and QoS. On failure QoS
     * restarts in every case, and receivers start only when the export came from start.
     */
    private static BroadcastReceiver exportCompleted = new BroadcastReceiver() {
        /**
         * This method is called when the BroadcastReceiver is receiving an Intent broadcast.
         *
         * @param context The Context in which the receiver is running.
         * @param intent The Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Identity check, not equals: the same Intent object delivered twice is processed
                // once.
                if (intent == oldExportIntent) {
                    // do nothing, we already handled this state
                    return;
                } else {
                    oldExportIntent = intent;
                }

                TNAT_SDK_Logger.i(TAG, "Export Complete broadcast received");
                boolean exportCompleteSuccess = intent.getBooleanExtra(TUSDKCallbacks.getExportCompleteSuccess_Extra(), false);
                boolean isFromStart = intent.getBooleanExtra(TUSDKCallbacks.getExportFromStart_Extra(), false);

                // Cleared before any restart below, because preTestCheck and exportDB refuse to
                // run while an export is pending.
                TNAT_INTERNAL_Globals.setExportPending(false);

                // on Oreo and above, notify the job finisher listener if one is set
                if (Build.VERSION.SDK_INT > 25) {
                    if (TUOreoUtilities.getJobFinisherListener() != null) {
                        TUOreoUtilities.getJobFinisherListener().exportFinished(
                                exportCompleteSuccess);
                    }
                }

                if (exportCompleteSuccess) {

                    TNAT_SDK_Logger.i(TAG, "receiver: Export successful");

                    // When exporting logs with data is enabled, a running SDK only concludes its
                    // logs, while a stopped one exports and clears them.
                    if (TNAT_INTERNAL_Globals.getConfiguration().enableExportingLogsWithData) {
                        if (TNAT_EXTERNAL_Globals.isRunning()) {
                            TULog.concludeLogs();
                        } else {
                            TULog.exportAndClearLogs();
                        }
                    }

                    TNAT_INTERNAL_Preference.setPendingExportFlagPreference(TNAT_INTERNAL_Globals.getContext(), false);

                    TTQOSThrottlingDetectionSummary.purgeOldHistoricals();

                    // A from-start export finishes the start sequence that start() left open by
                    // calling exportDB instead of startDSCandReceivers.
                    if (isFromStart) {
                        // this is from calling start so we will start a fresh round of DSC and Q
                        try {
                            startDSCandReceivers();
                        } catch (Exception e) {
                            TNAT_SDK_Logger.d(TAG, "Exception: " + e.toString());
                        }
                        startQoS();
                    }

                    // update last export flag
                    TUConfiguration.setLastTopSDKBehaviourTime(TNAT_INTERNAL_Globals.getContext(), System.currentTimeMillis());

                } else {
                    TNAT_SDK_Logger.i(TAG, "receiver: Export failed");

                    if (isFromStart) {
                        // this is from calling start so we will start a fresh round of DSC and Q
                        try {
                            startDSCandReceivers();
                        } catch (Exception e) {
                            TNAT_SDK_Logger.d(TAG, "Exception: " + e.toString());
                        }
                    }

                    // After a failed export QoS always resumes, since exportDB halts tests before
                    // exporting inline.
                    startQoS();
                }

                // A non-start export that carries the DB-empty extra reinserts a connection row
                // flagged afterExport, so later tests have a connection row to reference.
                if (!isFromStart && intent.getBooleanExtra(TUSDKCallbacks.getExportDbEmpty_Extra(), false)) {
                    checkIfShouldInsertConnectionInfo(System.currentTimeMillis(), null, false, false, true);
                }

                // clear logs regardless of success or failure
                TULog.getLogger("TNATLogs").clearLogs(true, true);

            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Error export receiver.", e);
            }
        }
    };

    /**
     * Initialize all periodic network timers.
     */
    private static void activatePeriodicTestTimer() {
        // Reads which of the four periodic tests are enabled; if none is, nothing is scheduled and
        // periodicTestTimerSet stays false.
        final boolean useThroughputTimer = TNAT_INTERNAL_Globals.getConfiguration().enablePeriodicThroughputTest;
        final boolean useServerResponseTimer = TNAT_INTERNAL_Globals.getConfiguration().enablePeriodicServerResponse;
        final boolean useVideoTimer = TNAT_INTERNAL_Globals.getConfiguration().enablePeriodicVideoTest;
        final boolean usePeriodicPassiveTimer = TNAT_INTERNAL_Globals.getConfiguration().enablePeriodicPassiveTest;

        if (useThroughputTimer || useServerResponseTimer || useVideoTimer || usePeriodicPassiveTimer) {

            // Set before scheduling so a concurrent activateTimers call does not schedule a second
            // task.
            periodicTestTimerSet = true;

            //fetching timer frequency and identifying lowest period
            int lowestPeriod = 0;

            // Server response and throughput periods are randomized here and the video and passive
            // periods taken as configured; lowestPeriod ends as the smallest enabled period, where
            // 0 means not yet set.
            if (useServerResponseTimer) {
                lowestPeriod = TUUtilityFunctions.getRandomInterval(
                        TNAT_INTERNAL_Globals.getConfiguration().periodicServerResponseTestFrequency,
                        TNAT_INTERNAL_Globals.getConfiguration().periodicServerResponseTestRandomizationFactor);
                serverResponseTestFrequency = lowestPeriod;
            }
            if (useThroughputTimer) {
                throughputTestFrequency = TUUtilityFunctions.getRandomInterval(
                        TNAT_INTERNAL_Globals.getConfiguration().periodicThroughputTestFrequency,
                        TNAT_INTERNAL_Globals.getConfiguration().periodicThroughputTestRandomizationFactor);
                // Example: server response 300 s and throughput 600 s give lowestPeriod 300; a
                // throughput period of 200 s would lower it to 200.
                lowestPeriod = (lowestPeriod > throughputTestFrequency || lowestPeriod == 0) ?
                        throughputTestFrequency : lowestPeriod;
            }
            if (useVideoTimer) {
                videoTestFrequency = TNAT_INTERNAL_Globals.getConfiguration().periodicVideoTestFrequency;
                lowestPeriod = (lowestPeriod > videoTestFrequency || lowestPeriod == 0) ?
                        videoTestFrequency : lowestPeriod;
            }
            if (usePeriodicPassiveTimer) {
                periodicPassiveTestTimerFrequency = TNAT_INTERNAL_Globals.getConfiguration().periodicPassiveTestFrequency;
                lowestPeriod = (lowestPeriod > periodicPassiveTestTimerFrequency || lowestPeriod == 0) ?
                        periodicPassiveTestTimerFrequency : lowestPeriod;
            }

            // All counters start at lowestPeriod and the task first runs after lowestPeriod
            // seconds, so the shortest test fires on the first tick. Example: periods 300 and 600
            // with lowestPeriod 300: the 300-second test fires at once (300 % 300 is 0), the other
            // (300 % 600 is 300) waits 300 more ticks until its counter reaches 600.
            throughputTestTimerIterator = lowestPeriod;
            serverResponseTestTimerIterator = lowestPeriod;
            videoTestTimerIterator = lowestPeriod;
            periodicPassiveTestTimerIterator = lowestPeriod;

            // The task repeats every second on the shared network test timer; an exception in one
            // tick is logged and the next tick still runs.
            TNAT_INTERNAL_Globals.getNetworkTestTimer().schedule(new TimerTask() {

                @Override
                public void run() {
                    // Counters are set back to 0 one below Integer.MAX_VALUE, so the increment at
                    // the end of the tick cannot overflow.
                    try {
                        //reset timer iterator to avoid overflow
                        if (throughputTestTimerIterator == 2147483646)
                            throughputTestTimerIterator = 0;
                        if (serverResponseTestTimerIterator == 2147483646)
                            serverResponseTestTimerIterator = 0;
                        if (videoTestTimerIterator == 2147483646)
                            videoTestTimerIterator = 0;
                        if (periodicPassiveTestTimerIterator == 2147483646)
                            periodicPassiveTestTimerIterator = 0;


                        //calculating timer iterations by calculating remainder
                        if (useThroughputTimer &&
                                throughputTestTimerIterator % throughputTestFrequency == 0) {
                            // Throughput, server response and passive timers form an else-if
                            // chain, so at most one of them fires per tick and throughput wins a
                            // tie; a skipped one waits until its counter reaches the next multiple
                            // of its period. A firing timer draws a new randomized period and
                            // restarts its counter at that period.
                            throughputTestFrequency = TUUtilityFunctions.getRandomInterval(
                                    TNAT_INTERNAL_Globals.getConfiguration().periodicThroughputTestFrequency,
                                    TNAT_INTERNAL_Globals.getConfiguration().periodicThroughputTestRandomizationFactor);
                            throughputTestTimerIterator = throughputTestFrequency;
                            initQoS(true,
                                    false,
                                    0,
                                    TNAT_SDK_TEST_TRIGGER_ENUM.OnThroughputTimer);
                        } else if (useServerResponseTimer &&
                                serverResponseTestTimerIterator % serverResponseTestFrequency == 0) {
                            serverResponseTestFrequency = TUUtilityFunctions.getRandomInterval(
                                    TNAT_INTERNAL_Globals.getConfiguration().periodicServerResponseTestFrequency,
                                    TNAT_INTERNAL_Globals.getConfiguration().periodicServerResponseTestRandomizationFactor);
                            serverResponseTestTimerIterator = serverResponseTestFrequency;
                            initQoS(false,
                                    false,
                                    0,
                                    TNAT_SDK_TEST_TRIGGER_ENUM.OnServerResponseTimer);
                        } else if (usePeriodicPassiveTimer &&
                                periodicPassiveTestTimerIterator % periodicPassiveTestTimerFrequency == 0) {
                            periodicPassiveTestTimerFrequency = TUUtilityFunctions.getRandomInterval(
                                    TNAT_INTERNAL_Globals.getConfiguration().periodicPassiveTestFrequency,
                                    TNAT_INTERNAL_Globals.getConfiguration().periodicPassiveTestRandomizationFactor);
                            periodicPassiveTestTimerIterator = periodicPassiveTestTimerFrequency;
                            initQoS(false,
                                    false,
                                    0,
                                    TNAT_SDK_TEST_TRIGGER_ENUM.OnPassiveTimer);
                        }

                        // Video is checked outside the chain above, so it can fire in the same
                        // tick as another test, and it keeps its configured period rather than a
                        // randomized one.
                        if (useVideoTimer &&
                                videoTestTimerIterator % videoTestFrequency == 0) {
                            videoTestTimerIterator = videoTestFrequency;
                            initQoS(false,
                                    true,
                                    0,
                                    TNAT_SDK_TEST_TRIGGER_ENUM.VideoStart);
                        }

                        //increment all timer iterators
                        throughputTestTimerIterator++;
                        serverResponseTestTimerIterator++;
                        videoTestTimerIterator++;
                        periodicPassiveTestTimerIterator++;

                    } catch (Exception e) {
                        TNAT_SDK_Logger.e(TAG, "Error inside data collection loop", e);
                    }
                }
            }, lowestPeriod * 1000L, 1000L); // repeat the timer every second
        }
    }

    /**
     * Inserts current data to db and archives assuming the database is full.
     * @param context
     * @param timestampInMilliseconds
     */
    private static void archiveDatabase(Context context, long timestampInMilliseconds) {

        // With no QoS rows there is nothing worth archiving: the database is cleared and a fresh
        // connection row is inserted with afterArchive set.
        if (TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DBTABLE_QoS.DATABASE_TABLE)) {
            TNAT_SDK_Logger.d(TAG, "CLEARING DB DUE TO MISSING QOS.");
            clearLogs(timestampInMilliseconds);
            checkIfShouldInsertConnectionInfo(timestampInMilliseconds, null, false, true, false);
        } else {

            // A queued export takes precedence; archiving is skipped, and the next
            // isDatabaseArchiveRequested call that still detects a change calls this method again.
            if (TUNetworkQueue_Controller.isExportInQ()) {
                TNAT_SDK_Logger.d(TAG, "EXPORT IN PROGRESS - Skipping archiving");
            } else {

                // Re-enables queue execution and clears the halt flag before queuing the archive
                // runnable.
                startQoS();
                Context tmpContext = context;
                // The in-progress flag is cleared by archiveCompleteReceiver or by
                // ArchiveDBRunnable on an exception; if it is still set at the next
                // setupInitialNATFoundation, the tables are cleared there.
                TNAT_INTERNAL_Preference.setArchivingInProgressPreference(context, true);
                // Queued under the _A_DB tag; stopQoS removes only test tags, so the queued
                // archive survives a stop of QoS.
                if (TUNetworkQueue_Controller.acceleratedNetworkOperation(new ArchiveDBRunnable(tmpContext),"_A_DB")) {
                    TNAT_SDK_Logger.i(TAG,"Adding to Queue: _A_DB");
                }
            }
        }
    }

    /**
     * Picks one request in priority order: throughput when both requested and enabled, else server
     * response, else a video-only request, else a passive insert. The video flag passed on is true
     * only for a ConnectionChange trigger with video enabled for this network, video-on-connection
     * enabled, and the video connection delta filter passing for this timestamp.
     */
    private static void attemptToRunActiveTest(TNAT_SDK_TEST_TRIGGER_ENUM trigger, int connID, long timestamp, boolean useThroughputTest, boolean videoTestIsOn, boolean tpTestIsOn, boolean srTestIsOn) {

        // video test delta filters
        boolean allowVideoTestOnConnectionChange = (trigger == TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionChange &&
                videoTestIsOn &&
                TNAT_INTERNAL_Globals.getConfiguration().enableVideoTestOnConnection &&
                TNAT_SDK_NetworkFilter.networkTestDeltaFilter(TNAT_INTERNAL_Globals.getContext(), TUUtilityFunctions.getCurrentTimeSecondsRounded(timestamp),
                        TU_DELTA_ENUM.VIDEO_CONNECTION_DELTA));

        if (useThroughputTest && tpTestIsOn) {
            TNAT_SDK_ActiveMeasurements.requestActiveQOS(connID, true, true, allowVideoTestOnConnectionChange, false,
                    trigger.getValue(), timestamp);
        } else if (srTestIsOn) {
            TNAT_SDK_ActiveMeasurements.requestActiveQOS(connID, false, true, allowVideoTestOnConnectionChange, false,
                    trigger.getValue(), timestamp);
        } else if (allowVideoTestOnConnectionChange) {
            TNAT_SDK_ActiveMeasurements.requestActiveQOS(connID, false, false, allowVideoTestOnConnectionChange, false,
                    trigger.getValue(), timestamp);
        } else {
            // fallback to passive
            insertPassiveTestQoSandAppDataOffQueue(timestamp, false, trigger, connID, null);
        }
    }

    /**
     * Runs on the network queue to move the current TNData database file into an archive and empty
     * the tables, then announces completion by broadcast.
     */
    public static class ArchiveDBRunnable implements Runnable {

        Context context;

        public ArchiveDBRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // Registered before any work so the completion broadcast sent at the end reaches
                // archiveCompleteReceiver.
                registerArchiveCompleteReceiver();
                // Read once and passed to the broadcast: with an export pending, archiving is
                // skipped and the receiver is told not to reinsert rows.
                boolean midExport = TNAT_INTERNAL_Globals.isExportPending();

                if (!midExport) {

                    // Tests are halted first so nothing writes to the database while it is closed
                    // and archived.
                    TNAT_SDK_Helper.stopQoS();
                    TTQoSFileIO.setStopVideoTRTest(true);

                    TNAT_SDK_Logger.i(TAG, "ARCHIVE PROCESS START");

                     boolean isQoSDBEmpty = TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DBTABLE_QoS.DATABASE_TABLE);

                     if (!isQoSDBEmpty) {

                        long secondsTimeStampOfNow = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());

                        // End connection
                        int connectionID = TNAT_DB_UtilityFunctions.UpdateConnectionsECTS(secondsTimeStampOfNow);
                        // -1 means no open connection was ended. ConnectionEnd is exempt from the
                        // archive gate in insertPassiveTestQoSandAppDataOffQueue, so this insert
                        // cannot start another archive.
                        if (connectionID != -1) {
                            TNAT_SDK_Logger.d(TAG, "Connection END on ARCHIVE.");
                            TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(1000L * secondsTimeStampOfNow, true, TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionEnd, connectionID, null);
                        }
                        TNAT_DB_UtilityFunctions.UpdateDeviceUploadTime(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()));

                        // On API 28 and above the database is closed before its file is archived.
                        if (Build.VERSION.SDK_INT > 27) {
                            TNAT_SDK_Logger.d(TAG, "CLOSING DB FOR ARCHIVE AT: "+ System.currentTimeMillis());
                            TNAT_INTERNAL_Globals.getDbInstance().close();
                        }

                         // The last export time, in seconds, is passed to archiveExistingDBFile
                         // with the TNData name; a failed archive is only logged and the clearing
                         // below still happens.
                         long secondsTimeStampOfLastExport = TUUtilityFunctions.getCurrentTimeSecondsRounded(
                                 TNAT_INTERNAL_Preference.getLastExportTimePreference(TNAT_INTERNAL_Globals.getContext()));

                        if (!TUUtilityFunctions.archiveExistingDBFile(context, "TNData", secondsTimeStampOfLastExport)) {
                            TNAT_SDK_Logger.w(TAG, "ArchiveExistingDBFile failed");
                        }
                    }

                     // Logs and tables are cleared even when the QoS table was empty, so the next
                     // device and connection rows start a fresh store.
                     TULogger logger = TULog.getLogger("TNATLogs");
                     if (logger != null) {
                         logger.clearLogs(true, true);
                     }

                     if (TNAT_INTERNAL_Globals.getDbInstance() != null) {
                         TUDBUtilityFunctions.clearDatabase(TNAT_INTERNAL_Globals.getDbInstance(), true);
                     }
                }

                // Waits half a second, then broadcasts; the broadcast is also sent when midExport
                // skipped all work.
                Thread.sleep(500);
                sendArchiveCompleteBroadcast(context, midExport);

            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Exception in Archive runnable.", e);
                // On an exception no broadcast is sent, so the in-progress flag is cleared here
                // instead of by the receiver.
                TNAT_INTERNAL_Preference.setArchivingInProgressPreference(context, false);
            }
        }
    }

    /**
     * Answers an uninitialization request from another SDK in the same app, echoing its key,
     * referrer and DK flag plus this package name; sent through the Context rather than the in-app
     * broadcast manager.
     */
    private static void broadcastUninitializationComplete(String key, String referrer, boolean isDk, Context context) {
        Intent intent = new Intent(TUSDKCallbacks.getUninitializeAlternateSDKResponseAction());
        intent.putExtra(T_StaticDefaultValues.getNatUninitializationCompleteKeyExtra(), key);
        intent.putExtra(T_StaticDefaultValues.getNatUninitializationCompleteReferrerExtra(), referrer);
        intent.putExtra(T_StaticDefaultValues.getNatUninitializationCompleteIsDkExtra(), isDk);
        intent.putExtra(TUSDKCallbacks.getUninitializeAlternateSDK_PACKAGE_EXTRA(), context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * When panel config requests the sdk to insert secondary cell change data after nsa availability changes
     * @return boolean param describing whether or not it was able to insert.
     */
    public static boolean checkAndInsertSecondaryCellChangeTrigger(TUServiceStateData lastServiceStateMeasurement, boolean isApi33OrGreater, int connIdForLastSecCellTrigger) {

        // Parameter and field share a name: the field holds the connection id of the last insert,
        // the parameter the current one. A new connection forgets the old NSA status, so its first
        // NSA reading counts as a change.
        if (TNAT_SDK_Helper.connIdForLastSecCellTrigger != connIdForLastSecCellTrigger) {
            // reset the previous status when the connection changed
            oldNSAStatus = false;
        }
        // NSA detection: on API 33+ an LTE connection displayed as NR_NSA; below that, an NR state
        // of CONNECTED. Anything else counts as not NSA.
        if ((isApi33OrGreater) &&
            lastServiceStateMeasurement.getActualNetworkType() == TUConnectionTechnology.LTE &&
            lastServiceStateMeasurement.getDisplayedNetworkType() == TUEnums.DisplayedNetwork.NR_NSA) {
            newNSAStatus = true;
        }
        else if (
                (!isApi33OrGreater) &&
                        lastServiceStateMeasurement.getNrState() == TUEnums.NR_STATE.CONNECTED) {
            newNSAStatus = true;
        }
        else {
            newNSAStatus = false;
        }

        // Example: old false, API 33, actual LTE and displayed NR_NSA give new true; the bandwidth
        // meter is notified and, if collection is enabled and the connection is still current, an
        // OnSecondaryCellChange passive row is inserted and true returned. A repeat call in the
        // same state returns false.
        if (!(newNSAStatus == oldNSAStatus)) {
            // an update in the nsa status has been detected
            TUDefaultBandwidthMeter.notifyConnectionTechChanged(TUConnectionTechnology.LTE, TUEnums.NR_BEARER.NOT_PERFORMED.getValue(), newNSAStatus);

            if (TNAT_INTERNAL_Globals.getConfiguration().enableCollectingSecondaryCellChangeTrigger) {

                // Returning here skips the oldNSAStatus update, so the same change is seen again
                // on the next call.
                if (connIdForLastSecCellTrigger != TNAT_INTERNAL_Globals.getLastKnownConnectionId()) {
                    // avoid inserting the QOS against a connection that is no longer the latest
                    return false;
                }

                long timestamp = System.currentTimeMillis();

                insertPassiveTestQoSandAppDataOffQueue(timestamp, true, TNAT_SDK_TEST_TRIGGER_ENUM.OnSecondaryCellChange, connIdForLastSecCellTrigger, lastServiceStateMeasurement);

                // Both values are updated only after the insert is requested, so the next call
                // compares against this connection and status.
                TNAT_SDK_Helper.connIdForLastSecCellTrigger = connIdForLastSecCellTrigger;

                oldNSAStatus = newNSAStatus;

                return true;
            }
        }
        // Reached when the status did not change or collection is disabled; the new status is
        // stored so only later changes count.
        oldNSAStatus = newNSAStatus;
        return false;
    }

    /**
     * Records new ANR exits of this process into the SDK log, once each; before API 30 it returns
     * at once.
     */
    private static void checkAppExits(Context context) {
        if(Build.VERSION.SDK_INT < 30){
            return;
        }

        // if in here then check app exits
        ArrayList<Long> anrTimes = TUApplicationExitInfo.getANRTimestamps(context);
        // The stored ANR timestamps act as the dedupe set, and the initial size tells whether
        // anything new was added.
        int initialSize = anrTimes.size();

        for (TUApplicationExitInfo exitInfo : TUActivityManager.getInstance().getApplicationExitInfo()) {

            // Only ANR exits with a trace containing the SDK's substring are considered; any other
            // exit reason is ignored.
            if (exitInfo.getReason().equals("REASON_ANR") &&
                    exitInfo.hasTrace() &&
                    exitInfo.traceIncludesTutela()) {
                // if our trace sub string is included

                if (anrTimes.contains(exitInfo.getTimestamp())) {
                    // already recorded
                    continue;
                } else {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.high, "TUApplicationExitInfo", "ANR: " + exitInfo.toString(), null);
                    anrTimes.add(exitInfo.getTimestamp());
                }
            }
        }
        // The list is written back only when at least one new timestamp was added.
        if (!anrTimes.isEmpty() && (initialSize != anrTimes.size())) {
            TUApplicationExitInfo.setANRTimestamps(context, anrTimes);
        }
    }

    /**
     * Check if last connection was close, if not update its ECTS.
     * @return The success of the operation.
     */
    public static boolean checkIfConnectionWasClosed() {

        // Ensures the last connection row has an end timestamp (C5) before collection resumes; -1
        // means no connection row, which counts as success.
        int connectionID = TNAT_DBTABLE_Connection.getLastConnectionID();

        // All is fine if there are no connections for us to track.
        if (connectionID == -1) {

            return true;
        }

        long endTimeStamp = TNAT_DBTABLE_Connection.getTimestampOfRequestedConnection(connectionID, "C5");
        // A zero end means the connection was left open. If the last QoS row belongs to this
        // connection its timestamp (CD) becomes the end; otherwise the connection's own C4 value
        // is used.
        if (endTimeStamp == 0) {
            Bundle lastConnectionData = TNAT_DBTABLE_QoS.getLastConnIdAndTestTS();
            int QoSConnectionID = lastConnectionData.getInt("CID", -1);
            long lastQOSTimeStamp = lastConnectionData.getLong("CD", -1);

            if (QoSConnectionID != connectionID) {
                endTimeStamp = TNAT_DBTABLE_Connection.getTimestampOfRequestedConnection(connectionID, "C4");
            } else {
                endTimeStamp = lastQOSTimeStamp;
            }

            // Update endTimeStamp
            long recentECTS = TNAT_DBTABLE_Connection.updateECTS(endTimeStamp);

            // Only an updateECTS error fails the check; setupInitialNATFoundation then flags the
            // database and stops.
            if (recentECTS == T_StaticDefaultValues.getDefaultErrorCode()) {
                return false;
            }
        }

        // all good
        return true;
    }

    /**
     * Check if the preferred SIM refreshed or changed
     * @param context
     * @param lastDeviceData
     * @return a boolean that indicated if the sim refreshed or changed
     */
    public static boolean checkIfDataSIMPreferenceHasChanged(Context context, Bundle lastDeviceData) {
        // Refreshes the SIM configuration first; if no telephony manager is available, the stored
        // configuration is used.
        try {
            TelephonyManager telephonyManager = TUTelephonyManager.getInstance().getTelephonyManager();
            TUConfiguration.getSimConfiguration(context).refreshSIMConfiguration(telephonyManager);
        } catch (TUTelephonyManagerException e) {
            // continue with the last known SIM configuration
        }
        // When MCC and MNC are both the not-performed code, or both the error code, the data SIM
        // is unknown and no change is reported, so a missing reading does not request an archive.
        TU_SIM_Config dataSIM = TUConfiguration.getDataSIM(context);
        if ((dataSIM.getMcc().equals(T_StaticDefaultValues.getDefaultTestNotPerformedCodeString())
                && dataSIM.getMnc().equals(T_StaticDefaultValues.getDefaultTestNotPerformedCodeString()))
            || (dataSIM.getMcc().equals(T_StaticDefaultValues.getDefaultErrorCodeString())
                && dataSIM.getMnc().equals(T_StaticDefaultValues.getDefaultErrorCodeString()))){
            // Using Not performed test, checking for default
            return false;
        }
        else {
            // Otherwise the SIM summary stored as TD24 in the device row is compared with the
            // current one; any difference makes isDatabaseArchiveRequested start an archive.
            return !lastDeviceData.getString("TD24").equals(TUConfiguration.getAllSIMInformation(context));
        }
    }

    /**
     * preStartCheck refuses to start unless an enable-collection location filter is configured; a
     * null or empty list returns false.
     */
    private static boolean checkIfEnableCollectionFilterExists(Context context) {
            ArrayList enableCollectionFilter =
                    TUDSCConfiguration.getATuUpdater(context).getEnableCollectionLocationFilter();

            if (enableCollectionFilter != null) {
                return !enableCollectionFilter.isEmpty();
            } else {
                return false;
            }
    }

    /**
     * Inserts Connections data to db if the table is empty.
     * @param timestampInMilliseconds
     * @param container
     * @param fromStart
     * @param afterArchive
     * @param afterExport
     * @return returns true if user was added to Connections.
     */
    private static boolean checkIfShouldInsertConnectionInfo(long timestampInMilliseconds,
                                                             TUConnection_Result_Container container,
                                                             boolean fromStart,
                                                             boolean afterArchive, boolean afterExport) {
        // Serialised on syncConn1 so two callers cannot both see an empty table and insert two
        // connection rows.
        synchronized (syncConn1) {
            boolean wasConnInserted = false;

            TNAT_SDK_Logger.i(TAG, "In checkIfShouldInsertConnectionInfo; fromStart: " + fromStart + ", afterArchive:" + afterArchive);

            // Rows are added only while running, when no archive is requested, and when no
            // connection entry is pending.
            if (!TNAT_EXTERNAL_Globals.isRunning()) {
                return false;
            }

            // Check to see if we are mid archive, if true then do not insert data,drop it
            if (isDatabaseArchiveRequested(timestampInMilliseconds)) {
                return false;
            }

            // if connection entry is pending, don't add new ones
            if (TNAT_INTERNAL_Globals.isConnectionEntryPending()) {
                return false;
            }

            // An empty table marks a connection entry pending; while that flag stays set, later
            // calls return false at the check above.
            if (TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DBTABLE_Connection.DATABASE_TABLE)) {
                TNAT_INTERNAL_Globals.setConnectionEntryPending(true);
            }

            // lastConnSCTS only moves forward; other paths drop broadcasts and tests older than
            // it.
            if (TNAT_INTERNAL_Globals.getLastConnSCTS() <= timestampInMilliseconds) {
                TNAT_INTERNAL_Globals.setLastConnSCTS(timestampInMilliseconds);
            }

            // Without a container, the current connection is read now using this method's
            // timestamp.
            if (container == null) {
                TUConnectivityState state = TUConnectionInformation.getConnectivityState(TNAT_INTERNAL_Globals.getContext());
                container = TUConnectivityReceiver.insertCurrentConnectionDataToObject(TNAT_INTERNAL_Globals.getContext(), timestampInMilliseconds, state);
            }

            // The connectivity receiver's cached connection data is refreshed only when it is
            // older than this insert.
            long connSpecificTS = TUConnectivityReceiver.getsTimestamp();

            // update the connectivity receiver's data if it is older than this insert
            if (connSpecificTS < timestampInMilliseconds) {
                TUConnectivityReceiver.updateConnDataExternal(timestampInMilliseconds, container.getCID(), container.getLAC(),
                        container.getTECH(), container.getPCI(), container.getPSC(), container.getCPID(),
                        container.getBSIC(), container.getMobileChannel(), container.getBANDWIDTH(), container.getBSSID(),
                        container.getMeteredness(), container.getCONN_TYPE());
            }

            // The three flags record why the row was inserted: at start, after an archive, or
            // after an export.
            container.setFromStart(fromStart);
            container.setAfterArchive(afterArchive);
            container.setAfterExport(afterExport);
            // The bandwidth meter learns the connection technology and NR bearer before the row is
            // stored, and the bearer is kept globally.
            TUDefaultBandwidthMeter.notifyConnectionTechChanged(TUConnectionTechnology.fromRepNumber(container.getTECH()), container.getNRBearer(), false);
            TNAT_INTERNAL_Globals.setLastNRBearer(container.getNRBearer());

            // True is returned once the insert has been issued; the insert's own outcome is not
            // checked.
            TNAT_DB_InsertDataHelper.insertConnectionData(container);
            wasConnInserted = true;

            return wasConnInserted;
        }
    }

    /**
     * Inserts Device info to db if the table is empty.
     * @param timestampInMilliseconds
     */
    public static void checkIfShouldInsertDeviceInfo(long timestampInMilliseconds) {
        // Inserts at most one device row; nothing is written while the table already holds one, so
        // repeated calls are harmless.
        synchronized (syncDev) {
            TNAT_SDK_Logger.i(TAG, "Check if device info is needed.");
            if (TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DBTABLE_Device.DATABASE_TABLE)) {
                TNAT_DB_InsertDataHelper.insertDeviceData(TUDeviceInfo.getDeviceId(TNAT_INTERNAL_Globals.getContext()),
                        timestampInMilliseconds);
            }
        }
    }

    /**
     * Attempt to fail fast if initialization request is unfulfilled.
     * @throws TUException
     */
    public static void checkInitialization() throws TUException {

        // resumeOperations relies on this exception to fall back to full initialization.
        if (!TNAT_EXTERNAL_Globals.isInitialized()) {
            throw new TUException("Initialization Exception");
        }

    }

    /**
     * Determine if the device ID stored in the device table or preference differs from the current device ID.
     * @param context
     * @param lastDeviceData
     * @return
     */
    public static boolean checkRefreshDeviceID(Context context, Bundle lastDeviceData) {
        // Returns true when a device row exists and either its UID or the stored device id
        // preference differs from the current device id; a missing preference falls back to the
        // current id, so then only the UID check can fire.
        String tutelaDeviceID = TUDeviceID.getDeviceIDPreference(context);

        String deviceID = TUDeviceInfo.getDeviceId(context);

        if (tutelaDeviceID == null) {
            tutelaDeviceID = deviceID;
        }

        // An empty device table means no stored ID to compare, so no archive is requested.
        if (TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DBTABLE_Device.DATABASE_TABLE)) {
            return false;
        }

        // check if device table has the same device ID as current device ID
        if (!deviceID.equals(lastDeviceData.getString("UID"))) {
            return true;
        }
        return !deviceID.equals(tutelaDeviceID);
    }

    /**
     * Checks to see if the SDK has been updated.
     * @param fromFirstInitialize
     * @param db
     * @return
     */
    public static boolean checkSDKUpgrade(boolean fromFirstInitialize, SQLiteDatabase db) {
        // Returns false only when recreating the database fails after a version change; every
        // other path returns true.
        TNAT_SDK_Logger.i(TAG, "Checking to see if app version has updated.");
        String upgradeState = "";

        // A stored version containing 0.0.0 is overwritten with the current version and a new
        // install time, with no table changes, and the method returns early.
        if (!fromFirstInitialize && TUUtilityFunctions.getSDKVersionPreference(TNAT_INTERNAL_Globals.getContext(), "").contains("0.0.0")){
            TUUtilityFunctions.setSDKVersionPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_SystemConfiguration.getSDKVersion());

            TNAT_INTERNAL_Preference.setSDKInstallTimestamp(TNAT_INTERNAL_Globals.getContext());

            return true;
        } else if (fromFirstInitialize) {
            // A first initialization always counts as a version change: even with equal versions
            // upgradeState becomes Forced and the tables are rebuilt.
            upgradeState = "Forced ";
        }

        if (TNAT_SDK_Helper.hasSDKVersionIncreased(TNAT_INTERNAL_Globals.getContext())){
            upgradeState += "UPGRADE";
        } else if (TNAT_SDK_Helper.hasSDKVersionDecreased(TNAT_INTERNAL_Globals.getContext())){
            upgradeState += "DOWNGRADE";
        }

        // Example: an older stored version outside first initialization gives UPGRADE, and the
        // database with its references is deleted and recreated.
        if (upgradeState.length() > 0) {
            // attempt to set the tables up
            TNAT_SDK_Logger.d(TAG, "Handling SDK " + upgradeState);

            TNAT_INTERNAL_Preference.setSDKInstallTimestamp(TNAT_INTERNAL_Globals.getContext());

            // On first initialization the supplied db is updated in place and tables created;
            // otherwise the whole database is dropped and recreated.
            if (fromFirstInitialize){
                TNAT_DB_UtilityFunctions.hardUpdateOldTables(db);
                TNAT_DB_Tables.createTables(db);
            } else {
                if (!TNAT_DB_UtilityFunctions.deleteOldDataBaseAndReferencesThenRecreate()) {
                    return false;
                }
            }

            //changing device id
            TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(), "DeviceCreationDate", "0");
            //clearing default logs
            TULogger logger = TULog.getLogger("TNATLogs");
            // After the tables, DeviceCreationDate has been reset to 0 and logs are cleared; then
            // the new version is stored, a DSC fetch allowed and old preference files tidied.
            if (logger != null) {
                logger.clearLogs(false, false);
            }
            // and update the SDK version number
            TUUtilityFunctions.setSDKVersionPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_SystemConfiguration.getSDKVersion());

            TUUtilityFunctions.allowDSCFetchAfterSDKUpgrade(TNAT_INTERNAL_Globals.getContext());

            TUUtilityFunctions.removePackageInfoPrefs(TNAT_INTERNAL_Globals.getContext());

            TUConfiguration.moveStaleLocationIfAvailable(TNAT_INTERNAL_Globals.getContext());

            TUUtilityFunctions.updateSharedPreferenceFiles(TNAT_INTERNAL_Globals.getContext());
        }

        return true;
    }

    /**
     * True only when the next DSC pull is due now; any exception counts as not due.
     */
    private static boolean checkShouldUpdateDSC() {

        try {
            long timeBetweenNextDSC = getTimeBetweenNowAndNextDSC();

            if (timeBetweenNextDSC == 0) {
                return true;
            } else {
                return false;
            }
        }
        catch (Exception e) {
        return false;
        }
    }

    /**
     * Deletes all logs in the db.
     * @param timestampInMilliseconds
     */
    public static void clearLogs(long timestampInMilliseconds) {
        // QoS is halted before the tables are emptied so no test writes into the cleared database,
        // and the device row is reinserted afterwards.
        TNAT_SDK_Logger.i(TAG, "Clearing db.");

        // stop active tests from inserting
        if (!haltQoSInserts) {
            stopQoS();
        }

        // delete logs
        TUDBUtilityFunctions.clearDatabase(TNAT_INTERNAL_Globals.getDbInstance(), true);

        TNAT_SDK_Logger.i(TAG, "DB tables cleared.");

        // update the device table with the new UID
        checkIfShouldInsertDeviceInfo(TUUtilityFunctions.getCurrentTimeSecondsRounded(timestampInMilliseconds));
    }

    /**
     * Strictly after the stored expiry; a start at exactly the expiry time is still valid.
     */
    private static boolean expirationTimePassed(Context context, long timeAtStartOfSDKInMilliSeconds){

        long dkExpiryTimeInMillisec = TURegistration.getDKExpiryTimeInMilliseconds(context);

        return timeAtStartOfSDKInMilliSeconds > dkExpiryTimeInMillisec;
    }

    /**
     * Exports and zips the db.
     * @param forcedExport
     * @param fromStart
     * @return
     */
    public static boolean exportDB(boolean forcedExport, boolean fromStart, boolean isFirstTimer) {

        // Serialised on syncExport1; returns true when the export ran inline or was queued.
        synchronized (syncExport1) {
            try {

                boolean midExport = TNAT_INTERNAL_Globals.isExportPending();
                boolean midArchive = TNAT_INTERNAL_Globals.isIsArchivePending();

                // A pending export or archive aborts without any broadcast, leaving completion
                // handling to the operation already in progress.
                if (midExport || midArchive) {
                    TNAT_SDK_Logger.i(TAG, "Mid export, Mid Archive aborting export midExport= " + midExport + " midArchive= " + midArchive);
                    return false;
                }


                // A rejected export still reports a failed completion carrying fromStart.
                boolean shouldExport = shouldExport(forcedExport, fromStart, isFirstTimer);
                if (!shouldExport) {
                    TNAT_SDK_ExportHelper.broadcastExportComplete(false, fromStart, false);
                    TNAT_SDK_Logger.i(TAG, "Export rejected.");
                    return false;
                } else {
                    TNAT_SDK_Logger.i("AutomatedCollection exportDb()", "shouldExport: " + shouldExport);
                }

                // The attempt time is stored before the export runs; getExportStartDelay measures
                // the next delay from it.
                long timeStampOfCurrentExportRequest = System.currentTimeMillis();
                TNAT_INTERNAL_Preference.setLastExportAttemptPreference(TNAT_INTERNAL_Globals.getContext(), timeStampOfCurrentExportRequest);

                // A stopped SDK exports inline on this thread; a running one queues the export at
                // the end of the network queue, behind queued work.
                if (!TNAT_EXTERNAL_Globals.isRunning()) {

                    // Marks the export pending and halts tests so nothing writes while the
                    // database is closed and exported.
                    TNAT_INTERNAL_Globals.setExportPending(true);
                    stopQoS();
                    TTQoSFileIO.setStopVideoTRTest(true);

                    TNAT_DB_UtilityFunctions.UpdateDeviceUploadTime(TUUtilityFunctions.getCurrentTimeSecondsRounded(timeStampOfCurrentExportRequest));

                    // attempt to end the current connection before export
                    if (TNAT_DBTABLE_Connection.isCurrentConnectionActive() &&
                    TNAT_DBTABLE_Connection.updateECTS(TUUtilityFunctions.getCurrentTimeSecondsRounded(timeStampOfCurrentExportRequest)) ==
                            T_StaticDefaultValues.getDefaultErrorCode()){
                        // Ending the current connection must succeed before exporting; on failure
                        // a failed completion is broadcast.
                        TNAT_SDK_ExportHelper.broadcastExportComplete(false, fromStart, false);
                        return false; // all operations returned false we have a failure
                    }

                    // As in archiving, API 28+ closes the database before its file is exported.
                    if (Build.VERSION.SDK_INT > 27) {
                        TNAT_SDK_Logger.d(TAG, "CLOSING DB FOR EXPORT AT: "+ System.currentTimeMillis());
                        TNAT_INTERNAL_Globals.getDbInstance().close();
                    }

                    TUExportDB.exportDatabase(TNAT_INTERNAL_Globals.getContext(), "TNData",
                            TNAT_INTERNAL_Globals.getDbInstance(), TNAT_INTERNAL_Globals.getDeploymentToken(), fromStart);

                    // Both flags are cleared after exportDatabase returns.
                    TNAT_INTERNAL_Preference.setPendingExportFlagPreference(TNAT_INTERNAL_Globals.getContext(), false);

                    TNAT_INTERNAL_Globals.setExportPending(false);
                    return true;
                } else {
                    TNAT_SDK_Logger.i(TAG, "Adding to Queue: Export Database at time: " + timeStampOfCurrentExportRequest);

                    // Queued under the _E_DB tag, which stopQoS does not remove.
                    return TUNetworkQueue_Controller.addToEndOfQueue(new TNAT_SDK_ExportHelper(forcedExport, fromStart, isFirstTimer),"_E_DB");
                }
            } catch (Exception e) {
                // Any exception clears the pending flag so later exports are not blocked by it.
                TNAT_SDK_Logger.e(TAG, "Exception happened during export request", e);
                TNAT_INTERNAL_Globals.setExportPending(false);

                return false;
            }
        }
    }

    /**
     * Full initialization to be used by Global init method.
     * @param key
     * @param currentContext
     * @param releaseBuild
     */
    public static void fullInitialize(String key, Context currentContext, boolean isFirst, boolean releaseBuild) {

        // Runs initialization: a kill flag ends it with a failure broadcast; otherwise the key
        // check chooses between async validation, shutdown, or direct setup.
        TNAT_INTERNAL_Globals.setContext(currentContext);

        TNAT_SDK_Logger.resetErrorCountTrackingIfExpired(System.currentTimeMillis());

        if (TNAT_INTERNAL_Preference.getKillFlag(currentContext)){

            // a kill flag was set, report failure and turn off the service
            sendInitializationCompleteBroadcast(currentContext, false, false);

            TUUtilityFunctions.turnOffService(currentContext, false);

            return;
        }

        // Registered before validation starts so the result broadcast reaches
        // tokenCheckCompleteReceiver.
        TNAT_SDK_Helper.registerDKValidationCompleteReceiver(currentContext);
        Bundle bundle = TNAT_SDK_Helper.shouldCheckToken(currentContext, key);

        // Validation is asynchronous; setup continues later in tokenCheckCompleteReceiver.
        if (bundle.getBoolean(TNAT_SDK_Helper.SHOULD_CHECK)) {
            // check if deployment key is valid
            TURegistration.isTokenValidNonBlocking(currentContext, key, true, isFirst, releaseBuild);

        } else if (bundle.getBoolean(TNAT_SDK_Helper.SHOULD_SHUTDOWN)){
            // sdk is killed, notify user

            sendInitializationCompleteBroadcast(currentContext, false, false);

        } else if (!bundle.getBoolean(TNAT_SDK_Helper.SHOULD_CHECK)) {

            // Only release builds are marked initialized here; otherwise a successful setup marks
            // it through sendInitializationCompleteBroadcast.
            if (releaseBuild) {

                TNAT_EXTERNAL_Globals.setisInitialized(true);

            }
            // false here means no DSC download is attempted on this path.
            setupInitialNATFoundation(currentContext, false);

        }
    }

    /**
     * Full Stop all SDK operations.
     * @param sendExitTest
     * @param uninitialize
     * @throws TUException
     */
    public static void fullStop(boolean sendExitTest, boolean uninitialize) throws TUException {

        // Tears everything down: unregisters the background check, stops with the given
        // uninitialize flag and the service turned off, suspends threads, then drops the context
        // and DSC manager. The exit test runs only if requested and the SDK was running.
        TNAT_SDK_BackgroundCheck.unRegisterSDKInApplication(TNAT_INTERNAL_Globals.getContext(), TNAT_INTERNAL_Globals.getBackgroundCheck());

        boolean runExitTest;
        if (TNAT_EXTERNAL_Globals.isRunning() && sendExitTest) {
            runExitTest = true;
        } else {
            runExitTest = false;
        }

        // The context is cleared only after stop, which still needs it to close the database and
        // unregister receivers.
        stop(runExitTest, uninitialize, true, false);

        // suspend all threads
        TUUtilityFunctions.suspendThreads();

        // the following releases resources in case a full stop is called
        TNAT_INTERNAL_Globals.setContext(null);
        TNAT_INTERNAL_Globals.setDSCUpdateManager(null);

    }

    /**
     * Fetches the delay for start of export based on conditions.
     * @param fromStart a flag that is true if export is from start, false otherwise
     * @param noTimer a flag that is true if export is from during operation or when timer is disabled
     * @return a delay in milliseconds that is used to time start of export
     */
    private static long getExportStartDelay(boolean fromStart, boolean noTimer) {

        // Example: randomizedExportDelay 30 gives 1,800,000 ms, returned as is from start.
        // Otherwise, if the last attempt was 10 minutes ago (600,000 ms), 1,200,000 ms remain;
        // after 30 minutes or more the delay is 0. noTimer always gives 0.
        if (noTimer) {
            return 0;
        }

        long exportDelayInMilliSeconds = TNAT_INTERNAL_Globals.getConfiguration().randomizedExportDelay
                * 60 * 1000L;

        if (fromStart) {
            return exportDelayInMilliSeconds;
        }

        long timeBetweenNowAndLastExport = getTimeBetweenNowAndLastExport(false);

        if (timeBetweenNowAndLastExport < exportDelayInMilliSeconds) {
            exportDelayInMilliSeconds = exportDelayInMilliSeconds - timeBetweenNowAndLastExport;
        } else {
            exportDelayInMilliSeconds = 0;
        }

        return exportDelayInMilliSeconds;
    }

    private static long getLastScreenCheckTime(){
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(), screenCheckTimePreference);
    }

    /**
     * Builds a connection result container from the extras of a connectivity change broadcast.
     */
    public static TUConnection_Result_Container getResultContainerFromBundle(Bundle bundle) {
        // Missing extras take Bundle defaults: 0 for numbers, null for strings, and connectivity
        // type repNumber 0.
        TUConnectivityState state = TUConnectivityState.fromRepNumber(bundle.getInt(TUSDKCallbacks.getConnectivityChangedType_Extra(),
                0));
        int tech = bundle.getInt(TUSDKCallbacks.getTechExtra());
        String serviceProvider = bundle.getString(TUSDKCallbacks.getServiceProviderExtra());
        long changeTime = bundle.getLong(TUSDKCallbacks.getConnectivityChangedTime_Extra(), 0L);
        long cid = bundle.getLong(TUSDKCallbacks.getCidExtra());
        int lac = bundle.getInt(TUSDKCallbacks.getLacExtra());
        String bssid = bundle.getString(TUSDKCallbacks.getBssidExtra());
        String ssid = bundle.getString(TUSDKCallbacks.getSsidExtra());
        long dhcpResponseTime = bundle.getLong(TUSDKCallbacks.getDhcpResponseTimeExtra(), 0L);
        long authTime = bundle.getLong(TUSDKCallbacks.getAuthTimeExtra(), 0L);
        String mcc = bundle.getString(TUSDKCallbacks.getMccExtra());
        String mnc = bundle.getString(TUSDKCallbacks.getMncExtra());
        int timeZone = bundle.getInt(TUSDKCallbacks.getTzoneExtra());
        int pci = bundle.getInt(TUSDKCallbacks.getPciExtra());
        int mobileChannel = bundle.getInt(TUSDKCallbacks.getMobileChannelExtra());
        int wifiFrequency = bundle.getInt(TUSDKCallbacks.getWifiFreqExtra());
        int bsic = bundle.getInt(TUSDKCallbacks.getBsicExtra());
        int psc = bundle.getInt(TUSDKCallbacks.getPSCExtra());
        int bandwidth = bundle.getInt(TUSDKCallbacks.getBandwidthExtra());
        int cpid = bundle.getInt(TUSDKCallbacks.getCPID());
        String cellMcc = bundle.getString(TUSDKCallbacks.getMccCell());
        String cellMnc = bundle.getString(TUSDKCallbacks.getMncCell());
        int cellType = bundle.getInt(TUSDKCallbacks.getCellType());
        int wifiChannelWidth = bundle.getInt(TUSDKCallbacks.getWifiChannelWidth());
        int meteredness = bundle.getInt(TUSDKCallbacks.getMeterednessExtra());
        String cellBands = bundle.getString(TUSDKCallbacks.getCellBands());
        String plmnList = bundle.getString(TUSDKCallbacks.getPlmnList());
        int wifiStandard = bundle.getInt(TUSDKCallbacks.getWifiStandard());
        String eqHomePlmnList = bundle.getString(TUSDKCallbacks.getEqHomePlmnList());
        String wifiServiceProvider = bundle.getString(TUSDKCallbacks.getWifiServiceProvider());
        String networkCapabilities = bundle.getString(TUSDKCallbacks.getNetworkCapabilities());
        int mobileDataAllowed = bundle.getInt(TUSDKCallbacks.getMobileDataAllowed());
        String mobileDataEnableReasons = bundle.getString(TUSDKCallbacks.getMobileDataEnableReasons());
        int wifiSecurityType = bundle.getInt(TUSDKCallbacks.getWifiSecurityType());
        int cellConnectionStatus = bundle.getInt(TUSDKCallbacks.getCellConnectionStatus());
        int nrBearer = bundle.getInt(TUSDKCallbacks.getNrBearer());
        String networkConnectionType = bundle.getString(TUSDKCallbacks.getNetworkConnectionType());
        int preferredNetworkType = bundle.getInt(TUSDKCallbacks.getPreferredNetworkType());
        // The argument order must match the container constructor exactly, since many arguments
        // share a type and a swap would not fail to compile.
        return new TUConnection_Result_Container(state, tech, serviceProvider, changeTime, cid, lac, bssid, ssid,
                dhcpResponseTime, authTime, mcc, mnc, timeZone, pci, mobileChannel, wifiFrequency, bsic, psc,
                bandwidth, cpid, cellMcc, cellMnc, cellType, wifiChannelWidth, meteredness, cellBands, plmnList,
                wifiStandard, eqHomePlmnList, wifiServiceProvider, networkCapabilities, mobileDataAllowed,
                mobileDataEnableReasons, wifiSecurityType, cellConnectionStatus, nrBearer, networkConnectionType,
                preferredNetworkType);
    }

    /**
     * Get the time between current time stamp and the timestamp of the last export or export attempt.
     * @return a time value in mills
     */
    private static long getTimeBetweenNowAndLastExport(boolean useLastExportTime) {

        // true measures from the last successful export, false from the last attempt.
        long timeAtLastExportOrAttempt;

        if (useLastExportTime) {
            timeAtLastExportOrAttempt = TNAT_INTERNAL_Preference.getLastExportTimePreference(TNAT_INTERNAL_Globals.getContext());
        } else {
            timeAtLastExportOrAttempt = TNAT_INTERNAL_Preference.getLastExportAttemptPreference(TNAT_INTERNAL_Globals.getContext());
        }

        long currentTime = System.currentTimeMillis();

        // A stored time in the future gives a negative difference.
        return  (currentTime - timeAtLastExportOrAttempt);
    }

    /**
     * Seconds until the next DSC pull, clamped at 0 when overdue. Example: an update frequency of
     * 86,400 s and 90,000 s since the last pull give -3,600, returned as 0, so
     * checkShouldUpdateDSC reports it due.
     */
    public static long getTimeBetweenNowAndNextDSC() {

        long dscLastPullTimeMillis = TUUtilityFunctions.getLastDSCPullTime();

        long currentTime = System.currentTimeMillis();
        long nextDSCTimeSeconds = (TNAT_SDK_ConfigurationContainer.getLastDSCUpdateFrequency() - TUUtilityFunctions.getCurrentTimeSecondsRounded(currentTime - dscLastPullTimeMillis));

        if ( nextDSCTimeSeconds < 0) {
            return 0;
        }

        return nextDSCTimeSeconds;
    }

    /**
     * Starts the DB repair if it is not already pending.
     */
    public static void handleDBFailure(TUDBError error) {

        // The pending flag makes repair start once; it is not cleared here, so later failures are
        // ignored while it stays set.
        if (!TNAT_INTERNAL_Globals.isDbErrorPending()) {
            TNAT_INTERNAL_Globals.setIsDbErrorPending(true);
            try {
                // Sets the stop flag for the video test before repair begins.
                TTQoSFileIO.setStopVideoTRTest(true);

                TNAT_DB_ErrorHandler.repairDB(TNAT_INTERNAL_Globals.getContext(), error);

            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Exception while attempting to start DBAutoRepair.", e);
            }
        }
    }

    /**
     * On Wi-Fi with an export still pending and the last export not failed, a forced export timer
     * starts with no initial delay; the connection row is inserted either way.
     */
    private static void handleLiveDataConnection(TUConnection_Result_Container dataCollected) {

        try {
            // if we are on wifi with a pending export that did not fail last time, start the export timer
            if (TUUtilityFunctions.isWifiConnectionType(dataCollected.getCONN_TYPE())
                    && TNAT_INTERNAL_Preference.getPendingExportFlagPreference(TNAT_INTERNAL_Globals.getContext())
                    && !TNAT_INTERNAL_Preference.getLastExportFailedPreference(TNAT_INTERNAL_Globals.getContext())) {
                // forcedExport true is also the noTimer argument of getExportStartDelay, so the
                // first export runs at once.
                startExportTimer(false, true);
            }

            checkIfShouldInsertConnectionInfo(dataCollected.getSCTS(), dataCollected, false, false, false);
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Error in handleLiveDataConnection", e);
        }
    }

    /**
     * Reads the connection now and passes it to TUConnectivityReceiver.checkConnectivityState with
     * the current time.
     */
    public static void handleNotSameConnection(){

        long timeStamp = System.currentTimeMillis();
        TUConnectivityState mostRecentConnectionState = TUConnectionInformation.getConnectivityState(TNAT_INTERNAL_Globals.getContext());

        TUConnection_Result_Container recentConnectionData = TUConnectivityReceiver.insertCurrentConnectionDataToObject(TNAT_INTERNAL_Globals.getContext(), timeStamp, mostRecentConnectionState);

        TUConnectivityReceiver.checkConnectivityState(TNAT_INTERNAL_Globals.getContext(), recentConnectionData);
    }

    /**
     * Compares the current resettable ID with the one stored as TD54 in the device row; an empty
     * device table never requests an archive.
     */
    public static boolean hasResettableIdChanged(Context context, Bundle lastDeviceData) {
        String currentIDFROMCurrentTimeStamp = TNAT_INTERNAL_Globals.getResettableId();

        // check if device table has the same resettable ID as the current one
        if (!TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DBTABLE_Device.DATABASE_TABLE)) {
            return !currentIDFROMCurrentTimeStamp.equals(lastDeviceData.getString("TD54"));
        } else {
            // no need to force archive
            return false;
        }
    }

    /**
     * Has the SDK version decreased since the last export.
     * @param context
     * @return
     */
    private static boolean hasSDKVersionDecreased(Context context) {

        // With no version stored, the current version is the default, so no decrease is reported.
        String currentSDKVersion = TNAT_SDK_SystemConfiguration.getSDKVersion();
        String previousVersion = TUUtilityFunctions.getSDKVersionPreference(context, TNAT_SDK_SystemConfiguration.getSDKVersion());

        return TUUtilityFunctions.versionStringDecreased(currentSDKVersion, previousVersion);
    }

    /**
     * Has the SDK version increased since the last archive.
     * @param context
     * @return
     */
    private static boolean hasSDKVersionIncreased(Context context) {

        // The default here is an empty string, unlike hasSDKVersionDecreased.
        String currentSDKVersion = TNAT_SDK_SystemConfiguration.getSDKVersion();
        String previousVersion = TUUtilityFunctions.getSDKVersionPreference(context, "");

        return TUUtilityFunctions.versionStringIncreased(currentSDKVersion, previousVersion);
    }

    /**
     * Attempt to collect device info and run QoS test.
     * @param useThroughputTest
     * @param isTest
     * @param timestamp
     * @param testTrigger
     */
    private static void initQoS(boolean useThroughputTest, boolean isTest, long timestamp, TNAT_SDK_TEST_TRIGGER_ENUM testTrigger) {
        // Serialised so timer and trigger callers cannot run preTestCheck at the same time; a
        // stopped SDK drops the request.
        synchronized (syncInitQoS) {
            if (TNAT_EXTERNAL_Globals.isRunning()) {

                // Resets the CPU value, measuring it asynchronously below API 26, before the test
                // starts.
                startCPUMeasurement();

                preTestCheck(useThroughputTest, isTest, timestamp, testTrigger);
            }
        }
    }

    /**
     * Inserts a QOS test result directly into the DB.
     * @param timeStampInMilliseconds
     * @param isSuccess
     * @param passiveTrigger
     * @param connID
     * @return
     */
    public static TNAT_SDK_QOS_Result insertPassiveTestQoSandAppDataOffQueue(long timeStampInMilliseconds, boolean isSuccess, TNAT_SDK_TEST_TRIGGER_ENUM passiveTrigger, int connID, TUServiceStateData serviceStateData) {

        // Builds and stores one passive QoS row from readily available device, radio and traffic
        // data, serialised on syncPassive1. It returns the stored result, or null whenever a gate
        // drops the test or the insert fails.
        synchronized (syncPassive1) {

            TNAT_SDK_Logger.i(TAG, "Processing passive insert: " + passiveTrigger.name());

            // On API 26+, a job finisher listener is told a passive test started for these six
            // triggers, before any gate can drop it.
            if ((passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionChange ||
                    passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnStart ||
                    passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnExport ||
                    passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.LocationChange ||
                    passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnServiceStart ||
                    passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnArchive) &&
                    TUOreoUtilities.getJobFinisherListener() != null &&
                    Build.VERSION.SDK_INT > 25){
                TUOreoUtilities.getJobFinisherListener().passiveTestStart();
            }

            // Gates in order: database file room, archive request, location, a connection row, the
            // passive delta filter, timestamp order, and last connection start time.
            // ConnectionEnd, OnStop and the two video triggers skip the archive gate, and with it
            // the archive that isDatabaseArchiveRequested starts as a side effect.
            if (!TUDBUtilityFunctions.hasFileSizeRoomToInsertQoS(passiveTrigger, TNAT_INTERNAL_Globals.getContext(), "TNData")) {
                return null;
            } else if (passiveTrigger != TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionEnd
                    && passiveTrigger != TNAT_SDK_TEST_TRIGGER_ENUM.OnStop
                    && passiveTrigger != TNAT_SDK_TEST_TRIGGER_ENUM.VideoStart
                    && passiveTrigger != TNAT_SDK_TEST_TRIGGER_ENUM.VideoEnd
                    && isDatabaseArchiveRequested(timeStampInMilliseconds)) {
                return null;
            } else if (!isLocationAvailable()) {
                return null;
            } else {
                // Read after the location gate, so these values describe a location that passed
                // the accuracy check.
                String locationArrStr = TNAT_LISTENER_Location.getFormatedLastKnownLocationInfo();
                int locationAge = TNAT_LISTENER_Location.getLastLocationAge();
                int locationUpToDate = TNAT_LISTENER_Location.getUpToDateLocation();

                // Each QoS row references a connection, so an empty connection table drops the
                // test.
                if (TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DBTABLE_Connection.DATABASE_TABLE)) {
                    // no connection to attach the test to
                    TNAT_SDK_Logger.i(TAG, "PassiveTest Dropped - Conn table is empty and therefore the test is abandoned.");
                    return null;
                } else if (passiveTrigger != TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionEnd &&
                        passiveTrigger != TNAT_SDK_TEST_TRIGGER_ENUM.OnEnteringForeground &&
                        passiveTrigger != TNAT_SDK_TEST_TRIGGER_ENUM.VideoStart &&
                        passiveTrigger != TNAT_SDK_TEST_TRIGGER_ENUM.VideoEnd &&
                        !TNAT_SDK_NetworkFilter.shouldRunPassiveTest(TNAT_INTERNAL_Globals.getContext(), TUUtilityFunctions.getCurrentTimeSecondsRounded(timeStampInMilliseconds))) {
                    // ConnectionEnd, OnEnteringForeground and the two video triggers bypass the
                    // passive delta filter; other triggers are dropped when too little time passed
                    // since the last passive test.
                    TNAT_SDK_Logger.i(TAG, "PassiveTest NOT passed test delta and is therefore abandoned.");

                    return null;
                }

                else {

                    //Packet counters
                    long totalTX = T_StaticDefaultValues.getDefaultErrorCode();
                    // Counters start at the error code, so a failed read below leaves them marked
                    // as errors.
                    long totalRX = T_StaticDefaultValues.getDefaultErrorCode();
                    int totalTXPackets = T_StaticDefaultValues.getDefaultErrorCode();
                    int totalRXPackets = T_StaticDefaultValues.getDefaultErrorCode();
                    // Packet counts use long variables seeded from the int error code.
                    long totalTXLong = totalTXPackets;
                    long totalRXLong = totalRXPackets;

                    // Example: a test at 1,000 ms arriving after one stored at 2,000 ms is
                    // dropped. The stored time advances before the later start-time gate, so a
                    // test dropped there still moves it forward.
                    if (timeStampInMilliseconds < lastPassiveTestInsertTimeInMillis) {

                        // another passive has been completed that has written in future timestamp
                        TNAT_SDK_Logger.i(TAG, "PassiveTest NOT passed due to wrong ordering of passive tests and therefore it is abandoned");

                        return null;
                    }

                    lastPassiveTestInsertTimeInMillis = timeStampInMilliseconds;

                    // Mobile connections read mobile-only counters; any other type reads totals
                    // across all interfaces.
                    TUConnectivityState lastConnectionState = TNAT_INTERNAL_Globals.getLastConnType();

                    try {
                        if (TUUtilityFunctions.isMobileConnectionType(lastConnectionState)) {

                            // Retrieve total bytes and packets since device boot over mobile network
                            totalRX = TrafficStats.getMobileRxBytes();
                            totalRXLong = TrafficStats.getMobileRxPackets();
                            totalTX = TrafficStats.getMobileTxBytes();
                            totalTXLong = TrafficStats.getMobileTxPackets();

                        } else {

                            // Retrieve total bytes and packets since device boot over all networks
                            totalRX = TrafficStats.getTotalRxBytes();
                            totalRXLong = TrafficStats.getTotalRxPackets();
                            totalTX = TrafficStats.getTotalTxBytes();
                            totalTXLong = TrafficStats.getTotalTxPackets();

                        }

                        // counters went backwards, report them as errors
                        if (TNAT_INTERNAL_Globals.getLastRXBytes() > totalRX) {
                            // All four values are marked as errors together, and the stored byte
                            // count keeps its previous value.
                            totalRX = T_StaticDefaultValues.getDefaultErrorCode();
                            totalTX = T_StaticDefaultValues.getDefaultErrorCode();
                            totalRXLong = T_StaticDefaultValues.getDefaultErrorCode();
                            totalTXLong = T_StaticDefaultValues.getDefaultErrorCode();
                        } else {
                            // Only an RX count at or above the stored one becomes the baseline for
                            // the next comparison.
                            TNAT_INTERNAL_Globals.setLastRXBytes(totalRX);
                        }
                    } catch (Exception throughPutLogException) {
                        // keep the values read so far
                    }

                    // The millisecond timestamp is converted to seconds for the row and for the
                    // delta filters.
                    long timestampDeltaInSeconds = TUUtilityFunctions.getCurrentTimeSecondsRounded(timeStampInMilliseconds);

                    // Link bandwidth defaults to not-performed in both directions; ConnectionEnd
                    // keeps these defaults.
                    int[] BandArray = {T_StaticDefaultValues.getDefaultTestNotPerformedCode(), T_StaticDefaultValues.getDefaultTestNotPerformedCode()};

                    // OnSecondaryCellChange with supplied data uses that snapshot, ConnectionEnd
                    // an empty state, and every other trigger the current service state.
                    TUServiceState serviceState = null;
                    if (passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnSecondaryCellChange &&
                            serviceStateData != null) {
                        serviceState = new TUServiceState(serviceStateData, TNAT_INTERNAL_Globals.getContext());
                    } else if (passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionEnd) {
                        serviceState = new TUServiceState();
                    } else {
                        serviceState = TUConnectionInformation.getServiceStateData(TNAT_INTERNAL_Globals.getContext());
                    }

                    String dnsList = T_StaticDefaultValues.getDefaultEmptyArrayString();
                    TUSignalStrength tuSignalStrength = null;

                    TelephonyManager telephonyManager = null;
                    try {
                        telephonyManager = TUTelephonyManager.getInstance().getTelephonyManager();
                    } catch (TUTelephonyManagerException e) {
                        // continue without a telephony manager
                    }

                    // Cell info is read only with advanced location permission; otherwise null is
                    // passed to the later calls.
                    boolean advancedLocationAuthorized = TUUtilityFunctions.
                            checkAdvancedLocationPermissionAvailability(TNAT_INTERNAL_Globals.getContext(), true);

                    List<CellInfo> allCellInfos = null;
                    if (advancedLocationAuthorized) {
                        allCellInfos = TUConnectionInformation.getAllCellInfo(TNAT_INTERNAL_Globals.getContext(),
                                telephonyManager);
                    }

                    // Defaults kept for ConnectionEnd, which skips the live radio, DNS, VPN and
                    // restriction reads.
                    int vpnConnected = 0;
                    int networkRestrictions = 1;
                    if (passiveTrigger != TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionEnd) {

                        BandArray = TUConnectionInformation.getLinkBandwidth(TNAT_INTERNAL_Globals.getContext(),
                                lastConnectionState);

                        tuSignalStrength = TUConnectionInformation.getSignalStrength(TNAT_INTERNAL_Globals.getContext(),
                                TNAT_INTERNAL_Globals.getLastConnType(),
                                TNAT_INTERNAL_Globals.getLastConnTech(), telephonyManager, allCellInfos,
                                serviceState, TNAT_INTERNAL_Globals.getLastConnSCTS(),
                                TNAT_INTERNAL_Globals.getLastConnCID(),
                                TNAT_INTERNAL_Globals.getLastConnLAC());

                        // When the signal reading lacks CSI RSRP, devices for which
                        // isDeviceUsingCodeAurora is true take CSI RSRP and SNR from the service
                        // state; others keep the not-performed value.
                        if (tuSignalStrength.getCsiRsrp() == T_StaticDefaultValues.getDefaultTestNotPerformedCode()){

                            // fall back to the service state CSI values on Code Aurora devices
                            int rsrp = serviceState.isDeviceUsingCodeAurora() ? serviceState.getCsiRSRP(): tuSignalStrength.getCsiRsrp();
                            int sinr = serviceState.isDeviceUsingCodeAurora() ? serviceState.getCsiSNR(): tuSignalStrength.getCsiSinr();
                            tuSignalStrength.setCsiRsrp(rsrp);
                            tuSignalStrength.setCsiSinr(sinr);
                        }

                        dnsList = TUConnectionInformation.getDNSList(TNAT_INTERNAL_Globals.getContext(),
                                lastConnectionState);

                        vpnConnected = TUConnectionInformation.isVPNConnected(TNAT_INTERNAL_Globals.getContext());

                        networkRestrictions = TUDeviceMetrics.getNetworkRestrictions(TNAT_INTERNAL_Globals.getContext());
                    } else {
                        tuSignalStrength = new TUSignalStrength();
                    }

                    int appState = TNAT_SDK_BackgroundCheck.getAppState();
                    int cellInfoListSize = TUConnectionInformation.getCellCount(TNAT_INTERNAL_Globals.getContext(),
                            allCellInfos, advancedLocationAuthorized);
                    int userInteraction = TUDeviceMetrics.getUserInteraction(TNAT_INTERNAL_Globals.getContext());
                    int dozeMode = TUDeviceMetrics.getDozeState(TNAT_INTERNAL_Globals.getContext());
                    int callState = TUConnectionInformation.getCallState(TNAT_INTERNAL_Globals.getContext());
                    int dataDeviceSetting = TUConnectionInformation.getMobileDataSetting(TNAT_INTERNAL_Globals.getContext());
                    int tetheringStatus = TUConnectionInformation.getTetheringState(TNAT_INTERNAL_Globals.getContext());
                    int airplaneMode = TUConnectionInformation.getAirplaneModeState(TNAT_INTERNAL_Globals.getContext());
                    int isIgnoringBatteryOptimization = TUDeviceMetrics.isIgnoringBatteryOptimization(TNAT_INTERNAL_Globals.getContext());

                    // Visible neighbour cells are added only when enabled and the secondary cell
                    // info filter allows it for this second.
                    List<TUVisibleCellInfo> visibleCellInfos = null;
                    if (TNAT_INTERNAL_Globals.getConfiguration().enableCollectingSCIOnPassive &&
                            TNAT_SDK_NetworkFilter.
                                    shouldInsertSecondaryCellInfo(TNAT_INTERNAL_Globals.getContext(), timestampDeltaInSeconds)) {

                        visibleCellInfos = TUConnectionInformation.getVisibleCells(
                                TNAT_INTERNAL_Globals.getContext(),
                                TNAT_INTERNAL_Globals.getLastConnTech(), telephonyManager, allCellInfos);
                    }

                    // passive result holding the metadata that is readily available
                    TNAT_SDK_QOS_Result passiveResult = new TNAT_SDK_QOS_Result(false);
                    // The row records a single instant: start and end are the same second.
                    passiveResult.setConnectionID(connID);
                    passiveResult.setQosStartTime(timestampDeltaInSeconds);
                    passiveResult.setQoSEndTime(timestampDeltaInSeconds);
                    passiveResult.setSuccess(isSuccess);
                    passiveResult.setTestTrigger(passiveTrigger.getValue());
                    passiveResult.setLocationArrayString(locationArrStr);
                    passiveResult.setLocationAge(locationAge);
                    passiveResult.setLocationUpToDate(locationUpToDate);
                    passiveResult.setQoSTxBytes(totalTX);
                    passiveResult.setQoSRxBytes(totalRX);
                    passiveResult.setQoSTxPackets(totalTXLong);
                    passiveResult.setQoSRxPackets(totalRXLong);
                    passiveResult.setVpnConnected(vpnConnected);
                    passiveResult.setDownLinkBandwidth(BandArray[0]);
                    passiveResult.setUpLinkBandwidth(BandArray[1]);
                    passiveResult.setAppState(appState);
                    passiveResult.setDeviceServiceState(serviceState.getServiceState());
                    passiveResult.setServiceState(serviceState.getVoiceServiceState());
                    passiveResult.setLteDuplexMode(serviceState.getLteCADuplexMode());
                    passiveResult.setUserInteraction(userInteraction);
                    passiveResult.setDozeMode(dozeMode);
                    passiveResult.setNetworkRestrictions(networkRestrictions);
                    passiveResult.setCallState(callState);
                    passiveResult.setNrState(serviceState.getNrState());
                    passiveResult.setEndcState(serviceState.getEndcAvailable());
                    passiveResult.setNrFreqRange(serviceState.getNrFrequencyRange());
                    passiveResult.setServiceStateInfo(serviceState.getServiceStateInfo());
                    passiveResult.setServiceStateString(serviceState.getServiceStateString());
                    passiveResult.setCellListSize(cellInfoListSize);
                    passiveResult.setCellBandwidths(serviceState.getCellBandwidthsString());
                    passiveResult.setLteCAState(serviceState.getLteUsingCA());
                    passiveResult.setDataDeviceSettings(dataDeviceSetting);
                    passiveResult.setTetheringStatus(tetheringStatus);
                    // Empty throughput, server response and ping results mark that no active test
                    // ran.
                    passiveResult.setTpResult(new TTQoSThroughputResult());
                    passiveResult.setSrResult(new TTQoSServerResponseResult());
                    passiveResult.setPingResult(new TTQoSPingResult());
                    passiveResult.setDnsList(dnsList);
                    passiveResult.setAirplaneMode(airplaneMode);
                    passiveResult.setDisplayedNetworkType(TUConnectionInformation.getDisplayedNetworkType().getValue());
                    passiveResult.setTuSignalStrength(tuSignalStrength);
                    passiveResult.setVisibleCells(visibleCellInfos);
                    // The first two permission statuses determine the location accuracy value.
                    int[] permissionStatus = TUUtilityFunctions.getAllPermissionGrantedStatus();
                    passiveResult.setPermissionsGrantedStatus(permissionStatus);
                    passiveResult.setLocationAccuracy(TUUtilityFunctions.getLocationAccuracyAuthorization(permissionStatus[0], permissionStatus[1]));
                    // Registration info is formatted with the empty throughput result's download
                    // status.
                    passiveResult.setNetworkRegInfo(serviceState.getNetworkRegInfoString(passiveResult.getTpResult().getDownloadTPStatus()));
                    passiveResult.setIsIgnoringBatteryOptimization(isIgnoringBatteryOptimization);

                    // without a light reading yet, start the sensor and update the QOS row once a reading is available
                    float lastLuxReading = TULightSensor.getLightReading();
                    // A negative reading that is not the error code means no reading yet: the
                    // sensor starts and the listener fills the value in later. Otherwise the
                    // reading and its accuracy go straight into the row.
                    if (lastLuxReading < 0.0F && lastLuxReading != T_StaticDefaultValues.getDefaultErrorCode()) {
                        TULightSensor.startLightSensor(TNAT_INTERNAL_Globals.getContext());
                        TULightSensor.setLuxReadingListener(new TULightSensor.LightReadingListener() {
                            @Override
                            public void onLuxAvailable(float lux, int accuracy) {

                                // The update targets whichever QoS row is last when the reading
                                // arrives, and is skipped while no id is known.
                                if (TNAT_INTERNAL_Globals.getLastQOSId() > -1) {
                                    TNAT_SDK_Logger.d(TAG, "UPDATING LIGHT READING AT: " + System.currentTimeMillis());
                                    TNAT_DBTABLE_QoS.updateLightReading(lux, accuracy, TNAT_INTERNAL_Globals.getLastQOSId());

                                }
                            }
                        });
                    } else {
                        passiveResult.setLightReading(lastLuxReading);
                        passiveResult.setLightSensorAccuracy(TULightSensor.getLightSensorAccuracy());
                    }

                    // Example: a ConnectionChange test at 5,000 ms while the last connection
                    // started at 6,000 ms is dropped; LocationChange follows the same rule below.
                    if ((passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionChange || passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnStart || passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnExport || passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnServiceStart)
                            // drop these triggers if a newer connection has already been recorded
                            && (TNAT_INTERNAL_Globals.getLastConnSCTS() > timeStampInMilliseconds)) {

                        TNAT_SDK_Logger.w(TAG, "Dropping passsive test - QOS ts: " + timeStampInMilliseconds + " Conn SCTS: " + TNAT_INTERNAL_Globals.getLastConnSCTS());

                        return null;
                    } else if (passiveTrigger == TNAT_SDK_TEST_TRIGGER_ENUM.LocationChange &&
                            (TNAT_INTERNAL_Globals.getLastConnSCTS() > timeStampInMilliseconds)) {

                        TNAT_SDK_Logger.w(TAG, "Dropping passsive QOS location test - QOS ts: " + timeStampInMilliseconds + " Conn SCTS: " + TNAT_INTERNAL_Globals.getLastConnSCTS());

                        return null;
                    } else {

                        TNAT_SDK_Logger.i(TAG, "About to insert a passive QOS test triggered by: " + passiveTrigger.name());

                        // Below API 26, if no CPU value is held, a background measurement starts;
                        // it may finish after this insert.
                        if (Build.VERSION.SDK_INT < 26 && TNAT_INTERNAL_Globals.getLastCPU() < 0.0) {
                            try {
                                TNAT_INTERNAL_Globals.getGeneralThreadExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        TNAT_INTERNAL_Globals.setLastCPU(TUDeviceMetrics.getDeviceCPU());

                                    }
                                });
                            } catch (Exception e) {
                                TNAT_SDK_Logger.e(TAG, "Exception while submitting runnable to executor", e);
                            }
                        }


                        boolean wasInserted = TNAT_DB_InsertDataHelper.insertQoSData(passiveResult, allCellInfos, serviceState);
                        // Resets the CPU value for the next test, so each reading serves at most
                        // one row.
                        startCPUMeasurement();

                        if (wasInserted) {
                            // ConnectionEnd does not update the last passive time, so it does not
                            // delay the next passive test.
                            if (passiveTrigger != TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionEnd) {
                                TNAT_SDK_NetworkFilter.setLastPassiveTestTime(TNAT_INTERNAL_Globals.getContext(), timestampDeltaInSeconds);
                            }
                            return passiveResult;
                        } else {
                            return null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks whether the current connection matches the last recorded one.
     * @return
     */
    public static boolean isConnectionTheSame() {

        // Returns false only on a clear change: a different connectivity type, a different Wi-Fi
        // BSSID, missing Wi-Fi info, or a different cell per checkIfOnSameCellTower. Any error, or
        // no stored connection, returns true so nothing is triggered.
        try {
            Bundle lastConnectionInformation = TNAT_DBTABLE_Connection.getLastConnectionInformation();

            if (lastConnectionInformation.getBoolean("status", false) == false) {
                // no recorded connection
                return true;
            }

            String lastConnBSSID = lastConnectionInformation.getString("C8");
            String lastConnCID = lastConnectionInformation.getString("C6");
            String lastConnPCI = lastConnectionInformation.getString("C1");
            String lastConnLAC = lastConnectionInformation.getString("C7");
            String lastConnEBANDWIDTH = lastConnectionInformation.getString("TC18");
            String lastConnCPID = lastConnectionInformation.getString("TC22");
            String lastConnBSIC_REVEALPLMN = lastConnectionInformation.getString("TC24");
            String lastConnUARFC_SLOT = lastConnectionInformation.getString("TC21");
            String lastConnPSC_PHYCELLID = lastConnectionInformation.getString("TC19");
            String lastConnDBM_TADVANCE = lastConnectionInformation.getString("TC23");
            String lastConnType = lastConnectionInformation.getString("C0");
            String lastConnPLMNID = lastConnectionInformation.getString("TC32");

            TUConnectivityState connectionState = TUConnectionInformation.getConnectivityState(TNAT_INTERNAL_Globals.getContext());

            // The stored type is a string holding the state's repNumber; a parse failure ends in
            // the catch and returns true.
            if (Integer.parseInt(lastConnType) != connectionState.getRepNumber()) {
                // we have changed connection states
                return false;
            }

            // condition on connectionState, check subcomponents for differences
            switch (connectionState) {
                case WIFI:
                case WIFI_ROAMING:
                    Context context0 = TNAT_INTERNAL_Globals.getContext();
                    WifiInfo wInfo = null;
                    TUWifiManager wifiManager = TUWifiManager.getInstance(context0);
                    try {
                        wInfo = wifiManager.getConnectionInfo();
                    } catch (TUWifiManagerException wifiManagerException) {
                        TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "isConnectionTheSame TUWifiManagerException failed to get WifiInfo: " + wifiManagerException.getMessage(), wifiManagerException);
                    }
                   // Without Wi-Fi info the connection is treated as changed.
                   if (wInfo == null) {
                       return false;
                   } else {
                       String deviceBSSID = TUConnectionInformation.getDeviceBssid(context0, wInfo);
                        if (deviceBSSID.equals(lastConnBSSID)) {

                            return true;
                        } else {

                            return false;
                        }
                    }

                case MOBILE:
                case MOBILE_ROAMING:
                case CALL_SERVICE_ONLY:
                case CALL_SERVICE_ONLY_ROAMING:
                    // Mobile and call-service states compare every stored cell identifier with the
                    // current cell.
                    return TUConnectionInformation.checkIfOnSameCellTower(TNAT_INTERNAL_Globals.getContext(), connectionState, lastConnCID, lastConnLAC,
                            lastConnPCI, lastConnEBANDWIDTH, lastConnCPID, lastConnBSIC_REVEALPLMN, lastConnUARFC_SLOT, lastConnPSC_PHYCELLID, lastConnDBM_TADVANCE, lastConnBSSID,
                            lastConnPLMNID);

                // Other states, such as NONE, never report a change.
                default:

                    return true;
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "ERROR in isConnectionTheSame.", e);
            // Safe route
            return true;
        }
    }

    /**
     * Is the db marked as ready to be archived.
     * @param timeStampInMilliseconds
     * @return
     */
    public static boolean isDatabaseArchiveRequested(long timeStampInMilliseconds) {

        // Starts the archive itself: when any of five device, ID, SIM, device info or DSC checks
        // reports a change, it calls archiveDatabase and returns true, telling the caller to drop
        // its data.
        Bundle lastDeviceBundle = TNAT_DBTABLE_Device.getDeviceDataFromDB();

        // Without a device row there is nothing to compare, so no archive is requested.
        if (lastDeviceBundle == null) {
            return false;
        }

        // archive if device ID, resettable ID, SIM info, device info or DSC changed
        if (!checkRefreshDeviceID(TNAT_INTERNAL_Globals.getContext(), lastDeviceBundle)
                && !hasResettableIdChanged(TNAT_INTERNAL_Globals.getContext(), lastDeviceBundle)
                && !checkIfDataSIMPreferenceHasChanged(TNAT_INTERNAL_Globals.getContext(), lastDeviceBundle)
                && !TUUtilityFunctions.hasDeviceInfoChanged(TNAT_INTERNAL_Globals.getContext(), lastDeviceBundle)
                && !TUUtilityFunctions.wasDSCUpdated(TNAT_INTERNAL_Globals.getConfiguration().dscHash, lastDeviceBundle)) {
            // The checks short-circuit, so the SIM refresh in checkIfDataSIMPreferenceHasChanged
            // runs only when both ID checks found no change.
            return false;
        }

        TNAT_SDK_Helper.archiveDatabase(TNAT_INTERNAL_Globals.getContext(), timeStampInMilliseconds);

        return true;
    }

    /**
     * Is location available and accurate enough for QOS.
     * @return
     */
    public static boolean isLocationAvailable() {

        // A disconnected location client is reconnected first, but only with advanced location
        // permission.
        if (!TUGooglePlayLocationServices.isConnected()) {
            if (TUUtilityFunctions.checkAdvancedLocationPermissionAvailability(TNAT_INTERNAL_Globals.getContext(), false)) {
                reconnectGooglePlayServiceClient();
            }
        }

        boolean isLocationAvailable = TUGooglePlayLocationServices.isLocationAvailable();
        // With no location available a reconnect is attempted again and the test refused;
        // otherwise the location must also pass the QoS accuracy check.
        if (!isLocationAvailable) {

            if (!TUGooglePlayLocationServices.isConnected() || !TUGooglePlayLocationServices.isConnecting()) {
                reconnectGooglePlayServiceClient();
            }

            TNAT_SDK_Logger.i(TAG, "Location issue! GPS connected:" + TUGooglePlayLocationServices.isConnected()+"Lat:" +TNAT_LISTENER_Location.getLastKnownLatitude()
                    +" Long:"+TNAT_LISTENER_Location.getLastKnownLongitude());
        } else {
            // Is this location accurate enough for QOS
            isLocationAvailable =  TNAT_LISTENER_Location.locationAccuracyCheckForQOS();
        }

        return isLocationAvailable;
    }

    //This function will check if a day has passed since the last DK check.
    private static boolean isTimePeriodForDKCheckPassed(Context context){
        // Example: last check at T and now T plus 23 hours gives false; T plus 24 hours or more,
        // or a stored 0, gives true.
        long lastTimeDKPreferenceChecked = TNAT_INTERNAL_Preference.getLastTimeDKPreferenceChecked(context);

        // zero means the check time was never stored
        return (lastTimeDKPreferenceChecked == 0) ||
                (System.currentTimeMillis() - lastTimeDKPreferenceChecked >=
                        86400000L)
                ;
    }

    /**
     * Validate if the SDk can be started.
     * @return
     */
    private static boolean preStartCheck() {

        // Returns true only when all checks pass, in this order; the final SDK upgrade check may
        // recreate the database.
        if (!checkIfEnableCollectionFilterExists(TNAT_INTERNAL_Globals.getContext())) {

            return false;
        }
        if (TNAT_INTERNAL_Preference.getKillFlag(TNAT_INTERNAL_Globals.getContext())) {

            return false;
        }

        if ("STOP".equals(TNAT_INTERNAL_Preference.getSDKStatus(TNAT_INTERNAL_Globals.getContext())))
            return false;

        if (!TUConfiguration.getDataCollectionEnabled(TNAT_INTERNAL_Globals.getContext()))
            return false;

        // On API 26+ with the stop flag set, the SDK is fully stopped and the start refused.
        if (Build.VERSION.SDK_INT > 25 && TNAT_EXTERNAL_Globals.isAndroidOStopFlag()) {
            try {
                fullStop(true, false);
            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Attempt to stop SDK failed: " + e.getMessage(), e);
            }

            return false;
        }

        if (!validateSystemTime()) {

            return false;
        }

        if (!TUDeviceMetrics.isStorageSpaceSufficient(true, System.currentTimeMillis())) {

            return false;
        }

       // A null db means an upgrade here recreates the database rather than updating tables in
       // place.
       return checkSDKUpgrade(false, null);
    }

    /**
     * Validate if Test can be run.
     * @param useThroughputTest
     * @param isTest
     * @param timestamp
     * @param testTrigger
     */
    private static void preTestCheck(boolean useThroughputTest, boolean isTest, long timestamp, TNAT_SDK_TEST_TRIGGER_ENUM testTrigger) {

        // Runs each gate before a test; any failure returns silently. Order: export and archive
        // state, an archive request (which may start the archive), database room, free storage,
        // device row, connection match, export state again, location, system time, and a known
        // connection id.
        TNAT_SDK_Logger.i("Processing Test", "TP: " + useThroughputTest + ", Vid: " + isTest + ", Trigger: " + testTrigger.toString());

        try {
            boolean midExport = TNAT_INTERNAL_Globals.isExportPending();
            boolean midArchive = TNAT_INTERNAL_Globals.isIsArchivePending();


            if (midExport || midArchive) {
                TNAT_SDK_Logger.i(TAG, "Exit because of: midExport= " + midExport + " midArchive= " + midArchive);
                return;
            } else {
                TNAT_SDK_Logger.i(TAG, "Processing TEST request");
            }

            // Check to see if we are mid archive, if true then do not insert data,drop it
            if (isDatabaseArchiveRequested(System.currentTimeMillis())) {

                return;
            }

            if (!TUDBUtilityFunctions.hasFileSizeRoomToInsertQoS(testTrigger, TNAT_INTERNAL_Globals.getContext(), "TNData")) {
                return;
            }

            long nowMS = System.currentTimeMillis();

            // Make sure that some other process hasn't taken up all the remaining space
            if (!TUDeviceMetrics.isStorageSpaceSufficient(false, nowMS)) {
                // Low device storage stops the SDK entirely, not just this test.
                fullStop(false, false);

                return;
            }

            // A zero timestamp, as passed by the periodic timer, means now.
            if (timestamp == 0) {
                timestamp = nowMS;
            }

            checkIfShouldInsertDeviceInfo(TUUtilityFunctions.getCurrentTimeSecondsRounded(timestamp));

            // A changed connection is handed to the connectivity check and no test runs against
            // the stale connection row.
            if (!isConnectionTheSame()) {
                handleNotSameConnection();

                return;
            }

            if (TNAT_INTERNAL_Globals.isExportPending()) {
                return;
            }

            if (!isLocationAvailable()) {
                return;
            }

            if (!validateSystemTime()) {
                return;
            }

            int connID = TNAT_INTERNAL_Globals.getLastKnownConnectionId();
            // Connection id 0 is treated as invalid and the test dropped.
            if (connID == 0) {

                TNAT_SDK_Logger.i(TAG, "Connection: " + connID + " - invalid");
                return;
            }

            TNAT_INTERNAL_Globals.setAppStandByBucket(TNAT_INTERNAL_Globals.getContext());

            // Video requests go to runVideoTest; every other request chooses between an active and
            // a passive test.
            if (isTest) {
                runVideoTest(timestamp, connID);
            } else {
                runActualQosTests(useThroughputTest, testTrigger, timestamp, connID);
            }

            TNAT_SDK_Logger.i(TAG, "TEST REQUEST ON " + TNAT_INTERNAL_Globals.getLastConnType().name() + " connection.");

        } catch (Exception e) {
            TNAT_SDK_Logger.log(190, TAG, "Error in preTestCheck()" + e.getMessage(), e);
        }
    }

    /**
     * Attempts to reconnect the google play client.
     */
    public static void reconnectGooglePlayServiceClient() {

        TNAT_LISTENER_Location.connectToLocationServices(TNAT_SDK_BackgroundCheck.isBackground());
    }

    /**
     * Register the ArchiveComplete receiever.
     */
    private static void registerArchiveCompleteReceiver(){

        // Registered at most once per archive; the receiver unregisters itself when the completion
        // arrives.
        if (!archiveCompleteReceiverIsRegistered){

            IntentFilter archiveCompleteReceiveFilter =
                    new IntentFilter(T_StaticDefaultValues.getNatArchiveCompleteAction());

            TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).registerReceiver(
                    archiveCompleteReceiver,
                    archiveCompleteReceiveFilter
            );

            archiveCompleteReceiverIsRegistered = true;
        }
    }


    /**
     * A receiver to handle the validity of a the deployment key.
     */
    private static BroadcastReceiver tokenCheckCompleteReceiver = new BroadcastReceiver() {
        // Handles the deployment key validation result: retries failed checks while attempts
        // remain, stops or turns off on an explicit or unrecoverable failure, and on success
        // finishes setup unless already running.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any validation result ends a pending DSC request so start() can proceed again.
            TNAT_SDK_Helper.setDSCProfileRequested(false);
            // When the context has been cleared, such as by fullStop, the application context is
            // restored from the receiver's context.
            if (TNAT_INTERNAL_Globals.getContext() == null) {
                TNAT_INTERNAL_Globals.setContext(context.getApplicationContext());
            }

            try {

                TUInitialization_Object initializationObject = (TUInitialization_Object) intent.getExtras()
                        .getSerializable(TUSDKCallbacks.getDKValidationSuccessExtra());

                // A result without an initialization object only resets the initializing SDK id.
                if (initializationObject==null){
                    TUConfiguration.setInitializingSDKId(TNAT_INTERNAL_Globals.getContext(), -1);
                    return;
                }

                boolean isDKCheckExplicitFailure;
                boolean timeServerToleranceFailure;

                // On failure the key check is evaluated again, and the explicit failure and time
                // tolerance flags come from stored registration state.
                if (!initializationObject.wasSuccessFull()){

                    Bundle tokenCheckLogicParams = shouldCheckToken(TNAT_INTERNAL_Globals.getContext(),
                            initializationObject.getDeploymentKey());

                    isDKCheckExplicitFailure = TURegistration.getDKCheckExplicitFailure(TNAT_INTERNAL_Globals.getContext());
                    timeServerToleranceFailure = TURegistration.getTimeServerToleranceFailure(TNAT_INTERNAL_Globals.getContext());

                    if (tokenCheckLogicParams.getBoolean(SHOULD_CHECK)) {
                        // Example: with three retry counts configured and two attempts made, a
                        // non-explicit failure retries and returns; after three attempts the retry
                        // state is reset and the run status set to NOT_STARTED.
                        if (!isDKCheckExplicitFailure
                                && TNAT_SDK_Token_Check.getRetryAttempts(TNAT_INTERNAL_Globals.getContext())
                                < TNAT_SDK_Token_Check.getCountList().length) {
                            TNAT_SDK_Token_Check.retryRequestToValidateDepKey(initializationObject);
                            return;
                        }

                        // retries exhausted
                        TNAT_SDK_Token_Check.resetRetryAttempts(TNAT_INTERNAL_Globals.getContext());
                        TUConfiguration.setInitializingSDKId(TNAT_INTERNAL_Globals.getContext(), -1);
                        TURegistration.setIsDKCheckAlreadyRequested(false);
                        TNAT_INTERNAL_Preference.setSDKRunStatus(TNAT_INTERNAL_Globals.getContext(), "NOT_STARTED");
                    }
                } else {
                    // Success implies neither failure flag.
                    isDKCheckExplicitFailure = false;
                    timeServerToleranceFailure = false;
                }

                // Validation is over from here on, so the receiver stops listening.
                unRegisterDKValidationCompleteReceiver();

                // The check time is stored on success or explicit failure, which starts the
                // 24-hour window read by isTimePeriodForDKCheckPassed; other failures leave it, so
                // the key is checked again next time.
                if (initializationObject.wasSuccessFull() || isDKCheckExplicitFailure) {
                    TNAT_INTERNAL_Preference.setLastTimeDKPreferenceChecked(
                            TNAT_INTERNAL_Globals.getContext(),
                            System.currentTimeMillis());
                }

                // Explicit failure: an initialized SDK is fully stopped and uninitialized,
                // otherwise only the service is turned off; either way a failure broadcast
                // follows.
                if (isDKCheckExplicitFailure) {
                    if (TNAT_EXTERNAL_Globals.isInitialized()) {
                        fullStop(false, true);

                    } else {

                        TUUtilityFunctions.turnOffService(TNAT_INTERNAL_Globals.getContext(), false);

                    }

                    sendInitializationCompleteBroadcast(
                            TNAT_INTERNAL_Globals.getContext(),
                            initializationObject.wasSuccessFull(), false);
                }

                else if (timeServerToleranceFailure){

                    // reset the tolerance failure flag
                    TURegistration.setDKTimestampToleranceFailure(TNAT_INTERNAL_Globals.getContext(), false);

                    // A tolerance failure during initialization is answered with a broadcast;
                    // outside initialization an initialized SDK is stopped and uninitialized
                    // without turning off the service.
                    if (initializationObject.isFromInit()) {
                        sendInitializationCompleteBroadcast(
                                TNAT_INTERNAL_Globals.getContext(),
                                initializationObject.wasSuccessFull(),
                                false);
                    } else {
                        if (!initializationObject.isFromInit() && TNAT_EXTERNAL_Globals.isInitialized()) {
                            stop(false, true, false, false);
                        }
                    }
                } else if (!initializationObject.wasSuccessFull()
                        && TURegistration.getDkExpirationTime(TNAT_INTERNAL_Globals.getContext()) == 0) {

                    // DK check failed without a valid expiration time, stop the SDK
                    if (TNAT_EXTERNAL_Globals.isInitialized()) {
                        // A failed check with no expiration time stored is handled like an
                        // explicit failure.
                        fullStop(false, true);

                    } else {

                        TUUtilityFunctions.turnOffService(TNAT_INTERNAL_Globals.getContext(), false);

                    }
                    sendInitializationCompleteBroadcast(TNAT_INTERNAL_Globals.getContext(), initializationObject.wasSuccessFull(), false);
                }

                else {
                    // The remaining cases, success or a failure that still has an expiration time,
                    // proceed with setup; a running SDK needs nothing more.
                    TNAT_SDK_Token_Check.resetRetryAttempts(TNAT_INTERNAL_Globals.getContext());
                    TURegistration.setIsDKCheckAlreadyRequested(false);

                    if (TNAT_EXTERNAL_Globals.isRunning()) {

                        return;
                    }

                    // Setup continues with a DSC update manager, export times seeded to now when
                    // never stored, then foundation setup with DSC download allowed.
                    TNAT_INTERNAL_Globals.setDSCUpdateManager(new TUDSCUpdateManager(TNAT_INTERNAL_Globals.getContext()));
                    long now = System.currentTimeMillis();

                    // initialize the export times if they were never stored
                    if (TNAT_INTERNAL_Preference.getLastExportTimePreference(TNAT_INTERNAL_Globals.getContext()) == 0) {
                        // Seeding with now means validateExportFrequencyConstraints makes the
                        // first export wait its configured interval instead of passing at once.
                        TNAT_INTERNAL_Preference.setLastExportTimePreference(TNAT_INTERNAL_Globals.getContext(), now);
                    }
                    if (TNAT_INTERNAL_Preference.getLastExportAttemptPreference(TNAT_INTERNAL_Globals.getContext()) == 0){
                        TNAT_INTERNAL_Preference.setLastExportAttemptPreference(TNAT_INTERNAL_Globals.getContext(), now);
                    }

                    setupInitialNATFoundation(TNAT_INTERNAL_Globals.getContext(), true);

                }

            } catch (Exception exception){
                // Exceptions are logged only; nothing is retried here.
                TULog.utilitiesLog(TUBaseLogCode.ERROR.high,
                        TAG,
                        "Exception in DK check receiver." + exception.getMessage(),
                        exception);
            }
        }
    };


    /**
     * Key, referrer and DK flag of another SDK that asked this one to uninitialize, kept until
     * stop can send the completion reply.
     */
    private static String sisterSDKKey = null;
    private static String sisterSDKReferrer = null;
    private static boolean sisterSDKisDK = false;

    /**
     * Handles another SDK's request to take over: requests for other packages are ignored, a
     * request naming this SDK's own id only sets a flag in SDKStandard, and any other request
     * stops this SDK and replies with uninitialization complete.
     */
    private static BroadcastReceiver highPrioritySDKStartRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String packageName = intent.getStringExtra(TUSDKCallbacks.getUninitializeAlternateSDK_PACKAGE_EXTRA());
                // UNKNOWN_SDK_ID is used when the id extra is missing.
                int idOfUninitializingSDK = intent.getIntExtra(TUSDKCallbacks.getUninitializeAlternateSDK_SDK_ID_EXTRA(), UNKNOWN_SDK_ID);

                if (packageName == null || !packageName.equals(context.getPackageName())) {
                    return;
                }
                // a request carrying this SDK's own id is meant for SDKStandard
                else if (idOfUninitializingSDK == TNAT_SDK_SystemConfiguration.getSdkId()) {

                    SDKStandard.lowPriorityUnInitializeReceived = true;
                    return;
                }

                // The receiver unregisters itself and the background check before stopping, so a
                // second request is not handled.
                unregisterHighPrioritySDKReceiver();

                TNAT_SDK_BackgroundCheck.unRegisterSDKInApplication(context, TNAT_INTERNAL_Globals.getBackgroundCheck());

                sisterSDKKey = intent.getStringExtra(TUSDKCallbacks.getUninitializeAlternateSDK_KEY_EXTRA());
                sisterSDKReferrer = intent.getStringExtra(TUSDKCallbacks.getUninitializeAlternateSDK_REFERRER_EXTRA());
                sisterSDKisDK = intent.getBooleanExtra(TUSDKCallbacks.getUninitializeAlternateSDK_IS_DK_EXTRA(), false);

                TUConfiguration.moveStaleLocationIfAvailable(context);

                // A running SDK replies later from stop, which sends the completion when both
                // uninitialize and turnOffService are true; otherwise the reply goes out now.
                if (TNAT_EXTERNAL_Globals.isInitialized() && TNAT_EXTERNAL_Globals.isRunning()) {
                    stop(false, true, true, false);
                } else {
                    broadcastUninitializationComplete(sisterSDKKey, sisterSDKReferrer, sisterSDKisDK, context);

                    // sisterSDKisDK is left as it is; it is only read together with a non-null
                    // key.
                    sisterSDKKey = null;
                    sisterSDKReferrer = null;
                }
            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Error during in onReceive of highPrioritySDKStartRequestReceiver.", e);
            }
        }
    };

    /**
     * A receiver meant to signify when an archive is complete.
     */
    private static BroadcastReceiver archiveCompleteReceiver = new BroadcastReceiver() {
        /**
         * This method is called when the BroadcastReceiver is receiving an Intent broadcast.
         *
         * @param context The Context in which the receiver is running.
         * @param intent The Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // One-shot per archive: the receiver removes itself and clears the in-progress flag
            // before anything else.
            try {
                TNAT_SDK_Logger.i(TAG, "Archiving completed BC received");

                unRegisterArchiveCompleteReceiver();

                TNAT_INTERNAL_Preference.setArchivingInProgressPreference(TNAT_INTERNAL_Globals.getContext(), false);
                boolean pendingExport = intent.getBooleanExtra(EXPORT_PENDING, false);

                // Unless the archive was skipped for a pending export, fresh device and connection
                // rows go into the emptied tables, the connection flagged afterArchive.
                if (!pendingExport) {
                    long now = System.currentTimeMillis();
                    TNAT_SDK_Helper.checkIfShouldInsertDeviceInfo(TUUtilityFunctions.getCurrentTimeSecondsRounded(now));
                    TNAT_SDK_Helper.checkIfShouldInsertConnectionInfo(now, null, false, true, false);
                }

            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Error in archive complete receiver.", e);
            }
        }
    };

    /**
     * Checks the connection on screen on events, at most once per screen check delta.
     */
    private static BroadcastReceiver screenOnDetectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Screen-on checks are rate-limited to one per SCREEN_CHECK_TIME_DELTA, and the
                // check time is stored before comparing connections.
                boolean enoughTimeHasPassed = timeDeltahasElapsed();

                if (enoughTimeHasPassed) {

                    setLastScreenCheckTime(System.currentTimeMillis());

                    if (!isConnectionTheSame()) {
                        handleNotSameConnection();
                    }
                }
            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Error in screenOnDetectionReceiver.", e);
            }
        }
    };

    /**
     * Checks the connection when the device idle mode changes.
     */
    protected static BroadcastReceiver deviceIdleModeDetectorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Each idle mode change compares the current connection with the stored one, with
                // no rate limit.
                if (!isConnectionTheSame()) {
                    handleNotSameConnection();
                }
            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Error in DeviceIdleDetectorRunnable.", e);
            }
        }
    };

    /**
     * Register service receivers.
     */
    private static void registerReceivers() {

        // setup wifi receiver for getting results back
        try {
            // Each registration has its own try, so one failure does not block the others;
            // receiversRegistered is set at the end regardless.
            TNAT_SDK_Logger.i(TAG, "register receivers ");

            // The Wi-Fi scan receiver is exported because scan results are system broadcasts.
            if (TNAT_INTERNAL_Globals.getConfiguration().enableCollectingWifiScans) {

                TNAT_INTERNAL_Globals.setWifireceiver();
                if (TNAT_INTERNAL_Globals.getWifireceiver() != null) {
                    IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

                    TUUtilityFunctions.registerContextRegisteredBroadcastReceiver(
                            TNAT_INTERNAL_Globals.getContext(),
                            TNAT_INTERNAL_Globals.getWifireceiver(),
                            filter,
                            TNAT_SDK_HandlerThread.getMainSDKHandler(),
                            Context.RECEIVER_EXPORTED
                    );
                }
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.log(190, TAG, "Error in registering wifi scan receiver", e);
        }

        try {
            TUConnectivityReceiver.setUpConnectivityReceiver(TNAT_INTERNAL_Globals.getContext(), TNAT_INTERNAL_Globals.getConfiguration().isDeviceIDsCollectionEnabled());
        } catch (Exception e) {
            TNAT_SDK_Logger.log(190, TAG, "Error in registering Utilities connectivity receiver", e);
        }

        try {
            // connectivityReceiver is registered on the in-app broadcast manager, guarded by its
            // own flag.
            if (!connectivityReceiverIsRegistered) {

                IntentFilter connFilter = new IntentFilter(TUSDKCallbacks.getConnectivityChanged_Action());

                TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).registerReceiver(
                        connectivityReceiver,
                        connFilter
                );

                connectivityReceiverIsRegistered = true;
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.log(190, TAG, "Error in registering app level connectivity change receiver", e);
        }

        try {
            registerDscRefreshReceiver();
        } catch (Exception e) {
            TNAT_SDK_Logger.log(190, TAG, "Error in dsc refresh receiver", e);
        }

        receiversRegistered = true;
    }

    /**
     * Listens for the configuration refresh action; the flag prevents a double registration when
     * both setupInitialNATFoundation and registerReceivers call this.
     */
    private static void registerDscRefreshReceiver(){
        if (!dscRefreshReceiverIsRegistered) {
            IntentFilter filter = new IntentFilter("TU: Configuration_Refreshed");

            TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).registerReceiver(dscRefreshReceiver, filter);

            dscRefreshReceiverIsRegistered = true;
        }
    }


    /**
     * Acts only when dynamic configuration is enabled: an invalid signature while running stops
     * and uninitializes the SDK, a failed download restarts a stopped SDK, and a successful one
     * restarts with the new configuration.
     */
    private static BroadcastReceiver dscRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                Bundle bundle = intent.getExtras();

                if (bundle == null) {
                    TNAT_SDK_Logger.i(TAG, "DSC receiver: intent extras is null. Skipping.");
                    return;
                }

                // Missing keys read as false.
                boolean downloadSuccess = bundle.getBoolean("TU: DOWNLOAD_DSC_SUCCESS");
                boolean unchangedConfig = bundle.getBoolean("TU: UNCHANGED_CONFIGURATION");
                boolean invalidSignature = bundle.getBoolean("SIGNATURE_FAILURE");

                TNAT_SDK_Logger.i(TAG, String.format(Locale.ENGLISH,
                        "DSC receiver: SUCCESS: %b, " + "Same Signatures: %b, Invalid Sig: %b",
                        downloadSuccess, unchangedConfig, invalidSignature));

                if (TNAT_INTERNAL_Globals.getConfiguration().dynamicConfigurationEnabled) {

                    if (invalidSignature && TNAT_EXTERNAL_Globals.isRunning()) {
                        TNAT_SDK_Logger.w(TAG, String.format(Locale.ENGLISH,
                                "DSC is likely signed with invalid signature: %b", invalidSignature));

                        TNAT_SDK_Helper.fullStop(true, true);

                    } else {
                        if (!downloadSuccess) {
                            if (!TNAT_EXTERNAL_Globals.isRunning()) {
                                TNAT_SDK_ConfigurationContainer.restartSDKAfterNewDSC();
                            }

                        } else {
                            TNAT_SDK_ConfigurationContainer.restartAppWithNewConfig(TNAT_INTERNAL_Globals.getContext(), unchangedConfig);
                        }
                    }
                }

            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Error receiving DSC", e);
            } catch (InternalError c) {
                // InternalError is an Error, not an Exception, so it needs its own catch.
                TNAT_SDK_Logger.e(TAG, "InternalError while updating DSC config", c.toString());
            }
        }
    };

    /**
     * Registers the screen on receiver below API 23, the device idle mode receiver otherwise.
     */
    private static void registerSleepDetectorReceiver() {
        // Below API 23 screen-on broadcasts drive connection checks; from API 23 device idle mode
        // changes do. unRegisterSleepReceiver picks the receiver by the same test.
        try {
            if (!sleepDetectorReceiverIsRegistered) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                    TUUtilityFunctions.registerContextRegisteredBroadcastReceiver(TNAT_INTERNAL_Globals.getContext(),
                            screenOnDetectionReceiver,
                            screenOnFilter,
                            TNAT_SDK_HandlerThread.getMainSDKHandler(),
                            Context.RECEIVER_EXPORTED);
                } else {
                    IntentFilter dozeFilter = new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
                    TUUtilityFunctions.registerContextRegisteredBroadcastReceiver(TNAT_INTERNAL_Globals.getContext(),
                            deviceIdleModeDetectorReceiver,
                            dozeFilter,
                            TNAT_SDK_HandlerThread.getMainSDKHandler(),
                            Context.RECEIVER_EXPORTED);
                }
                // Set only after a successful registration; on an exception the flag stays false.
                sleepDetectorReceiverIsRegistered = true;
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.i(TAG, "Exception while registering BroadcastReceivers.");
        }
    }

    /**
     * Handles connection change broadcasts while running: stale or mid-archive broadcasts are
     * dropped, QoS is stopped, and the new connection recorded; the first broadcast after a start
     * also starts the export timer.
     */
    private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        /**
         * This method is called when the BroadcastReceiver is receiving an Intent broadcast.
         *
         * @param context The Context in which the receiver is running.
         * @param intent The Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TNAT_EXTERNAL_Globals.isRunning()) {
                return;
            }

            // An unstable clock fully stops the SDK inside validateSystemTime.
            if (!validateSystemTime()) {
                return;
            }

            // restart the telephony listeners when the data SIM subscription changed
            if (TUTelephonyManager.getInstance().updateSubscriptionId(TUConfiguration.getDataSIM(TNAT_INTERNAL_Globals.getContext()).getSubId())) {
                // When the data SIM's subscription id changed, the telephony listeners are
                // restarted for the new subscription.
                TUTelephonyManager.getInstance().resetServiceState();
                TUTelephonyManager.getInstance().stopListeners();
                TUTelephonyManager.getInstance().startListeners();
            }

            TUConnection_Result_Container dataCollected =
                    getResultContainerFromBundle(intent.getExtras());

            // Example: a broadcast with SCTS 1,000 arriving after one with 2,000 is dropped; an
            // equal or newer time advances lastConnSCTS.
            if (TNAT_INTERNAL_Globals.getLastConnSCTS() > dataCollected.getSCTS()) {

                // we have already captured data with an SCTS greater than this connection change, so we return and drop
                return;
            } else {
                TNAT_INTERNAL_Globals.setLastConnSCTS(dataCollected.getSCTS());
            }


            try {
                // drop connection insert while mid-archive
                if (TNAT_INTERNAL_Globals.isIsArchivePending()) {
                    return;
                }

                // stop queued tests before any connection insert
                stopQoS();

                // The first broadcast after a start gets a row flagged fromStart and starts an
                // unforced export timer, whose delay counts from the last export attempt.
                if (!isConnectivityReceiverPastFirstRunState) {

                    isConnectivityReceiverPastFirstRunState = true;

                    checkIfShouldInsertConnectionInfo(dataCollected.getSCTS(), dataCollected, true, false, false);

                    startExportTimer(false, false);

                    return;
                } else {

                    // The same Intent object seen again only resumes QoS, which was stopped above.
                    if (oldConnIntent == intent) {
                        // already handled this intent, just restart QOS
                        oldConnIntent = intent;

                        startQoS();

                        return;

                    } else {
                        oldConnIntent = intent;

                        TNAT_SDK_Logger.i(TAG, "CONNECTION has changed to " + dataCollected.getCONN_TYPE().name() + " (NAT)");

                    }
                }

                // A usable connection may also start an export timer; NONE and UNKNOWN only record
                // the row.
                if (dataCollected.getCONN_TYPE() != TUConnectivityState.NONE &&
                        dataCollected.getCONN_TYPE() != TUConnectivityState.UNKNOWN) {

                    handleLiveDataConnection(dataCollected);

                } else {
                    long SCTS = dataCollected.getSCTS();
                    checkIfShouldInsertConnectionInfo(SCTS, dataCollected, false, false, false);
                }
            } catch (Exception e) {
                TNAT_SDK_Logger.log(190, TAG, "Error in Connectivity Receiver onReceive", e);
            }
        }
    };

    private static void registerExportCompleteReceiver() {
        // Registered once, on the in-app broadcast manager.
        if (!exportCompleteIsRegistered) {
            TNAT_SDK_Logger.i(TAG, "register Export Complete Receiver");
            IntentFilter exportCompleteFilter = new IntentFilter(TUSDKCallbacks.getExportComplete_Action());
            TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).registerReceiver(exportCompleted, exportCompleteFilter);
            exportCompleteIsRegistered = true;
        }
    }

    /**
     * Cancels the export timer and installs a new one, because a cancelled java.util.Timer cannot
     * schedule again. Returns false if anything, including an Error, is thrown; with no timer set
     * nothing changes and true is returned.
     */
    public static boolean resetExportTimer() {
        synchronized (syncExport3) {
            try {
                if (TNAT_INTERNAL_Globals.getExportTimer() != null) {
                    TNAT_INTERNAL_Globals.getExportTimer().cancel();
                    TNAT_INTERNAL_Globals.getExportTimer().purge();
                    TNAT_INTERNAL_Globals.setExportTimer(new Timer());
                }
            } catch (OutOfMemoryError e) {
                return false;
            } catch (InternalError e) {
                return false;
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same replacement for the network test timer; clearing periodicTestTimerSet first lets
     * activateTimers schedule again. Failures are ignored.
     */
    private static void resetPeriodicNetworkTestTimers() {
        synchronized (syncPeriodicTest) {
            try {
                periodicTestTimerSet = false;
                if (TNAT_INTERNAL_Globals.getNetworkTestTimer() != null) {
                    TNAT_INTERNAL_Globals.getNetworkTestTimer().cancel();
                    TNAT_INTERNAL_Globals.getNetworkTestTimer().purge();
                    TNAT_INTERNAL_Globals.setNetworkTestTimer(new Timer());
                }
            } catch (Throwable e) {
                // ignore timer reset failures
            }
        }
    }

    /**
     * Resumes the SDK when the app re-enters the foreground.
     */
    public static void resumeOperations(Context context, String deploymentKey) throws TUException {
        // Acts only when the app was in the background: marks it foreground, then runs full
        // initialization if not initialized, or checks the deployment key again.
        if (TNAT_SDK_BackgroundCheck.isBackground()) {
            TNAT_SDK_Logger.i(TAG, "resuming SDK on foreground re-entry");
            TNAT_SDK_BackgroundCheck.onAppStateChange(false, false);
            try {
                checkInitialization();
            } catch (Exception e) {
                // not initialized yet, run the full initialization
                SDKStandard.registerInitializationReceiver(context);
                fullInitialize(deploymentKey, context, false, false);
                return;
            }
            Bundle bundle = shouldCheckToken(context, deploymentKey);
            if (bundle.getBoolean(SHOULD_CHECK)) {
                // fromInit is false, so a later tolerance failure stops the SDK rather than
                // broadcasting.
                registerDKValidationCompleteReceiver(context);
                TURegistration.isTokenValidNonBlocking(context, deploymentKey, true, false, false);
            } else if (bundle.getBoolean(SHOULD_SHUTDOWN)) {
                // A shutdown result stops and uninitializes the SDK, then reports failure.
                fullStop(false, true);
                sendInitializationCompleteBroadcast(context, false, false);
            }
        }
    }

    /**
     * Chooses between a passive insert and an active test for a non-video request.
     */
    private static void runActualQosTests(boolean useThroughputTest, TNAT_SDK_TEST_TRIGGER_ENUM testTrigger, long timestamp, int connID) {

        boolean inPassiveMode = TNAT_INTERNAL_Globals.getConfiguration().enablePassiveMode;

        TNAT_SDK_Logger.i(TAG, "run actual QOS tests:  inPassiveMode "+ inPassiveMode + "Trigger: "+ testTrigger.toString()+" Do TP: "+useThroughputTest);

        // For LocationChange: with QoS on location change disabled the test becomes passive;
        // otherwise throughput needs its location delta, falling back to server response when only
        // that delta passes, and to passive when neither does.
        if (testTrigger.equals(TNAT_SDK_TEST_TRIGGER_ENUM.LocationChange)) {
            boolean enableQoSTestOnLocationChange = TNAT_INTERNAL_Globals.getConfiguration().enableQoSTestOnLocationChange;
            if (!enableQoSTestOnLocationChange) {
                // execute passive test
                inPassiveMode = true;
            } else {

                boolean passesThroughputTestLocationDelta = TNAT_SDK_NetworkFilter.passesThroughputLocationDelta(TNAT_INTERNAL_Globals.getContext());

                if (!passesThroughputTestLocationDelta) {

                    if (TNAT_SDK_NetworkFilter.passesServerResponseTestLocationDelta(TNAT_INTERNAL_Globals.getContext())) {
                        // TP filter failed but SR passed
                        useThroughputTest = false;
                    } else {
                        // both filters failed, run a passive test
                        inPassiveMode = true;
                    }
                }
            }

        }

        boolean isCurrentConnectionActive = TUUtilityFunctions.isActiveConnectionType(TNAT_INTERNAL_Globals.getLastConnType());

        // Passive when the last connection is not active, the trigger is the passive timer, or
        // passive mode applies.
        if (!isCurrentConnectionActive || testTrigger.getValue() == TNAT_SDK_TEST_TRIGGER_ENUM.OnPassiveTimer.getValue() || inPassiveMode) {

            insertPassiveTestQoSandAppDataOffQueue(timestamp, false, testTrigger, connID, null);

        } else if (TUConnectionInformation.isOnWifi(TNAT_INTERNAL_Globals.getContext(), TNAT_INTERNAL_Globals.getConfiguration().enableEthernetAsWiFi)) {

            // On Wi-Fi an active test needs the Wi-Fi state permission and no captive portal;
            // otherwise the test is passive.
            if (!TUUtilityFunctions.hasWifiStatePermission()) {
                // insert as passive in this case
                insertPassiveTestQoSandAppDataOffQueue(timestamp, false, testTrigger, connID, null);
            } else {

                if (TUUtilityFunctions.checkIfOnCaptivePortal(TNAT_INTERNAL_Globals.getContext(), false)) {
                    insertPassiveTestQoSandAppDataOffQueue(timestamp, false, testTrigger, connID, null);
                } else {

                    // A connection change on usable Wi-Fi concludes logs that wait for export.
                    if(testTrigger.equals(TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionChange)){
                        if (TULog.getPendingExportLogsPref(TNAT_INTERNAL_Globals.getContext())) {
                            TULog.concludeLogs();
                        }
                    }

                    attemptToRunActiveTest(testTrigger, connID, timestamp, useThroughputTest,
                            TNAT_INTERNAL_Globals.getConfiguration().enableVideoTestOverWifi,
                            TNAT_INTERNAL_Globals.getConfiguration().enableThroughputTestOverWifi,
                            TNAT_INTERNAL_Globals.getConfiguration().enableServerResponseTestOverWifi);
                }
            }
        } else if (TUConnectionInformation.isOnMobile(TNAT_INTERNAL_Globals.getContext())) {
            // Mobile uses the cellular flags; any other connection falls back to passive.
            attemptToRunActiveTest(testTrigger, connID, timestamp, useThroughputTest,
                    TNAT_INTERNAL_Globals.getConfiguration().enableVideoTestOverCellular,
                    TNAT_INTERNAL_Globals.getConfiguration().enableThroughputTestOverCellular,
                    TNAT_INTERNAL_Globals.getConfiguration().enableServerResponseTestOverCellular);

        } else {

            insertPassiveTestQoSandAppDataOffQueue(timestamp, false, testTrigger, connID, null);
        }
    }

    /**
     * Video runs only on an active connection. Wi-Fi is chosen first when enabled, and there a
     * missing permission or a captive portal aborts rather than falling back to mobile.
     */
    private static void runVideoTest(long timestamp, int connID) {
        if (!TUUtilityFunctions.isActiveConnectionType(TNAT_INTERNAL_Globals.getLastConnType())) {
            return;
        }
        if (TNAT_INTERNAL_Globals.getConfiguration().enableVideoTestOverWifi
                && TUConnectionInformation.isOnWifi(TNAT_INTERNAL_Globals.getContext(),
                TNAT_INTERNAL_Globals.getConfiguration().enableEthernetAsWiFi)) {
            if (!TUUtilityFunctions.hasWifiStatePermission()
                    || TUUtilityFunctions.checkIfOnCaptivePortal(TNAT_INTERNAL_Globals.getContext(), false)) {
                return;
            }
            TNAT_SDK_ActiveMeasurements.requestVideoTest(timestamp, connID);
        } else if (TNAT_INTERNAL_Globals.getConfiguration().enableVideoTestOverCellular
                && TUConnectionInformation.isOnMobile(TNAT_INTERNAL_Globals.getContext())) {
            TNAT_SDK_ActiveMeasurements.requestVideoTest(timestamp, connID);
        }
    }

    /**
     * Sends a broadcast for when the archive is complete.
     */
    private static void sendArchiveCompleteBroadcast(Context passedContext, boolean exportIsPending) {

        Context context = passedContext;
        Intent archiveCompleteIntent =
                new Intent(T_StaticDefaultValues.getNatArchiveCompleteAction());

        // archiveCompleteReceiver reads this flag to decide whether to reinsert rows.
        archiveCompleteIntent.putExtra(EXPORT_PENDING, exportIsPending);

        // Sent through the in-app broadcast manager, where archiveCompleteReceiver is registered.
        TUBroadcastManager.getInstance(context).sendBroadcast(archiveCompleteIntent);
    }

    /**
     * Failure records NOT_STARTED; success marks the SDK initialized before the broadcast goes
     * out, so listeners already see it initialized.
     */
    private static void sendInitializationCompleteBroadcast(final Context context, boolean success, boolean isDSCRequest) {
        // if initialization was not success, mark SDK as NOT_STARTED

        if (!success){
            TNAT_INTERNAL_Preference.setSDKRunStatus(context, "NOT_STARTED");
        } else {
            TNAT_EXTERNAL_Globals.setisInitialized(true);
        }

        Intent initializationResponseIntent = new Intent(T_StaticDefaultValues.getNatInitializationComplete());
        initializationResponseIntent.putExtra(T_StaticDefaultValues.getNatInitializationComplete_SuccessExtra(), success);

        // Tells listeners whether a DSC download was requested during setup.
        initializationResponseIntent.putExtra(T_StaticDefaultValues.getNATInitialization_IncomingDSC_Extra(), isDSCRequest);

        TUBroadcastManager.getInstance(context).sendBroadcast(initializationResponseIntent);
    }

    private static void setLastScreenCheckTime(long screenCheckTime){
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(),
                screenCheckTimePreference,
                screenCheckTime);
    }

    /**
     * Setting up receivers and listeners
     */
    private static void setUpReceiverListener() {
        TNAT_SDK_Logger.i(TAG, "Setting up receivers and listeners");

        // Runs once per start; stopReceivers clears receiversRegistered so a later start registers
        // again.
        if (!receiversRegistered) {

            registerReceivers();
            registerHighPrioritySDKReceiver();

            TUTelephonyManager.getInstance().startListeners();
            // Called for the side effect of creating the Wi-Fi manager instance; the result is not
            // used.
            TUWifiManager.getInstance(TNAT_INTERNAL_Globals.getContext());

            TUCellConnectivityManagerCompat34.initializeAndRegisterNetworkCallback(TNAT_INTERNAL_Globals.getContext());

            TNAT_LISTENER_Location.connectToLocationServices(TNAT_SDK_BackgroundCheck.isBackground());
        }
    }

    /**
     * Sets up initial parameters.
     * @param removedFromPreMasterBranch
     */
    public static void setupInitialNATFoundation(Context removedFromPreMasterBranch, boolean isComingFromDK) {

        // Sets the deployment token, permissions, app state, context and logging, then prepares
        // the database; any failure flags the database and stops fully.
        try {

            TNAT_INTERNAL_Globals.setDeploymentToken(TUConfiguration.getCheckedDeploymentKey(removedFromPreMasterBranch));

            TUUtilityFunctions.setHasAccessWifiPermission(removedFromPreMasterBranch);

            TUUtilityFunctions.setHasAccessNetworkPermission(removedFromPreMasterBranch);

            TUUtilityFunctions.checkPhonePermissionAvailability(removedFromPreMasterBranch);

            TNAT_SDK_BackgroundCheck.setAppState(removedFromPreMasterBranch);

            TNAT_INTERNAL_Globals.setContext(removedFromPreMasterBranch);

            // sets up logging
            TNAT_SDK_Helper.setupLogging();

            TNAT_SDK_Logger.i(TAG, "SET UP NAT FOUNDATION shouldAttemptDSCDownload = " + isComingFromDK);

            boolean successfulSetup;

            // A failure flag from an earlier run forces the database to be deleted and recreated
            // instead of opened.
            if (TNAT_INTERNAL_Preference.getDBFailureFlag(removedFromPreMasterBranch)){

                // clear the flag and recreate the database
                TNAT_INTERNAL_Preference.setDBFailureFlag(removedFromPreMasterBranch, false);
                successfulSetup = TNAT_DB_UtilityFunctions.deleteOldDataBaseAndReferencesThenRecreate();

            } else {

                successfulSetup = TNAT_DB_UtilityFunctions.initializeDBs(false);
            }

            // Short-circuit order: the upgrade check runs only after a successful database setup,
            // and the connection check only after the upgrade check.
            if (!successfulSetup || !TNAT_SDK_Helper.checkSDKUpgrade(false, null) ||
                    !TNAT_SDK_Helper.checkIfConnectionWasClosed()) {
                TNAT_SDK_Logger.i(TAG, "Initialize DB/SDK UPGRADE/Connection close failed");
                // The flag makes the next setup recreate the database.
                TNAT_INTERNAL_Preference.setDBFailureFlag(removedFromPreMasterBranch, true);
                fullStop(false, false);

                return;
            }

            TNAT_LISTENER_Location.setUpLocationServices();

            // An archive flag still set means an archive never finished, so the tables are
            // cleared.
            if (TNAT_INTERNAL_Preference.getArchivingInProgressPreference(removedFromPreMasterBranch)){
                // an archive was interrupted, clear the tables
                TNAT_SDK_Logger.i(TAG, "Clearing DB tables due to pending archive flag.");
                TUDBUtilityFunctions.clearDatabase(TNAT_INTERNAL_Globals.getDbInstance(), true);
                TNAT_INTERNAL_Preference.setArchivingInProgressPreference(removedFromPreMasterBranch, false);
            }
            // Export failure state is reset at every setup.
            TNAT_INTERNAL_Preference.setLastExportFailedPreference(removedFromPreMasterBranch, false);
            TNAT_INTERNAL_Preference.setIsFromFirstSuccessfulExportAfterFail(removedFromPreMasterBranch, false);

            TNAT_INTERNAL_Globals.setIsDataCollectionEnabled( TUConfiguration.getDataCollectionEnabled(removedFromPreMasterBranch) );
            TNAT_INTERNAL_Globals.setResettableId(TNAT_INTERNAL_Preference.getResettableId(removedFromPreMasterBranch));

            // Queue execution is enabled here, before any DSC download is requested.
            TUNetworkQueue_Controller.startQueueExecutions();

            // A DSC download is considered only after key validation and with dynamic
            // configuration enabled.
            if (isComingFromDK && TNAT_SDK_AutomationConfiguration.isDynamicConfigurationEnabled()){

                registerDscRefreshReceiver();

                if (checkShouldUpdateDSC()) {
                    TNAT_SDK_Logger.i(TAG, "UPDATE DSC");
                    // Marked initialized before the download, and the stored DSC expiry reset to
                    // 0.
                    TNAT_EXTERNAL_Globals.setisInitialized(true);

                    TUConfiguration.setValueFromPreferenceKey(removedFromPreMasterBranch, "LastDSCExpiryTime", String.valueOf(0));

                    // The download result is stored in DSCProfileRequested, which makes start()
                    // return early until stop or the next key validation result clears it.
                    TNAT_SDK_Helper.setDSCProfileRequested(TNAT_SDK_ConfigurationContainer.downloadAndProcessDSC(
                            TNAT_INTERNAL_Globals.getContext(),
                            true,
                            true,
                            false
                    ));
                }
            }

            TNAT_SDK_Logger.i(TAG, "SEND INITIALIZATION COMPLETE BROADCAST. DSCProfileRequested: "+ DSCProfileRequested);
            // The completion broadcast carries whether a DSC profile was requested.
            sendInitializationCompleteBroadcast(removedFromPreMasterBranch, true, DSCProfileRequested);

        } catch (Exception exception) {

            TNAT_SDK_Logger.e(TAG,"Exception in sdk setup. ", exception);
            try {
                fullStop(false, false);
            } catch (TUException tuException) {
                // ignore
            }
        }
    }

    /**
     * Sets up logging.
     */
    public static void setupLogging() {
        try {

            // The logger needs a key: an empty token is replaced by the checked deployment key,
            // and with no key at all logging is not set up.
            Context context = TNAT_INTERNAL_Globals.getContext();

            TNAT_SDK_Logger.setIsPreferenceError(false); // reset this flag

            if (TNAT_INTERNAL_Globals.getDeploymentToken().equals("") && TUConfiguration.getCheckedDeploymentKey(context) !=
                    null) {
                TNAT_INTERNAL_Globals.setDeploymentToken(TUConfiguration.getCheckedDeploymentKey(context));
            }

            String key = TNAT_INTERNAL_Globals.getDeploymentToken();

            if ( key == null ) {
                return;
            }

            String version = String.valueOf(TNAT_SDK_SystemConfiguration.getSDKVersion());
            String database = String.valueOf(TNAT_SDK_SystemConfiguration.getDatabaseVersion());
            String googleV = String.valueOf(TUGooglePlayLocationServices.getDeviceGooglePlayServicesVersion(context));
            // The logger is named TNATLogs, the name other methods pass to TULog.getLogger, and
            // carries the SDK, database and location services versions.
            TULoggerConfig config = new TULoggerConfig(context, key, "TNATLogs", version, database, googleV);

            TNAT_SDK_Logger.setLogger(TULog.init(config));
            TNAT_INTERNAL_Globals.setIsLoggerInitialized(true);
        } catch (Exception e) {
            // Any failure leaves logging marked uninitialized.
            TNAT_INTERNAL_Globals.setIsLoggerInitialized(false);
        }
    }

    /**
     * Checks whether the deployment key has to be validated or the SDK has to shut down.
     * @param context
     * @param deplyomentKey
     * @return
     */
    public static Bundle shouldCheckToken(Context context, String deplyomentKey){

        // A missing stored key becomes NOT_SET so a provided key is handled as changed.
        String lastDKCheck = TUConfiguration.getCheckedDeploymentKey(context);
        if (lastDKCheck == null) {
            lastDKCheck = NOT_SET_KEY;
        }

        boolean dkUnchanged = lastDKCheck.equals(deplyomentKey);
        boolean shouldCheck = true;
        boolean shouldShutDown = false;

        // Same key and same SDK version: not expired and no explicit failure skips the check;
        // expired with an explicit failure within the last 24 hours stops fully and returns
        // shutdown. Every other combination, such as expired without an explicit failure, still
        // checks.
        if (dkUnchanged && !hasSDKVersionIncreased(context) && !hasSDKVersionDecreased(context)) {
            boolean isDKCheckExplicitFailure = TURegistration.getDKCheckExplicitFailure(context);
            boolean expirationPassed = expirationTimePassed(context, System.currentTimeMillis());

            if (!expirationPassed && !isDKCheckExplicitFailure) {
                // key is still valid, no need to contact server
                shouldCheck = false;
            } else if (expirationPassed && isDKCheckExplicitFailure && !isTimePeriodForDKCheckPassed(context)) {
                // expired key that failed recently, stop without contacting server
                try {
                    fullStop(true, false);
                } catch (Exception e) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.high,
                            TAG,
                            "Performing fullStop() failed: " + e.getMessage(),
                            e);
                }
                shouldCheck = false;
                shouldShutDown = true;
            }
        } else {
            try {
                // A change from a real earlier key resets the DSC refresh time and enables passive
                // mode; any key or version change also resets expiry to 0 and clears the explicit
                // failure, and a check is required.
                if (!lastDKCheck.equals(NOT_SET_KEY) && !lastDKCheck.equals(deplyomentKey)) {
                    new TUDSCUpdateManager(context).resetLastRefreshTime();
                    TNAT_SDK_AutomationConfiguration.setPassiveModeEnabled(true);
                }
                TURegistration.setDeploymentKeyExpirationTimeSeconds(context, 0);
                TURegistration.setDKCheckExplicitFailure(context, false);
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG,
                        "Failed to reset DK expired flag:" + e.getMessage(), e);
            }
        }

        // SHOULD_SHUTDOWN is only true when SHOULD_CHECK is false.
        final Bundle bundle = new Bundle();
        bundle.putBoolean(SHOULD_CHECK, shouldCheck);
        bundle.putBoolean(SHOULD_SHUTDOWN, shouldShutDown);
        return bundle;
    }

    /**
     * Checks the frequency constraints, available data and connection type to decide if an export should run.
     */
    public static boolean shouldExport(boolean forcedExport, boolean fromStart, boolean isFirstTimer) {
        // Serialised on syncExport2; true only when frequency constraints pass or the export is
        // forced, exportable data exists, and the network allows it.
        synchronized (syncExport2) {
            boolean passesFrequencyConstraints = validateExportFrequencyConstraints(fromStart, isFirstTimer);
            boolean exportAllowed = false;
            if (passesFrequencyConstraints || forcedExport) {
                // Exportable data is QoS rows or a non-empty archive zip in the files directory;
                // with neither, the pending flag is cleared and false returned.
                boolean isQoSEmpty = TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DBTABLE_QoS.DATABASE_TABLE);
                File archiveFile = new File(TNAT_INTERNAL_Globals.getContext().getFilesDir() + "/TEMPZIP.zip");
                boolean onWifi = TUConnectionInformation.isOnWifi(TNAT_INTERNAL_Globals.getContext(),
                        TNAT_INTERNAL_Globals.getConfiguration().enableEthernetAsWiFi);
                boolean onMobile = TUConnectionInformation.isOnMobile(TNAT_INTERNAL_Globals.getContext());
                TNAT_SDK_Logger.i("AutomatedCollection-shouldExport",
                        "isQoSEmpty: " + isQoSEmpty + ", Wifi:" + onWifi + ", Mobile: " + onMobile);
                if (!isQoSEmpty) {
                    TNAT_SDK_Logger.i("AutomatedCollection-shouldExport", "QOS for export are available.");
                } else {
                    if (!archiveFile.exists() || !archiveFile.isFile() || archiveFile.length() <= 0L) {
                        TNAT_INTERNAL_Preference.setPendingExportFlagPreference(TNAT_INTERNAL_Globals.getContext(),
                                false);
                        return false;
                    }
                    TNAT_SDK_Logger.i("AutomatedCollection-shouldExport", "Archive available for export.");
                }
                // The pending flag is set whenever data exists, even if the network rules out
                // exporting now; handleLiveDataConnection later uses it to start an export on
                // Wi-Fi.
                TNAT_INTERNAL_Preference.setPendingExportFlagPreference(TNAT_INTERNAL_Globals.getContext(), true);
                // && binds tighter than ||: forced, or Wi-Fi with Wi-Fi export enabled, or mobile
                // with cellular export enabled.
                if (forcedExport || onWifi && TNAT_INTERNAL_Globals.getConfiguration().exportOnWifi
                        || onMobile && TNAT_INTERNAL_Globals.getConfiguration().exportOnCellular) {
                    exportAllowed = true;
                } else {
                    TNAT_SDK_Logger.i("AutomatedCollection- shouldExport",
                            "Export not allowed. Wifi/Export:" + onWifi + "/"
                            + TNAT_INTERNAL_Globals.getConfiguration().exportOnWifi + " Cell/Export:" + onMobile + "/"
                            + TNAT_INTERNAL_Globals.getConfiguration().exportOnCellular);
                }
                return exportAllowed;
            }
        }
        return false;
    }

    public static void setDSCProfileRequested(boolean dscProfileRequested){
        DSCProfileRequested = dscProfileRequested;
    }

    /**
     * The main start function.
     * @param fromStart
     */
    public static void start(boolean fromStart) {

        // Restarts collection: stops if running, refuses while DSC is pending or preStartCheck
        // fails, then marks running, clears leftover data, applies fresh configuration and
        // registers receivers.
        try {

            // Resets the initializing SDK id to -1 at every start.
            TUConfiguration.setInitializingSDKId(TNAT_INTERNAL_Globals.getContext(), -1);

            // Stops without an exit test and without turning off the service.
            if (TNAT_EXTERNAL_Globals.isRunning()) {

                // do not send exit test
                stop(false, false, false, false);

            }

            try {
                // Returns after the stop above while a DSC download is pending.
                if (DSCProfileRequested) {
                    return;
                }

                if (!preStartCheck()) {

                    TUUtilityFunctions.turnOffService(TNAT_INTERNAL_Globals.getContext(), false);

                    return ; // all operations returned false we have a failure
                }

                // Records this SDK's id and class name as the last one to run.
                TUConfiguration.setIdOfLastRunningSDK(TNAT_INTERNAL_Globals.getContext(),
                        TNAT_SDK_SystemConfiguration.getSdkId());

                //setting last running SDK name
                TUConfiguration.setLastRunSDKNameFromPreference(
                        TNAT_INTERNAL_Globals.getContext(),
                        TNAT_SDK_Helper.class.getName());

                TNAT_SDK_Logger.i(TAG, "Attempting to start NAT");

                // Marked running before later steps; each failure path below sets it back to false
                // and turns off the service.
                TNAT_EXTERNAL_Globals.setRunning(true);

                // set sdk status as started in shared preferences
                TNAT_INTERNAL_Preference.setSDKRunStatus(TNAT_INTERNAL_Globals.getContext(), "STARTED");

                // A cleanup left pending by the last export is done before collection restarts; if
                // it fails, the start is abandoned.
                if (TNAT_INTERNAL_Preference.getDBCleanupPending(TNAT_INTERNAL_Globals.getContext())) {
                    // clear the db left over from the last export
                    try {
                        TUDBUtilityFunctions.clearDatabase(TNAT_INTERNAL_Globals.getDbInstance(), true);

                        // wherever we clear db we should also clear temp
                        TUUtilityFunctions.cleanUpTempDBFiles(TNAT_INTERNAL_Globals.getContext(), null);

                    } catch (Exception e) {
                        TNAT_SDK_Logger.e(TAG, "Cannot clear DB on START. Last Export didn't clear DB!", e);
                        TNAT_EXTERNAL_Globals.setRunning(false);

                        TUUtilityFunctions.turnOffService(TNAT_INTERNAL_Globals.getContext(), false);

                        return; // all operations returned false we have a failure
                    }

                    TNAT_INTERNAL_Preference.setDBCleanupPending(TNAT_INTERNAL_Globals.getContext(), false);
                    TNAT_INTERNAL_Preference.setPendingExportFlagPreference(TNAT_INTERNAL_Globals.getContext(), false);
                }

                //register application background checker
                if (!TNAT_INTERNAL_Globals.isRegistered()) {
                    TNAT_SDK_BackgroundCheck.registerSDKInApplication(TNAT_INTERNAL_Globals.getContext(),
                            TNAT_INTERNAL_Globals.getBackgroundCheck());
                }

                // Set new configuration
                TNAT_INTERNAL_Globals.setConfiguration(new TNAT_SDK_ConfigurationContainer());

                // The stored string parameter is removed when device ID collection is off, or when
                // a valid location lies outside the optional data filter.
                if (!TNAT_INTERNAL_Globals.getConfiguration().isDeviceIDsCollectionEnabled()){

                    TUDeviceInfo.removeStringParameter(TNAT_INTERNAL_Globals.getContext(),
                            TUDeviceInfo.getStringParamPrefKey());

                } else if (!TUUtilityFunctions.isCurrentLocationInRange(TNAT_INTERNAL_Globals.getConfiguration().
                        optionalDataLocationFilter, false)
                        && TUGooglePlayLocationServices.validLocation(
                                TUGooglePlayLocationServices.getLastKnownLocation())) {

                    // valid location outside the optional data filter
                    TUDeviceInfo.removeStringParameter(TNAT_INTERNAL_Globals.getContext(),
                            TUDeviceInfo.getStringParamPrefKey());
                }

                long procCall = System.currentTimeMillis();
                long procCallSecondsTime = TUUtilityFunctions.getCurrentTimeSecondsRounded(procCall);

                checkIfShouldInsertDeviceInfo(
                        procCallSecondsTime);

                startQoS();
                registerExportCompleteReceiver();

                registerSleepDetectorReceiver();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    TNAT_SDK_BackgroundCheck.setAppState(TNAT_INTERNAL_Globals.getContext());
                }

                checkAppExits(TNAT_INTERNAL_Globals.getContext());

                // From start, receivers wait for the export: the export-complete receiver calls
                // startDSCandReceivers when the completion is marked from start.
                if (fromStart) {
                    exportDB(false, true, false);
                } else {
                    startDSCandReceivers();
                }
            } catch (Exception exception) {
                TNAT_EXTERNAL_Globals.setRunning(false);
                TNAT_SDK_Logger.e(TAG, "Cannot start SDK!", exception);
                TUUtilityFunctions.turnOffService(TNAT_INTERNAL_Globals.getContext(), false);
            }
        } catch (Exception exception) {
            TNAT_EXTERNAL_Globals.setRunning(false);
            TNAT_SDK_Logger.e(TAG,"Error during SDK start.", exception);
            TUUtilityFunctions.turnOffService(TNAT_INTERNAL_Globals.getContext(), false);

        }
    }

    /**
     * Marks the CPU value as not performed; below API 26 a background task then fills it in, while
     * API 26+ keep the not-performed value.
     */
    private static void startCPUMeasurement() {

        TNAT_INTERNAL_Globals.setLastCPU(T_StaticDefaultValues.getDefaultTestNotPerformedCode());

        if (Build.VERSION.SDK_INT > 25) {
            return;
        }

        try {
            // measure the CPU asynchronously
            TNAT_INTERNAL_Globals.getGeneralThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    TNAT_INTERNAL_Globals.setLastCPU(TUDeviceMetrics.getDeviceCPU());
                }
            });

        } catch (Exception exception) {

            TNAT_SDK_Logger.e(TAG,"Exception while submitting runnable to executor(CPU1).", exception);
        }
    }

    private static void startDSCandReceivers() {

        // Setup automatic dsc updates
        TNAT_SDK_ConfigurationContainer.setUpDSCAutoRefreshOnStart(TNAT_INTERNAL_Globals.getContext());

        // Starts DSC auto-refresh, then registers receivers and listeners if not yet registered.
        setUpReceiverListener();

    }

    /**
     * Start the export timer and re-start it if it exists already
     * @param fromStart
     */
    public static void startExportTimer(final boolean fromStart, final boolean forcedExport) {
        // Replaces the export timer and schedules exportDB every exportFrequency minutes after
        // getExportStartDelay; nothing is scheduled when the timer is disabled or the reset
        // failed.
        synchronized (syncExport3) {
            try {
                if (resetExportTimer()) {

                    if (TNAT_INTERNAL_Globals.getConfiguration().exportTimerEnabled) {

                        // Example: exportFrequency 60 gives a period of 3,600,000 ms.
                        int delayInMilliseconds = TNAT_INTERNAL_Globals.getConfiguration().exportFrequency
                                * 60 * 1000;

                        // forcedExport doubles as noTimer, so a forced timer's first run is
                        // immediate.
                        long exportStartDelay = getExportStartDelay(fromStart, forcedExport);

                        TNAT_SDK_Logger.i(TAG, "Start export timer in " + exportStartDelay / 1000 + "s");

                        // An unforced timer's first run counts as the first timer, which
                        // validateExportFrequencyConstraints measures against the randomized
                        // delay; a forced one relies on forcing instead.
                        isFirstTimer = !forcedExport;

                        TNAT_SDK_Helper.forceExport = forcedExport;

                        TNAT_INTERNAL_Globals.getExportTimer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // Flags are read from the statics at run time, then the
                                    // first-timer and forced flags are cleared so later runs are
                                    // regular exports.
                                    exportDB(TNAT_SDK_Helper.forceExport, false, isFirstTimer);
                                    if (isFirstTimer) {
                                        isFirstTimer = false;
                                    }
                                    if (TNAT_SDK_Helper.forceExport) {
                                        TNAT_SDK_Helper.forceExport = false;
                                    }
                                } catch (Exception e) {
                                    TNAT_SDK_Logger.e(TAG, "Error starting Export Timer", e);
                                }
                            }
                        }, exportStartDelay, delayInMilliseconds);
                    }
                }
            } catch (IllegalStateException e) {
                // Scheduling on a cancelled timer throws IllegalStateException, which is logged
                // here.
                TNAT_SDK_Logger.e(TAG, "Can't schedule Export Timer", e);
            } catch (Exception e) {
                TNAT_SDK_Logger.e(TAG, "Can't schedule Export Timer: "+e.getMessage(), e);
            }
        }
    }


    /**
     * Start and initialize internal test.
     */
    public static void startQOSTest(TNAT_SDK_TEST_TRIGGER_ENUM testTrigger, long timestamp) {
        // Serialised on syncPeriodicTest; activateTimers re-enters the same lock through
        // resetPeriodicNetworkTestTimers, which Java allows for the holding thread.
        synchronized (syncPeriodicTest) {
            try {

                if (TNAT_EXTERNAL_Globals.isRunning()) {

                    if (!validateSystemTime()) {
                        return;
                    }

                    // Runs an immediate test with throughput requested, then schedules the
                    // periodic timers if none are set.
                    initQoS(true, false, timestamp, testTrigger);
                    activateTimers();

                }
            } catch (Exception e) {
                TNAT_SDK_Logger.log(190, TAG, "Error in start qos test", e);
            }
        }
    }

    /**
     * starts qos insert route.
     */
    public static void startQoS() {

        // Counterpart of stopQoS: clears the halt and stop flags and resumes queue execution.
        haltQoSInserts = false;
        TTQoSTestConfiguration.setStopRunningTestsFlag(false);
        TUNetworkQueue_Controller.startQueueExecutions();
    }

    /**
     * Stops collection: marks not running, unregisters receivers, cancels timers, halts QoS, ends
     * the open connection, closes the database and stops DSC updates. Errors in that part are
     * logged and the steps after the try still run.
     */
    public static void stop(boolean fromExternal, boolean uninitialize, boolean turnOffService, boolean isBackgroundStarted){

        try {
            TNAT_SDK_Logger.i(TAG, "Attempting to stop NAT");

            // Cleared first, so receivers that are still delivering see the SDK stopped and
            // return.
            TNAT_EXTERNAL_Globals.setRunning(false);
            setDSCProfileRequested(false);

            TNAT_SDK_Helper.stopReceivers();

            TNAT_SDK_Helper.isConnectivityReceiverPastFirstRunState = false; // allows us to treat initial start as the start
            TNAT_SDK_Helper.resetPeriodicNetworkTestTimers();
            TNAT_SDK_Helper.resetExportTimer();

            long timeStampOFStopInMillis = System.currentTimeMillis();

            TNAT_SDK_Helper.stopQoS();
            TTQoSFileIO.setStopVideoTRTest(true);

            // The open connection is ended unless started from background or without a database;
            // an external stop also records an OnStop passive row, which skips the archive gate.
            if (!isBackgroundStarted && TNAT_INTERNAL_Globals.getDbInstance() != null) {
                // end the open connection
                int connectionID = TNAT_DB_UtilityFunctions.UpdateConnectionsECTS(TUUtilityFunctions.getCurrentTimeSecondsRounded(timeStampOFStopInMillis));

                if (fromExternal) {
                    TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(timeStampOFStopInMillis, true,
                            TNAT_SDK_TEST_TRIGGER_ENUM.OnStop, connectionID, null);
                }
            }

            // Remove location services listener and disconnect from it
            TNAT_LISTENER_Location.removeLocationServices();

            TNAT_INTERNAL_Globals.setExportPending(false);

            // Closed after the final inserts above.
            TNAT_INTERNAL_Globals.getDbInstance().close();

            TNAT_SDK_ConfigurationContainer.stopDSCAutoUpdate();
        } catch (Exception e) {
            TNAT_SDK_Logger.log(TUBaseLogCode.WARNING.low, TAG, "Error in stop(): ", e);
        }

        // These run outside the try, so they happen even if stopping failed.
        if (uninitialize) {
            uninitializeSDK();
        }

        if (turnOffService) {

            TUUtilityFunctions.turnOffService(TNAT_INTERNAL_Globals.getContext(), true);

        }

        String key = sisterSDKKey;
        // A takeover request saved a key; the reply goes out only when this stop both
        // uninitializes and turns off the service, then the key and referrer are cleared.
        if (key != null && uninitialize && turnOffService) {

            broadcastUninitializationComplete(key, sisterSDKReferrer, sisterSDKisDK, TNAT_INTERNAL_Globals.getContext());

            sisterSDKKey = null;
            sisterSDKReferrer = null;
        }
    }

    /**
     * Stop and invalidate all qos tests.
     */
    public static void stopQoS() {

        // Halts tests: stops queue execution, flags running tests to stop and marks the connection
        // changed, then removes queued tests. Export and archive entries use other tags and stay
        // queued.
        haltQoSInserts = true;
        TUNetworkQueue_Controller.stopQueueExecutions();

        TTQoSTestConfiguration.setStopRunningTestsFlag(true);
        TTQoSFileIO.setConnectionChanged(true);

        // remove queued throughput, server response, video and trace route tests
        TUNetworkQueue_Controller.removeAnyOldValuesFromQueue("_TP");
        TUNetworkQueue_Controller.removeAnyOldValuesFromQueue("_SR");
        TUNetworkQueue_Controller.removeAnyOldValuesFromQueue("_V");
        TUNetworkQueue_Controller.removeAnyOldValuesFromQueue("_TR");
    }

    /**
     * Stops all system Broadcast Receivers.
     */
    private static void stopReceivers() {

        // The DSC refresh and DK validation receivers are registered outside registerReceivers, so
        // they are removed regardless of receiversRegistered.
        try {
            unregisterDSCRefreshReceiver();
            unRegisterDKValidationCompleteReceiver();

            if (receiversRegistered) {
                TNAT_SDK_Logger.i(TAG, "stop receivers  ");

                unRegisterExportCompleteReceiver();

                unRegisterSleepReceiver();

                unregisterHighPrioritySDKReceiver();

                // The Wi-Fi scan receiver is unregistered only if scans are still enabled in the
                // current configuration.
                if (TNAT_INTERNAL_Globals.getConfiguration().enableCollectingWifiScans) {
                    if (TNAT_INTERNAL_Globals.getWifireceiver() != null) {
                        TNAT_INTERNAL_Globals.getContext().unregisterReceiver(TNAT_INTERNAL_Globals.getWifireceiver());
                    }
                }

                TUConnectivityReceiver.removeConnectivityReceiver(TNAT_INTERNAL_Globals.getContext());
                TUCellConnectivityManagerCompat34.releaseNetworkCallback();
                TUWifiManager.releaseNetworkCallback();

                if (connectivityReceiverIsRegistered && connectivityReceiver != null) {
                    TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).unregisterReceiver(connectivityReceiver);
                    connectivityReceiverIsRegistered = false;

                }

                unRegisterArchiveCompleteReceiver();

                // Telephony listeners stop last, and clearing the flag lets setUpReceiverListener
                // register everything again.
                TUTelephonyManager.getInstance().stopListeners();
                receiversRegistered = false;
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Error stopping receivers");
        }
    }

    /**
     * Example: last check at T; T plus 10 minutes gives false, T plus 15 minutes or more gives
     * true.
     */
    private static boolean timeDeltahasElapsed(){
        long timeOfLastScreenCheck = getLastScreenCheckTime();
        return System.currentTimeMillis() >= timeOfLastScreenCheck + SCREEN_CHECK_TIME_DELTA;
    }

    /**
     * Unregister the ArchiveComplete receiver.
     */
    private static void unRegisterArchiveCompleteReceiver(){

        // Flag-guarded so nothing is unregistered when the receiver was not added.
        if (archiveCompleteReceiverIsRegistered && archiveCompleteReceiver != null){
            TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).unregisterReceiver(archiveCompleteReceiver);

            archiveCompleteReceiverIsRegistered = false;
        }
    }

    /**
     * Will unregister the DK validation receiver if it is registered.
     */
    public static void unRegisterDKValidationCompleteReceiver(){

        // Exceptions are ignored; the flag stays set if unregistering throws.
        try {
            if (tokenCheckCompleteReceiverIsRegistered) {
                TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext())
                        .unregisterReceiver(tokenCheckCompleteReceiver);

                tokenCheckCompleteReceiverIsRegistered = false;
            }

        } catch (Exception e) {
            // ignore
        }
    }

    public static void registerDKValidationCompleteReceiver(Context context){
        // Registered at most once, on the given context.
        if (!tokenCheckCompleteReceiverIsRegistered) {
            IntentFilter tokenCheckCompleteFilter =
                    new IntentFilter(TUSDKCallbacks.getDKValidationCompleteAction());

            TUBroadcastManager.getInstance(context).registerReceiver(
                    tokenCheckCompleteReceiver,
                    tokenCheckCompleteFilter
            );
            tokenCheckCompleteReceiverIsRegistered = true;
        }
    }

    /** removes registered export complete listener */
    private static void unRegisterExportCompleteReceiver() {

        // Flag-guarded so a stop before any start does not unregister an unknown receiver.
        if (exportCompleteIsRegistered && exportCompleted != null) {

            TNAT_SDK_Logger.i(TAG, "unregister Export Complete Receiver");
            TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).unregisterReceiver(exportCompleted);
            exportCompleteIsRegistered = false;
        }
    }

    /**
     * Unregisters the screen on or device idle mode receiver.
     */
    private static void unRegisterSleepReceiver() {
        // Uses the same API level test as registerSleepDetectorReceiver to pick the receiver to
        // remove.
        try {

            if (sleepDetectorReceiverIsRegistered) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    TNAT_INTERNAL_Globals.getContext().unregisterReceiver(screenOnDetectionReceiver);
                } else {
                    TNAT_INTERNAL_Globals.getContext().unregisterReceiver(deviceIdleModeDetectorReceiver);
                }
                sleepDetectorReceiverIsRegistered = false;
            }

        } catch (Exception e) {
            TNAT_SDK_Logger.i(TAG, "Exception while unregistering BroadcastReceivers.");
        }
    }

    /** Set the internal sdk isInitialized to false.  */
    public static void uninitializeSDK(){
        TNAT_EXTERNAL_Globals.setisInitialized(false);
    }

    private static void unregisterDSCRefreshReceiver(){
        if (dscRefreshReceiverIsRegistered && dscRefreshReceiver != null) {
            TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).unregisterReceiver(dscRefreshReceiver);

            dscRefreshReceiverIsRegistered = false;
        }
    }

    private static void unregisterHighPrioritySDKReceiver() {
        if (unregisterSDKListenerIsRegistered) {
            try {

                // With no context the flag stays set, so a later call can try again.
                if( highPrioritySDKStartRequestReceiver != null && TNAT_INTERNAL_Globals.getContext() != null){

                    TNAT_SDK_Logger.i(TAG, "UNREG: High priority SDK receiver");

                    TNAT_INTERNAL_Globals.getContext().unregisterReceiver(
                            highPrioritySDKStartRequestReceiver);

                    unregisterSDKListenerIsRegistered = false;
                }

            } catch (Exception e){
                TNAT_SDK_Logger.e(TAG, "Error in UNREGISTERING receiver", e);
            }
        }
    }

    private static void registerHighPrioritySDKReceiver() {
        if (!unregisterSDKListenerIsRegistered) {
            try {
                TNAT_SDK_Logger.i(TAG, "REG: High priority SDK receiver");

                // Not exported, so only this app can send the request; the receiver also checks
                // the package name.
                IntentFilter highPriorityUnInit = new IntentFilter(TUSDKCallbacks.getUninitializeAlternateSDKRequestAction());

                TUUtilityFunctions.registerContextRegisteredBroadcastReceiver(
                        TNAT_INTERNAL_Globals.getContext(),
                        highPrioritySDKStartRequestReceiver,
                        highPriorityUnInit,
                        TNAT_SDK_HandlerThread.getMainSDKHandler(),
                        Context.RECEIVER_NOT_EXPORTED
                );

                unregisterSDKListenerIsRegistered = true;

            } catch (Exception e){
                TNAT_SDK_Logger.log(190, TAG, "Error in registering receiver", e);
            }
        }
    }

    /**
     * Checks whether enough time has passed since the last export.
     */
    public static boolean validateExportFrequencyConstraints(boolean fromStart, boolean isFirstTimer) {
        // Measured from the last successful export, not the last attempt.
        long timeBetweenNowAndLastExport = getTimeBetweenNowAndLastExport(true);
        boolean lastExportFailed = TNAT_INTERNAL_Preference.getLastExportFailedPreference(TNAT_INTERNAL_Globals.getContext());
        boolean isFromFirstSuccessfulExportAfterFail = TNAT_INTERNAL_Preference.getIsFromFirstSuccessfulExportAfterFail(TNAT_INTERNAL_Globals.getContext());
        // exportFrequency is the normal interval; after a failed export, from start, on the first
        // success after a failure or on a first timer run, randomizedExportDelay is used instead.
        // Example: exportFrequency 60 gives 3,600,000 ms, passed once the time since the last
        // export reaches that times the buffer multiplier.
        long exportIntervalInMilliseconds = (!lastExportFailed && !fromStart && !isFromFirstSuccessfulExportAfterFail && !isFirstTimer
                ? TNAT_INTERNAL_Globals.getConfiguration().exportFrequency
                : TNAT_INTERNAL_Globals.getConfiguration().randomizedExportDelay) * 60 * 1000L;
        // An interval of 0 always passes.
        if (exportIntervalInMilliseconds == 0L) {
            return true;
        }
        double multiplierForDataExportBuffer = T_StaticDefaultValues.getMultiplierForDataExportBuffer();
        return timeBetweenNowAndLastExport >= (double) exportIntervalInMilliseconds * multiplierForDataExportBuffer;
    }

    /**
     * Validate system time
     * @return
     */
    public static boolean validateSystemTime() {

        // An unstable system clock fully stops the SDK and returns false, so every caller abandons
        // its work.
        if (!TUUtilityFunctions.checkSystemTimeStability()) {

            try {
                fullStop(false, false);
            } catch (Exception e) {

                TNAT_SDK_Logger.e(TAG, "Couldnt stop SDK after failed time validation " + e.getMessage(), e);
            }

            TNAT_SDK_Logger.w(TAG, "Could not get valid system time: " + System.currentTimeMillis());
            return false;
        }

        return true;
    }
}
