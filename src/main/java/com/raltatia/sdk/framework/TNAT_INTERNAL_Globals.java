/*
 * Process-wide SDK state held entirely in static fields: the application context, the database
 * handle and read helper, the configuration, timers, executors, and the most recent connection
 * attributes, test ids, traffic counters and CPU reading. Several getters build their object
 * lazily on first use: the configuration, background check, export timer, both executors and the
 * database. Flags that worker threads read while other code sets them, such as export, archive and
 * connection-entry pending, are volatile. Callers share all of this through plain static getters
 * and setters; only getDbInstance takes a lock.
 */
package com.raltatia.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class TNAT_INTERNAL_Globals {


    /**
     * Builds named threads for the single-thread executors below, and attaches the SDK's uncaught
     * exception handler to every thread it creates.
     */
    public static class TutThreadFactory implements ThreadFactory {

        /**
         * Per-factory suffix that increases with each thread created, so a replacement thread from
         * the same factory gets a new name.
         */
        private int counter = 0;
        private String poolName;

        public TutThreadFactory(String pName) {
            poolName = pName;
        }

        public Thread newThread(Runnable runnable) {
            // The name is the pool name plus the counter before increment. For example, the first
            // two threads from the "TUDb" factory are named TUDb-0 and TUDb-1.
            Thread tutThread = new Thread(runnable, poolName + "-" + counter++);
            // Routes exceptions that escape a task to the SDK handler rather than the default one.
            tutThread.setUncaughtExceptionHandler(TNAT_SDK_UncaughtExceptionHandler.getInstance());
            return tutThread;
        }
    }

    /**
     * Volatile so that a receiver created in setWifireceiver is seen by threads that later call
     * getWifireceiver.
     */
    private static volatile BroadcastReceiver wifireceiver;
    private static Context thisContext;
    //Holds an instance of the database.
    private static SQLiteDatabase dbInstance;
    //Used to hold an instance of the application configuration
    private static TNAT_SDK_ConfigurationContainer configuration;
    private static TUGooglePlayLocationServices locListener;
    private static TUDSCUpdateManager dscUpdateManager = null;
    private static TNAT_DB_Helper readDB;

    //starting values set here to something properly undefined
    private static TUConnectivityState lastConnType = TUConnectivityState.UNKNOWN;
    private static TUConnectionTechnology lastConnTech = TUConnectionTechnology.UNKNOWN;
    private static TUEnums.NETWORK_CLASS lastNetworkClass = TUEnums.NETWORK_CLASS.UNKNOWN;
    private static String lastConnSSID = "";
    private static String lastConnMCCMNC = "";
    private static long lastConnSCTS = 0;
    /**
     * The cell identifiers start at the not-performed code rather than zero, so an unset value
     * stays distinct from a real LAC or CID.
     */
    private static int lastConnLAC = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private static long lastConnCID = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private static int lastConnNRBearer = TUEnums.NR_BEARER.NOT_PERFORMED.getValue();
    private static int lastQOSId = -1;

    static final String SDKREPORTINGNAME_LOGS = "TNATLogs";

    /**
     * Holds two indexes, both starting at the not-performed code until setLastTracerouteRowIndexes
     * replaces the array.
     */
    private static int[] lastTracerouteRowIndexes = new int[]{T_StaticDefaultValues.getDefaultTestNotPerformedCode(), T_StaticDefaultValues.getDefaultTestNotPerformedCode()};

    /**
     * Volatile because the connection id is read and written through static accessors that any
     * thread can call.
     */
    private static volatile int lastKnownConnectionId;

    /**
     * Ids and timestamps of the last video start and end qos tests.
     */
    private static int lastVideoStartQosId = -1;
    private static long lastVideoStartQosTimestamp = 0;
    private static int lastVideoEndQosId = -1;
    private static long lastVideoEndQosTimestamp = 0;

    private static long deviceTableCreationDate = 0;

    /**
     * Used to keep track of a previous resettable device id result
     */
    private static volatile String resettableId = "-16384";

    private static boolean isDbErrorPending = false;
    private static boolean isDataCollectionEnabled;
    private static boolean isApplicationStart = false;
    private static String deployToken = "";

    private static Timer networkTestTimer = new Timer(); //run network tests on our own timer
    /**
     * Volatile and replaceable through setExportTimer. If it is set to null, getExportTimer
     * creates a fresh Timer on the next call.
     */
    private static volatile Timer exportTimer = new Timer();

    /**
     * Read by database insert runnables, such as the Wi-Fi insert, on executor threads to decide
     * whether to skip writing, so changes must be visible across threads.
     */
    private static volatile boolean isArchivePending = false;
    private static volatile boolean isExportPending = false;

    /**
     * The traffic counters start at the default error code, meaning nothing has been measured yet.
     */
    private static long lastRXBytes = T_StaticDefaultValues.getDefaultErrorCode();
    private static long initialTXBytes = T_StaticDefaultValues.getDefaultErrorCode() ;
    private static long initialRXBytes = T_StaticDefaultValues.getDefaultErrorCode();

    private static boolean isRegistered = false;

    private static double lastCPU= T_StaticDefaultValues.getDefaultErrorCode();

    private static int appStandByBucket = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    private static volatile boolean isConnectionEntryPending = false;

    private static volatile TNAT_SDK_BackgroundCheck backgroundCheck = null;

    private static volatile ExecutorService dbSyncExecutor;
    private static volatile ExecutorService generalThreadExecutor;

    private static boolean isLoggerInitialized = false;

    private static int codeAuroraSupport = 0;

    /**
     * Walks the current thread's stack and returns true as soon as any frame's class name starts
     * with org.junit., so it is true only when called somewhere beneath a JUnit frame. The cost
     * grows with stack depth.
     */
    public static boolean isJUnitTest() {
        StackTraceElement[] list = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : list) {
            if (element.getClassName().startsWith("org.junit."))
                return true;
        }
        return false;
    }

    public static void setCodeAuroraSupport(int value) {
        codeAuroraSupport = value;
    }

    public static int getCodeAuroraSupport() {
        return codeAuroraSupport;
    }

    public static boolean isLoggerInitialized() {
        return isLoggerInitialized;
    }

    public static void setIsLoggerInitialized(boolean initialized) {
        isLoggerInitialized = initialized;
    }

    /**
     * Creates the background check on first request and then returns the same instance until
     * setBackgroundCheckToNull clears it.
     */
    public static TNAT_SDK_BackgroundCheck getBackgroundCheck() {
        if (backgroundCheck == null){
            backgroundCheck = new TNAT_SDK_BackgroundCheck();
        }
        return backgroundCheck;
    }

    /**
     * Clearing the reference makes the next getBackgroundCheck call build a new instance.
     */
    public static void setBackgroundCheckToNull () {
        backgroundCheck = null;
    }

    public static boolean isRegistered() {
        return isRegistered;
    }

    public static boolean isConnectionEntryPending() {
        return isConnectionEntryPending;
    }

    public static boolean isIsArchivePending() {
        return isArchivePending;
    }
    public static long getInitialTXBytes() {
        return initialTXBytes;
    }

    public static long getInitialRXBytes() {
        return initialRXBytes;
    }

    /**
     * Never returns null: if no configuration has been set, a default container is created and
     * stored through setConfiguration.
     */
    public static TNAT_SDK_ConfigurationContainer getConfiguration() {
        if (configuration == null)
            setConfiguration(new TNAT_SDK_ConfigurationContainer());
        return configuration;
    }

    public static boolean isExportPending() {
        return isExportPending;
    }

    public static String getDeploymentToken() {
        return deployToken;
    }

    public static BroadcastReceiver getWifireceiver() {
        return wifireceiver;
    }

    public static int getLastNRBearer () {

        return lastConnNRBearer;
    }

    /**
     * Lazily recreates the timer when the field is null, so callers always get a Timer object.
     */
    public static Timer getExportTimer() {
        if (exportTimer == null) {
            exportTimer = new Timer();
        }
        return exportTimer;
    }

    /**
     * Reports the state of the current handle only; unlike getDbInstance, it never opens or
     * reinitializes the database. It returns false when no handle is set.
     */
    public static boolean isDbOpen() {
        if (dbInstance != null) {
            return dbInstance.isOpen();
        } else {
            return false;
        }
    }

    public static TUDSCUpdateManager getDSCUpdateManager() {
        return dscUpdateManager;
    }

    public static TUGooglePlayLocationServices getLocListener() {
        return locListener;
    }

    /**
     * Gets the lastQOSId.
     *
     * @return Returns the lastQOSId.
     */
    public static int getLastQOSId() {
        return lastQOSId;
    }

    public static String getLastConnSSID() {
        return lastConnSSID;
    }

    public static String getLastConnMCCMNC() {
        return lastConnMCCMNC;
    }

    public static long getLastConnSCTS() {
        return lastConnSCTS;
    }

    public static int getLastConnLAC() {
        return lastConnLAC;
    }

    public static long getLastConnCID() {
        return lastConnCID;
    }


    /**
     * Gets the lastConnType.
     *
     * @return Returns the lastConnType.
     */
    public static TUConnectivityState getLastConnType() {
        return lastConnType;
    }

    /**
     * Gets the lastConnTech.
     *
     * @return Returns the lastConnTech.
     */
    public static TUConnectionTechnology getLastConnTech() {
        return lastConnTech;
    }


    /**
     * Gets the lastNetworkClass.
     *
     * @return Returns the lastNetworkClass.
     */
    public static TUEnums.NETWORK_CLASS getLastNetworkClass() {
        return lastNetworkClass;
    }

    /**
     * Gets the readDB.
     *
     * @return Returns the readDB.
     */
    public static TNAT_DB_Helper getReadDB() {
        return readDB;
    }

    /**
     * Gets the last known connection id.
     *
     * @return Returns the last known connection id.
     */
    public static int getLastKnownConnectionId() {
        return lastKnownConnectionId;
    }

    /**
     * Get last rx bytes.
     *
     * @return Returns the rx bytes of the last check.
     */
    public static long getLastRXBytes() {
        return lastRXBytes;
    }

    public static Context getContext() {
        return thisContext;
    }

    /**
     * Gets the id of the last video start qos test.
     */
    public static int getLastVideoStartQosId() {
        return lastVideoStartQosId;
    }

    /**
     * Gets the id of the last video end qos test.
     */
    public static int getLastVideoEndQosId() {
        return lastVideoEndQosId;
    }

    /**
     * Gets the timestamp of the last video start qos test.
     */
    public static long getLastVideoStartQosTimestamp() {
        return lastVideoStartQosTimestamp;
    }

    /**
     * Gets the timestamp of the last video end qos test.
     */
    public static long getLastVideoEndQosTimestamp() {
        return lastVideoEndQosTimestamp;
    }


    /**
     * Gets the pending database error
     *
     * @return True if error is pending, else false
     */
    public static boolean isDbErrorPending() {
        return isDbErrorPending;
    }

    /**
     * Autoboxes the primitive flag, so the result is never null and is false until
     * setIsDataCollectionEnabled is called.
     */
    public static Boolean getIsDataCollectionEnabled() {
        return isDataCollectionEnabled;
    }

    public static boolean isAppStart() {
        return isApplicationStart;
    }

    public static Timer getNetworkTestTimer() {
        return networkTestTimer;
    }

    public static String getResettableId() {
        return resettableId;
    }

    public static long getDeviceTableCreationDate() {
        return deviceTableCreationDate;
    }

    /**
     * A single-thread executor, so database tasks run one at a time in submission order. It is
     * rebuilt when missing or shut down, and the new one's threads are named TUDb-0 and so on.
     */
    public static ExecutorService getDbThreadExecutor() {
        if (dbSyncExecutor==null || dbSyncExecutor.isShutdown())
        {
            dbSyncExecutor = Executors.newSingleThreadExecutor(new TNAT_INTERNAL_Globals.TutThreadFactory("TUDb"));
        }
        return dbSyncExecutor;
    }

    /**
     * Same lazy rebuild rule as the database executor, but for general work, with threads named
     * TUGen-n; tasks here run serially and separately from the database queue.
     */
    public static ExecutorService getGeneralThreadExecutor() {
        if (generalThreadExecutor==null || generalThreadExecutor.isShutdown())
        {
            generalThreadExecutor = Executors.newSingleThreadExecutor(new TNAT_INTERNAL_Globals.TutThreadFactory("TUGen"));
        }
        return generalThreadExecutor;
    }

    /**
     * Returns the stored array itself, so writes into it change the global indexes seen by every
     * other caller.
     */
    public static int[] getLastTracerouteRowIndexes() {
        return lastTracerouteRowIndexes;
    }

    public static double getLastCPU() {
        return lastCPU;
    }

    public static int getAppStandByBucket() {
        return appStandByBucket;
    }

    /**
     * Used for setting up the receiver
     */
    public static void setWifireceiver() {
        // Creates the receiver only once, stamped with the current wall-clock time in
        // milliseconds; later calls keep the existing receiver.
        if (wifireceiver == null) {
            long now = System.currentTimeMillis();
            wifireceiver = new TNAT_LISTENER_Wifi(now);
        }
    }

    public static void setAppStandByBucket(Context context) {
        appStandByBucket = TUDeviceInfo.getAppStandByBucket(context);
    }

    /**
     * Also resets lastRXBytes to the default error code, so until setLastRXBytes is called again,
     * getLastRXBytes reports no previous check against the new baseline.
     */
    public static void setInitialRXBytes(long bytes) {
        initialRXBytes = bytes;
        lastRXBytes =  T_StaticDefaultValues.getDefaultErrorCode();
    }


    public static void setNetworkTestTimer(Timer testTimer){
        networkTestTimer = testTimer;
    }

    public static void setDeviceTableCreationDate(long creationDate) {
        deviceTableCreationDate = creationDate;
    }

    public static void setResettableId(String resettableId) {
        TNAT_INTERNAL_Globals.resettableId = resettableId;
    }


    /**
     * Maps the stored numeric code back to its enum through fromRepNumber. The connection
     * technology and network class setters below do the same with their own lookup methods.
     */
    public static void setLastConnType(int code) {
        lastConnType = TUConnectivityState.fromRepNumber(code);
    }

    public static void setLastConnTech(int code) {
        lastConnTech = TUConnectionTechnology.fromRepNumber(code);
    }

    public static void setLastNetworkClass(int code) {
        lastNetworkClass = TUEnums.NETWORK_CLASS.getClass(code);
    }

    /**
     * Sets the lastConnSSID.
     *
     * @param connSSID The lastConnSSID to set.
     */
    public static void setLastConnSSID(String connSSID) {
        lastConnSSID = connSSID;
    }

    public static void setLastConnMCCMNC(String mccmnc) {
        lastConnMCCMNC = mccmnc;
    }

    public static void setLastConnSCTS(long connSCTS) {
        lastConnSCTS = connSCTS;
    }

    public static void setLastQOSId(int qosId) {
        TNAT_INTERNAL_Globals.lastQOSId = qosId;
    }

    /**
     * Stores the caller's array reference as is; later changes the caller makes to that array show
     * through getLastTracerouteRowIndexes.
     */
    public static void setLastTracerouteRowIndexes(int[] lastTracerouteRowIndexes) {
        TNAT_INTERNAL_Globals.lastTracerouteRowIndexes = lastTracerouteRowIndexes;
    }
    /**
     * Set the rx bytes of the last check
     *
     * @param bytes The bytes to set
     */
    public static void setLastRXBytes(long bytes) {
        lastRXBytes = bytes;
    }

    public static void setLastCPU(double cpu) {
        lastCPU = cpu;
    }

    /**
     * Set the initial TX bytes
     *
     * @param bytes The TX bytes to set
     */
    public static void setInitialTXBytes(long bytes) {
        initialTXBytes = bytes;
    }

    public static void setLastConnLAC(int lastConnLAC) {
        TNAT_INTERNAL_Globals.lastConnLAC = lastConnLAC;
    }

    public static void setLastConnCID(long lastConnCID) {
        TNAT_INTERNAL_Globals.lastConnCID = lastConnCID;
    }

    public static void setLastKnownConnectionId(int lastKnownConnectionId) {
        TNAT_INTERNAL_Globals.lastKnownConnectionId = lastKnownConnectionId;
    }

    /**
     * Save video start qos test id
     */
    public static void setLastVideoStartQosId(int lastVideoStartTestId) {
        TNAT_INTERNAL_Globals.lastVideoStartQosId = lastVideoStartTestId;
    }

    /**
     * Save video start qos test timestamp
     */
    public static void setLastVideoStartQosTimestamp(long lastVideoStartTestTimestamp) {
        TNAT_INTERNAL_Globals.lastVideoStartQosTimestamp = lastVideoStartTestTimestamp;
    }

    /**
     * Save video end qos test id
     */
    public static void setLastVideoEndQosId(int lastVideoBufferingTestId) {
        TNAT_INTERNAL_Globals.lastVideoEndQosId = lastVideoBufferingTestId;
    }

    /**
     * Save video end qos test timestamp
     */
    public static void setLastVideoEndQosTimestamp(long lastVideoBufferingTestTimestamp) {
        TNAT_INTERNAL_Globals.lastVideoEndQosTimestamp = lastVideoBufferingTestTimestamp;
    }

    public static void setLocListener(TUGooglePlayLocationServices locLis) {
        locListener = locLis;
    }

    public static void setDbInstance(SQLiteDatabase db) {
        dbInstance = db;
    }

    public static void setContext(Context con) {
        thisContext = con;
    }

    public static void setReadDB(TNAT_DB_Helper db) {
        readDB = db;

    }

    public static void setConfiguration(TNAT_SDK_ConfigurationContainer config) {
        configuration = config;
    }

    public static void setIsDbErrorPending(boolean pending) {
        isDbErrorPending = pending;
    }

    public static void setIsDataCollectionEnabled(boolean isEnabled) {
        isDataCollectionEnabled = isEnabled;
    }

    public static void setIsAppStart(boolean isApplicationStart) {
        TNAT_INTERNAL_Globals.isApplicationStart = isApplicationStart;
    }

    public static void setDSCUpdateManager(TUDSCUpdateManager updateManager) {
        dscUpdateManager = updateManager;
    }

    /**
     * Returns the shared database handle, first calling initializeDBs(true) when the handle is
     * null or closed. The result is whatever dbInstance holds after that call.
     */
    public static SQLiteDatabase getDbInstance() {
        // The lock ensures that two threads finding a closed or missing database do not both run
        // the initialization at once.
        synchronized(dbInstanceObject) {
            if (dbInstance == null || !dbInstance.isOpen()) {
                TNAT_DB_UtilityFunctions.initializeDBs(true);
            }
            return dbInstance;
        }
    }

    public static void setDeploymentToken(String deployToKen) {
        deployToken = deployToKen;
    }

    public static void setExportTimer(Timer exportTimer) {
        TNAT_INTERNAL_Globals.exportTimer = exportTimer;
    }

    public static void setConnectionEntryPending(boolean pending) {
        TNAT_INTERNAL_Globals.isConnectionEntryPending =  pending;
    }

    public static void setExportPending(boolean pending) {
        TNAT_INTERNAL_Globals.isExportPending = pending;
    }

    public static void setIsArchivePending(boolean pending) {
        TNAT_INTERNAL_Globals.isArchivePending = pending;
    }

    /**
     * Lock object guarding only the check-and-initialize step in getDbInstance; setDbInstance and
     * isDbOpen do not take it.
     */
    private static final Object dbInstanceObject = new Object();

    /**
     * Sets the flag that isRegistered reports, to either true or false as passed.
     */
    public static void registerSDK (boolean sdkShouldBeRegistered) {
        TNAT_INTERNAL_Globals.isRegistered = sdkShouldBeRegistered;
    }

    public static void setLastNRBearer (int nrBearer) {

        lastConnNRBearer = nrBearer;
    }
}
