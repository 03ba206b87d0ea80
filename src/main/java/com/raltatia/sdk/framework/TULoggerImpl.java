/*
 * Stores SDK log messages in a file in a configured directory and later bundles them with a
 * device-information JSON file into a zip that is uploaded over WiFi. log() formats each message
 * as one pipe-separated line and adds it to a TULogBuffer. For warnings, errors or a directory
 * past the soft size limit, log() hands the buffered lines to LogRecorderRunnable, which appends
 * them on an executor and may call concludeLogs(). Exports run through the network queue, either
 * as LogRunnableClass calling concludeLogsBlocking() on the static thisLogger or as
 * ExportLogRunnable; both reach parseAndUploadLogs(), which zips with smartZipDirectory() and
 * deletes the directory's files only after a successful upload. The volatile isExporting flag, a
 * consecutive-failure counter and a one-hour Timer limit how often exports run, and initialize()
 * must succeed before log() records anything.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import app.defaults.DefaultValues;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.ConsoleLogger;
import utils.BundleUtils;

final class TULoggerImpl extends TULogger {

    private static final String TAG = "TULoggerImpl";
    /**
     * Nine fields in this order: timestamp, log code, short message, trace, class name, latitude,
     * longitude, altitude, app state. loadMessages() reads them back by indices 0 to 8, so the two
     * places must change together.
     */
    private static final String MESSAGE_FORMAT = "%1$s|%2$s|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s";
    /**
     * Constant gate for all output from logToConsole() and outputToConsoleLog(); it never affects
     * what is written to the log file.
     */
    static final boolean isConsoleLoggingTurnedOn  = DefaultValues.DEFAULT_FLAG;

    /**
     * Set by addMessageLogsToNetworkQueue() just before it queues LogRunnableClass, which is
     * static and reaches the logger only through this field; it holds the last instance that
     * queued such an export.
     */
    private static TULogger thisLogger = null; // used for Log "Export" in background service
    private static final Object syncInit = new Object();
    private final static Object syncClearLogs = new Object();
    /**
     * Each export entry point locks its own object, so one method does not run twice at once, but
     * different export methods can still overlap; addMessageLogsToNetworkQueue() and
     * doWifiExport() additionally check isExporting.
     */
    private static final Object syncExp1 = new Object(); // exportAndClearLogs() Object
    private static final Object syncExp2 = new Object(); // concludeLogsBlocking() Object
    private static final Object syncExp3 = new Object(); // addMessageLogsToNetworkQueue() Object
    private static final Object syncLog = new Object(); // log() Object
    private static final Object syncExp4 = new Object(); // parseAndUploadLogs() Object

    private final TULoggerConfig configuration;
    private TULogBuffer logBuffer = null;

    /**
     * Volatile because it is set on the calling thread and cleared on network-queue threads; while
     * it is true, addMessageLogsToNetworkQueue() and doWifiExport() queue nothing.
     */
    private volatile boolean isExporting = false;
    /**
     * Read by log() without the init lock; false from construction until initialize() succeeds,
     * and set false at the start of the deletions in clearLogs().
     */
    private volatile boolean isInitialized = false;

    /**
     * Once true, LogRecorderRunnable stops appending; log() can set it, but only
     * refreshHardLimit(), run from initialize(), sets it back to false.
     */
    private boolean isHardLimitReached;
    /**
     * Byte total of the log directory measured by refreshDirectorySize(), then raised by
     * LogRecorderRunnable by the length of every row it writes.
     */
    private long logDirectorySize;

    /**
     * 524288 bytes is 512 KiB; at or above it log() writes out and exports even non-error
     * messages.
     */
    private final static long SOFTDIRLIMIT = 524288L;
    /**
     * 1048576 bytes is 1 MiB; at or above it log() marks the hard limit and appends stop.
     */
    private final static long HARDDIRLIMIT = 1048576L;


    //=======================================================================//
    //  Fields - Export Timers
    //=======================================================================//

    /* For controlling the number of consecutive times an "export" can be called prior to
     * a "waiting period" and the delay - measured in milliseconds - between these "waiting periods"
     */
    private java.util.Timer timer;
    /**
     * One hour in milliseconds: the delay startExportTimer() waits before resetExportStats()
     * allows exports again.
     */
    private long exportWaitingPeriod = 3600000L;
    /**
     * Failed uploads tolerated before shouldExport() turns exporting off; see the worked example
     * in shouldExport().
     */
    private int numberOfConsecutiveExportsToAttempt = 3;

    /**
     * One-shot task scheduled by startExportTimer(); it reopens exporting, zeroes the failure
     * count, then cancels itself so it never runs again.
     */
    public class MyTask extends TimerTask {

        private MyTask() {}

        @Override
        public void run() {
            resetExportStats();
            cancel();
        }
    }
    /**
     * In-memory export gate, cleared by shutDownExport() and set by startUpExport(); it is not
     * persisted, so a new instance starts with exports allowed.
     */
    private boolean shouldExport = true;

    /*
     * Indicates true if there are any error messages in the log.  Instead of searching large log file
     * every time the information is needed, this value is stored in the device preferences and quickly
     * available.
     */
    private boolean hasError = false;
    /*
     * Counts consecutive failed uploads of the log.  Once it reaches numberOfConsecutiveExportsToAttempt,
     * exports are paused until the export timer (see startExportTimer()) resets it.
     */
    private int exportFailCount = 0;

    //=======================================================================//
    //  Constructors
    //=======================================================================//

    public TULoggerImpl(TULoggerConfig config) {
        configuration = config;
        logBuffer = new TULogBuffer();
        // Loads hasError from preferences before clearLogs() reads it through isErrorInLog().
        initializeErrorField();
        // initialize() keeps an existing device information file, so the clearLogs(true, true)
        // call below can still compare its deviceId with this device's and archive logs left by
        // another device.
        initialize();
        clearLogs(true, true);
    }

    //=======================================================================//
    //  Public Methods - Overrides and Interface Methods
    //=======================================================================//

    @Override
    public void clearLogs(boolean onlyClearLogIfErrorExists, boolean keepArchivedLogFiles) {
        synchronized (syncClearLogs) {

            // With the first flag set, nothing is cleared unless checkIfShouldArchiveErrorLog()
            // finds a device information file whose deviceId differs from the current device; a
            // missing or unreadable file keeps the logs.
            if (onlyClearLogIfErrorExists && !checkIfShouldArchiveErrorLog()) {
                return;
            }

            // Before another device's logs are deleted, a non-empty log flagged as having errors
            // is bundled into a zip, which the loop below keeps when keepArchivedLogFiles is true.
            if (onlyClearLogIfErrorExists && configuration.getMainLogFile().length() > 0 && isErrorInLog()) {

                this.smartZipDirectory();
            }

            // log() returns early while this is false, so messages arriving during deletion are
            // dropped; if a deletion fails, initialize() is skipped below and logging stays off.
            isInitialized = false;
            // Get *all* directory files for deletion
            File[] allFiles = configuration.getMainLogDirectory().listFiles();

            // listFiles() returns null for a missing or unlistable directory; nothing is deleted
            // and the preference flags are left as they were.
            if (allFiles == null) return;

            boolean allFilesDeletedSuccessfully = true;
            for (File hardwareFile : allFiles) {
                // Any name containing ".zip" counts as an archive, not only names ending in it.
                boolean isArchiveFile = hardwareFile.getName().contains(".zip");

                if (!keepArchivedLogFiles || !isArchiveFile) {
                    // Subdirectories are never deleted by this loop.
                    if (hardwareFile.isFile()) {
                        if (!hardwareFile.delete()) {
                            allFilesDeletedSuccessfully = false;
                            // The first failed delete stops the loop, so later files stay and the
                            // reset below does not happen.
                            break;
                        }
                    }
                }
            }

            if (allFilesDeletedSuccessfully) {
                // Recreates the deleted device information file and remeasures the directory
                // before logging resumes.
                initialize(); // recreates the device info file if needed
                // this setValueFromPreferenceKey is overridden by LogRecorderRunnable#run
                setPendingExportLogsPref(false);
                setHasErrorPref(false);
            }
        }
    }

    @Override
    public void concludeLogs() {
        // An empty main log with no tlog_ zip leaves nothing to send, so only non-zip files are
        // removed; otherwise the export is queued for WiFi.
        if (configuration.getMainLogFile().length() <= 0 && !isArchivedLogAvailable()) {
            // Nothing to conclude, just delete all files
            clearLogs(false, true);
        } else {
            addMessageLogsToNetworkQueue();
        }
    }

    /**
     * Note: Function designed to run in background service
     */
    @Override
    public void concludeLogsBlocking() {

        // Guard against duplicate calling of this method in application lifecycle
        synchronized (syncExp2) {

            // Same decision as concludeLogs(), but the upload runs on the calling thread, which is
            // reached through LogRunnableClass on the network queue.
            boolean isMainLogEmpty = configuration.getMainLogFile().length() == 0;
            boolean isArchiveAvailable = isArchivedLogAvailable();
            if (isMainLogEmpty && !isArchiveAvailable) {
                // addMessageLogsToNetworkQueue() set isExporting before queueing this call, so
                // every branch here resets it; otherwise no later export could be queued.
                isExporting = false;

            } else {
                boolean shouldExport = shouldExport();
                // shouldExport() is evaluated regardless of WiFi, so reaching the failure limit
                // starts the cool-down timer even when offline.
                boolean allowExport = TUConnectionInformation.isOnWifi(configuration.getContext(), TNAT_INTERNAL_Globals.getConfiguration().enableEthernetAsWiFi) && shouldExport;

                if (allowExport) {
                    // The argument is true only when the main log is empty but an archived zip
                    // exists, so only that zip is sent; otherwise the current log is zipped,
                    // merged into any archive, and sent.
                    isExporting = true;

                      /* Indicate that we are exporting */

                    uploadLogsBlocking(isMainLogEmpty && isArchiveAvailable);

                    isExporting = false;

                    // Indicate that we are no longer exporting
                } else {
                    isExporting = false;
                    // Records that logs are waiting so they can be sent once WiFi is available.
                    setPendingExportLogsPref(true);
                    logToConsole(TUBaseLogCode.WARNING.low, "TULog", "Connect to Wifi To Upload Error Logs");
                }
            }
        }
    }

    @Override
    public void exportAndClearLogs() {
        // Guard against duplicate calling of this method in application lifecycle
        synchronized (syncExp1) {
            // This call only queues ExportLogRunnable through doWifiExport(); files are cleared
            // after a successful upload inside parseAndUploadLogs(), or here when there is nothing
            // to export.
            boolean isMainLogEmpty = configuration.getMainLogFile().length() == 0;
            boolean isArchiveAvailable = isArchivedLogAvailable();
            if (isMainLogEmpty && !isArchiveAvailable) {
                clearLogs(false, true);
            } else {
                doWifiExport(isMainLogEmpty && isArchiveAvailable);
            }
        }
    }

    /**
     * Convenience function for loading deviceInformation into a JSONObject
     *
     * @return Device Information
     */
    @SuppressWarnings("WeakerAccess")
    public JSONObject loadDeviceInformation() {
        BufferedReader br = null;

        JSONObject obj = null;

        try {
            // Reads the whole device information file with its line breaks dropped and parses it
            // as one JSON object; any failure, including a missing file or invalid JSON, yields
            // null.
            br = new BufferedReader(new InputStreamReader(BundleUtils.openInputStream(new FileInputStream(configuration.getMainDeviceInfoFile()), configuration.getMainDeviceInfoFile()), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null) builder.append(line);

            obj = new JSONObject(builder.toString());

        } catch (Exception ioe) {
            outputToConsoleLog(ioe);
        } finally {
            TUUtilityFunctions.ioStreamSafeClose(br);
        }
        return obj;
    }

    /**
     * Convenience function for loading rawMessages into a JSONArray
     *
     * @return raw message log information
     */
    public JSONArray loadMessages() {
        // Holds the line being parsed so the failure message below can quote it.
        String json = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        JSONArray jsonA = new JSONArray();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(BundleUtils.openInputStream(new FileInputStream(configuration.getMainLogFile()), configuration.getMainLogFile()), "UTF-8"));

            // Each non-empty line needs at least nine pipe-separated fields with a numeric
            // timestamp, code and coordinates, and one bad line makes the whole call return null.
            // For example, 1000|3|msg|trace|Foo|0.0|0.0|0.0|s becomes timestamp 1000 and code 3
            // with a location of three zeros.
            while ((json = br.readLine()) != null) {
                if (!json.isEmpty()) {
                    String[] parsedEntry = json.split("\\|");

                    Map<String, Object> props = new HashMap<>();
                    props.put("timestamp", Long.parseLong(parsedEntry[0]));
                    props.put("code", Integer.parseInt(parsedEntry[1]));
                    props.put("message", parsedEntry[2]);
                    props.put("stackTrace", parsedEntry[3]);
                    props.put("className", parsedEntry[4]);
                    // Field 8 is the app state; fields 5 to 7 go into the nested location object
                    // below.
                    props.put("appState", parsedEntry[8]);

                    Map<String, Object> locData = new HashMap<>();
                    locData.put("latitude", Double.parseDouble(parsedEntry[5]));
                    locData.put("longitude", Double.parseDouble(parsedEntry[6]));
                    locData.put("altitude", Double.parseDouble(parsedEntry[7]));

                    props.put("location", new JSONObject(locData));

                    jsonA.put(new JSONObject(props));
                }
            }
        } catch (Exception e) {
            String errorMessage = "Problem reading json line: " + e.getMessage() + " [" + json + "]";
            logToConsole(TUBaseLogCode.ERROR.low, TAG, errorMessage);

            // Any parse failure discards every message, so getJSONToSend() returns null,
            // smartZipDirectory() makes no zip and parseAndUploadLogs() then clears the directory.
            return null;
        } finally {
            TUUtilityFunctions.ioStreamSafeClose(br);
        }


        // An empty file also yields null, which callers treat as nothing to send.
        return jsonA.length() == 0 ? null : jsonA;
    }

    /**
     * Primary method for recording TULog messages.
     *
     * @param errorCode 	Indicates error code specified by <code>TUBaseLogCode</code>
     * @param className 	usually <code>getLocalClassName()</code> from an <code>Activity</code>
     * @param shortMessage	any text that might be helpful to developers
     * @param traceMessage  usually a stack trace
     */
    @Override
    public void log(int errorCode, String className, String shortMessage, String traceMessage) {

        // Serialises formatting and buffering across threads; the disk write happens later on the
        // executor, outside this lock.
        synchronized (syncLog) {
            // Messages are dropped, not queued, until initialize() succeeds.
            if (!isInitialized) {
                logToConsole(TUBaseLogCode.INFO.low, TAG, "TULogger not initialized correctly.  Logging disabled.");
                return;
            }
            boolean isError = TUBaseLogCode.isError(errorCode);
            boolean isWarning = TUBaseLogCode.isWarning(errorCode);

            long timestamp = System.currentTimeMillis();

            if (traceMessage == null) traceMessage = "";

            // Canonical Approach for obtaining system LINE_SEPARATOR
            try {
                String NEW_LINE = System.getProperty("line.separator");
                if (NEW_LINE == null) NEW_LINE = "\n";

                // Platform line separators in the trace become spaces so each entry stays on one
                // file line.
                if (traceMessage.contains(NEW_LINE))
                    traceMessage = traceMessage.replace(NEW_LINE, " ");
            } catch (Exception e) {
                // If reading the separator throws, a note is appended to the short message and the
                // trace is left to the replacements below.
                String str = " + (Error getting sys property-NEW_LINE: " + System.getProperty("line.separator") + ")";
                shortMessage += str;
            }

            // A stray pipe would shift the fields loadMessages() reads and a line break would
            // split the entry; a null short message is formatted as the text "null".
            if (shortMessage != null)
                shortMessage = shortMessage.replace("\r", " ").replace("\n", " ").replace("|", " ");
            traceMessage = traceMessage.replace("\r", " ").replace("|", " ");

            /* Step 1: Compose Log Message */

            String logMessage;
            int appStateCode = TNAT_SDK_BackgroundCheck.getAppState();
            String appState = TUEnums.APP_STATE.fromValue(appStateCode).getStringRep();
            // Warnings and other non-errors always carry 0 for all three coordinates.
            double NO_LOCATION_INFO = 0;

            // Example: timestamp 1000, code 3, message Timeout, empty trace and class Foo give
            // 1000|3|Timeout||Foo|0.0|0.0|0.0, then a pipe and the app state.
            logMessage = String.format(MESSAGE_FORMAT, timestamp, errorCode, shortMessage, traceMessage, className, NO_LOCATION_INFO, NO_LOCATION_INFO, NO_LOCATION_INFO, appState);

            // Location information (only for errors)
            if (isError) {
                // Get location information from objects that were previously set
                double latitude = TUGooglePlayLocationServices.getLastKnownLatitude();
                // Real coordinates replace the zeros only when none of the three equals the
                // default error code, so one missing value keeps all three at zero.
                double longitude = TUGooglePlayLocationServices.getLastKnownLongitude();
                double altitude = TUGooglePlayLocationServices.getLastKnownAltitude();

                // Update log message
                if (latitude != T_StaticDefaultValues.getDefaultErrorCode() && longitude != T_StaticDefaultValues.getDefaultErrorCode() && altitude != T_StaticDefaultValues.getDefaultErrorCode())
                    logMessage = String.format(MESSAGE_FORMAT, timestamp, errorCode, shortMessage, traceMessage, className, latitude, longitude, altitude, appState);
            }

            /* Step 2: Control Log Directory Size */

            // Update Log Controller
            if (this.logDirectorySize >= HARDDIRLIMIT)
                isHardLimitReached = true;

            /* Step 3: Write Log Message to Disk*/

            if (this.logBuffer == null) this.logBuffer = new TULogBuffer();
            // The hard-limit flag only stops LogRecorderRunnable from writing; the entry is still
            // buffered here.
            this.logBuffer.addNewLog(logMessage);

            // Other messages below the soft limit stay in the buffer only; a later warning, error
            // or the soft limit writes out whatever extractErrorLog() returns.
            if (this.logDirectorySize >= SOFTDIRLIMIT || isError || isWarning) {
                boolean exportFlag = false;

                // should export
                if (this.logDirectorySize >= SOFTDIRLIMIT || isError) {
                    // Warnings are written but start no export; errors and a directory at the soft
                    // limit do.
                    exportFlag = true;
                }

                // for 'isError' value also set the 'TULoggerConfiguration pref'
                try {
                    // The write and any export run on the general executor, so log() itself never
                    // touches the log file.
                    TNAT_INTERNAL_Globals.getGeneralThreadExecutor().execute(new LogRecorderRunnable(this.logBuffer.extractErrorLog(), exportFlag, isError));
                } catch (Exception e) {
                    outputToConsoleLog(e);
                }
            }

            // Console output happens for every accepted message, whether or not it went to disk.
            logToConsole(errorCode, className, shortMessage);
        }
    }

    /**
     * Queues an export of the logs when on WiFi and exporting is currently allowed
     * (see shouldExport()).
     */
    public void doWifiExport(boolean exportOnlyIfArchiveLogIsAvailable) {
        // Same gate as addMessageLogsToNetworkQueue(), but this path records no pending export
        // when it declines.
        boolean shouldExport = shouldExport();
        boolean onWifi = TUConnectionInformation.isOnWifi(configuration.getContext(), TNAT_INTERNAL_Globals.getConfiguration().enableEthernetAsWiFi);
        boolean allowExport = onWifi && shouldExport;

        if (allowExport) {
            // No second upload is queued while one is in progress; ExportLogRunnable clears the
            // flag when it finishes.
            if (!isExporting) {
                isExporting = true;

                try  {
                Runnable eRRunnable = new ExportLogRunnable(exportOnlyIfArchiveLogIsAvailable);
                // Queued under the same "_E_LSDK" tag used for LogRunnableClass.
                TUNetworkQueue_Controller.acceleratedNetworkOperation(eRRunnable, "_E_LSDK");

                } catch (Exception e) {
                    outputToConsoleLog(e);
                }
            }
        } else {
            String message = "Unable to export at this time";
            if (!onWifi) {
                message = "Connect to Wifi To Upload Error Logs";
            }

            logToConsole(TUBaseLogCode.WARNING.low, "TULog", message);
        }
    }

    /**
     * Checks whether the stored device information belongs to another device,
     * in which case the log needs to be archived and cleared.
     */
    private boolean checkIfShouldArchiveErrorLog() {
        try {
            JSONObject deviceinfo = loadDeviceInformation();
            if (deviceinfo == null) { // could not load device information
                return false;
            } else {
                // Only a readable file whose deviceId differs from the current one triggers
                // archiving; a missing deviceId key throws, is caught and counts as no archive.
                if (!(deviceinfo.getString("deviceId").equals(TUDeviceInfo.getDeviceId(configuration.getContext())))) {
                    // Exit early: different device or device could not be retrieved
                    return true;
                }
            }


        } catch (Exception e) {
            logToConsole(TUBaseLogCode.WARNING.low, TAG, "There was an issue initializing logger#1.");
            outputToConsoleLog(e);
        }
        return false;
    }

    /**
     * Returns the archived log zip file, or null if there is none.
     */
    private File findArchivedLog() {

        File archivedFile = null;

        // Matches any zip extension, unlike isArchivedLogAvailable(), which also requires tlog_ in
        // the name.
        ArrayList<File> archivedFileList = TUUtilityFunctions.findFilesWithExtension(configuration.getMainLogDirectory(), "zip");
        // With several zips only the first one in the helper's list is used.
        if (archivedFileList.size() >= 2) {
            logToConsole(TUBaseLogCode.ERROR.low, "TULog", "Multiple zip files found when only 1 is expected");
            archivedFile = archivedFileList.get(0);
        } else if (archivedFileList.size() == 1) {
            archivedFile = archivedFileList.get(0);
        }

        return archivedFile;
    }

    /**
     * @return total directory size in bytes
     */
    private static long getDirectorySize(File dir) {
        // Sums file lengths recursively; a missing or unlistable directory counts as 0.
        long ds = 0;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return 0;
            } else {
                for (File f : files) {
                    if (f.isDirectory()) ds += getDirectorySize(f);
                    else ds += f.length();
                }
            }
        }//dir.exists
        return ds;
    }

    /**
     * Convenience method for merging data from
     * DeviceInformation and Log Messages
     *
     * @return JSONObject containing all log information
     * @throws JSONException
     */
    @SuppressWarnings("unused")
    private JSONObject getJSONToSend()
            throws JSONException {
        JSONArray jMessages;
        JSONObject jDevice;

        // Both parts are required; a null from either loader means there is nothing to package.
        jDevice = loadDeviceInformation();
        // return null if no device information found
        if (jDevice == null) return null;

        jMessages = loadMessages();
        // return null if no messages found
        if (jMessages == null) return null;

        // Produces an object with a "device" object and a "messages" array: the JSON that
        // smartZipDirectory() writes before zipping.
        JSONObject jPost = new JSONObject();
        jPost.put("device", jDevice);
        jPost.put("messages", jMessages);

        return jPost;
    }

    /**
     * Convenience method to prevent Export
     * of device-only log data.
     *
     * @param jObj JSONObject that contains <code>Device Information</code> as well as <code>Log Messages</code>
     * @return true if jObj contains at least one log message
     */
    public static boolean greaterThanZeroMessages(JSONObject jObj) {
        boolean isMessages = false;
        // False for null, a missing key, a value that is not a JSONArray (the cast throws and is
        // caught) or an empty array.
        if (jObj != null && jObj.has("messages")) {
            try {
                JSONArray allMessages = (JSONArray) jObj.get("messages");
                if (allMessages.length() > 0) isMessages = true;
            } catch (Exception e) {
                outputToConsoleLog(e);
                isMessages = false;
            }
        }
        return isMessages;
    }

    /**
     * Prevents initialization when some parameters or log-controlling objects
     * return null.
     */
    private void initialize() {
        // Its own lock keeps clearLogs() and the export runnables from building the directory or
        // device file at the same time.
        synchronized (syncInit) {
            // handle null cases and isFile cases


            if (!isValidConfiguration()) {
                // An invalid configuration leaves isInitialized as it was, so after construction
                // log() stays disabled.
                logToConsole(TUBaseLogCode.WARNING.low, TAG, "TULogger configuration invalid.  Logger not initialized.");

                return;
            }


            // check if main directory can be built or already exists
            if (!(configuration.getMainLogDirectory().exists() || configuration.getMainLogDirectory().mkdirs())) {
                // The directory neither exists nor can be created; isInitialized keeps its
                // previous value.
                return;
            }


            // refresh device info file if need (keep same files unless necessary)
            if (configuration.getMainDeviceInfoFile().exists() || refreshDeviceInfoFile()) {

                // get current size of all files in directory
                refreshDirectorySize();
                // check if hard limit has been reached (uses directory size)
                refreshHardLimit();

                // if no errors, logger has been initialized
                isInitialized = true;

            }
        }
    }

    /**
     * Loads the "has error" flag from the preferences.
     */
    private void initializeErrorField() {
        Context cntxt = configuration.getContext();

        if (cntxt != null) {
            try {
                // Boolean.valueOf yields true only for the text "true", ignoring case, so a
                // missing preference reads as false; setHasErrorPref() writes the same key.
                hasError = Boolean.valueOf(
                        TUConfiguration.getValueFromPreferenceKey(cntxt, "GetHasErrorInLogs")
                );
            } catch (Exception e) {
                hasError = false;
            }
        }
    }

    /**
     * initialize() refuses to run unless the configuration and all eight values checked here are
     * present.
     */
    private boolean isValidConfiguration() {

        // return false when global LogConfiguration is null or if any of the attributes are null
        return !(this.configuration == null
                || this.configuration.getContext() == null
                || this.configuration.getDbVer() == null
                || this.configuration.getDeploymentKey() == null
                || this.configuration.getMainDeviceInfoFile() == null
                || this.configuration.getMainLogDirectory() == null
                || this.configuration.getMainLogFile() == null
                || this.configuration.getSdkReportingName() == null
                || this.configuration.getSdkVer() == null);

    }

    private void logToConsole(int severity, String className, String shortMessage) {
        if (!isConsoleLoggingTurnedOn) return;
        // Errors go to the debug channel and warnings to the warning channel; info messages print
        // nothing.
        if (TUBaseLogCode.isError(severity)) {
            ConsoleLogger.debug(className, shortMessage);
        } else if (TUBaseLogCode.isWarning(severity)) {
            ConsoleLogger.warning(className, shortMessage);
        } else if (TUBaseLogCode.isInfo(severity)) {
        }
    }

    /**
     * Prints stackTrace to console when running debugger.
     * Can be turned off or on using a boolean flag.
     *
     * @param e Exception contains stackTrace
     */
    @SuppressWarnings("unused")
    public static void outputToConsoleLog(Exception e) {
        if (!isConsoleLoggingTurnedOn) return;

        e.printStackTrace();
    }

    /*
     * Note: Function designed to run in background service
     */
    private boolean parseAndUploadLogs(boolean exportOnlyIfArchiveLogIsAvailable) {

        // Guard against duplicate calling of this method in application lifecycle
        synchronized (syncExp4) {
            try {
                // False builds a fresh zip from the current log, merged into any existing archive;
                // true sends only the archive already on disk.
                if (!exportOnlyIfArchiveLogIsAvailable) {
                    File fileToUpload = smartZipDirectory();

                    // With no zip to send, every file, archives included, is deleted and the call
                    // reports failure, which the caller counts toward the failure limit.
                    if (fileToUpload == null || fileToUpload.length() == 0) {
                        clearLogs(false, false);
                        return false;
                    } else if (uploadZipFile(fileToUpload)) {
                        // After a successful upload all files including the sent zip are removed;
                        // on failure the zip stays, so a later call with either flag can find it
                        // through findArchivedLog().
                        clearLogs(false, false);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    File fileToUpload = findArchivedLog();
                    if (fileToUpload != null) {
                        if (uploadZipFile(fileToUpload)) {
                            clearLogs(false, false);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are logged and reported as a failed upload.
                logToConsole(TUBaseLogCode.WARNING.high, TAG, e.getMessage());
            }

            return false;
        }
    }

    /**
     * Checks and updates device information.
     * Creates and new file passing new information.
     *
     * @return true if the device information file was written
     */
    private boolean refreshDeviceInfoFile() {
        SentryFileOutputStream fos = null;
        OutputStreamWriter out = null;
        BufferedWriter bw = null;
        try {
            // append=false replaces any earlier content with JSON from a new TUDeviceInformation
            // built from the configuration.
            fos = ConsoleLogger.openTrackedStream(new FileOutputStream(configuration.getMainDeviceInfoFile(), false), configuration.getMainDeviceInfoFile(), false);
            out = new OutputStreamWriter(fos, "UTF-8");
            bw = new BufferedWriter(out);
            TUDeviceInformation di = new TUDeviceInformation(configuration);

            bw.write(di.toStringJSON());

        } catch (Exception e) {
            outputToConsoleLog(e);
            return false;
        } finally {
            TUUtilityFunctions.ioStreamSafeClose(bw);
            TUUtilityFunctions.ioStreamSafeClose(out);
            TUUtilityFunctions.ioStreamSafeClose(fos);
        }

        return true;
    }

    private void refreshDirectorySize() {
        logDirectorySize = getDirectorySize(configuration.getMainLogDirectory());
    }

    private boolean shutDownExport() {
        // Only the first call after exporting stops starts the timer; later calls return false
        // without restarting it, so the hour counts from the moment exporting stopped.
        if (shouldExport) {
            shouldExport = false;
            startExportTimer();
        }
        return shouldExport;
    }

    /**
     * (Re)starts the timer that re-enables exporting after exportWaitingPeriod.
     */
    private void startExportTimer() {
        // Cancels any previous timer so only one reset is pending, then schedules a single MyTask.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer.purge();
        }
        this.timer = new Timer();
        this.timer.schedule(new MyTask(), exportWaitingPeriod);
    }

    /**
     * Uploads the logs on the calling thread and records the result.
     */
    private void uploadLogsBlocking(boolean exportOnlyIfArchiveLogIsAvailable) {
        // Synchronous counterpart of ExportLogRunnable; unlike it, this also updates the
        // pending-export preference.
        boolean wasUploadSuccessful = parseAndUploadLogs(exportOnlyIfArchiveLogIsAvailable);
        // smartZipDirectory() deleted the log and device information files, so initialize()
        // recreates the device file and remeasures the directory before logging continues.
        initialize();
        if (wasUploadSuccessful) {
            logToConsole(TUBaseLogCode.INFO.low, "TULog", "Logs Uploaded Successfully");
            exportFailCount = 0;
            setPendingExportLogsPref(false);
        } else {
            logToConsole(TUBaseLogCode.WARNING.low, "TULog", "Logs Upload Failed");
            exportFailCount++;
            setPendingExportLogsPref(true);
        }
    }

    /**
     * Sets how many consecutive failed exports are allowed before exporting is
     * turned off for exportWaitingPeriod.
     */
    @SuppressWarnings("unused")
    public void setNumberOfConsecutiveExportsToAttempt(int consecutiveExportsToAttempt) {
        // A value of 0 or less makes shouldExport() turn exporting off on every check.
        this.numberOfConsecutiveExportsToAttempt = consecutiveExportsToAttempt;
    }

    private int getNumberOfConsecutiveExportsToAttempt() {
        return numberOfConsecutiveExportsToAttempt;
    }

    /**
     * Method re-calculates the "set" bool indicating that
     * the limit of allowed memory size has been exceeded. (dir size = 1MB)
     */
    private void refreshHardLimit() {
        // Recomputed from the measured size, so a cleared directory lowers the flag again.
        isHardLimitReached = (logDirectorySize > HARDDIRLIMIT);
    }

    private boolean startUpExport() {
        shouldExport = true;
        return shouldExport;
    }

    /**
     * Run by MyTask when the timer fires; a direct call reopens exporting at once.
     */
    public void resetExportStats() {
        startUpExport();
        exportFailCount = 0;
    }

    /**
     * Whether an export may be attempted now.  After too many consecutive failures
     * exporting is turned off and the export timer is started.
     */
    public boolean shouldExport() {
        // Example with the default limit of 3: after three failed uploads exportFailCount is 3, so
        // the test fails, shutDownExport() turns exporting off and starts the timer, and every
        // call returns false until MyTask resets the count an hour later.
        if (exportFailCount < getNumberOfConsecutiveExportsToAttempt() && shouldExport) {
            return startUpExport();
        }
        return shutDownExport();
    }

    /**
     * Dummy Instance where concludeLogsBlocking runs from background service
     */
    public static class LogRunnableClass implements Runnable {

        @Override
        public void run() {
            // Does nothing if no export was ever queued, since only addMessageLogsToNetworkQueue()
            // sets thisLogger.
            if (thisLogger != null) thisLogger.concludeLogsBlocking();
        }
    }

    /**
     * Runnable that calls parseAndUploadLogs from the network queue
     */
    public class ExportLogRunnable implements Runnable {
        private boolean onlyArchiveAvailable;

        public ExportLogRunnable(boolean exportOnlyIfArchiveLogIsAvailable) {
            this.onlyArchiveAvailable = exportOnlyIfArchiveLogIsAvailable;
        }

        public void run() {
            try {

                // Keeps other export triggers from queueing while this upload runs.
                isExporting = true;

                boolean wasExportSuccessful = parseAndUploadLogs(onlyArchiveAvailable);

                // Zipping deleted the log and device files, so initialize() recreates the device
                // file, as in uploadLogsBlocking().
                initialize();

                /* Indicate that we are no longer exporting */
                isExporting = false;

                if (wasExportSuccessful) {
                    logToConsole(TUBaseLogCode.INFO.low, "TULog", "Logs Uploaded Successfully");

                    exportFailCount = 0;
                } else {
                    logToConsole(TUBaseLogCode.ERROR.low, "TULog", "Logs Failed to Upload Successfully");

                    // Unlike uploadLogsBlocking(), neither outcome records a pending-export
                    // preference.
                    exportFailCount++;
                }
            } catch (Exception e) {
                outputToConsoleLog(e);
            }
        }
    }

    /*
     * Runnable contains details of a single record operation
     */

    public class LogRecorderRunnable implements Runnable {
        /**
         * True for errors or a directory past the soft limit; isError separately controls the
         * persisted error flag.
         */
        private boolean export;

        private boolean isError;
        private List<String> list;

        /*
         * Arg Takes a Boolean to determine whether it should attempt to export logs afterwards;
         */
        public LogRecorderRunnable(List<String> list, boolean export, boolean isError) {
            this.export = export;
            this.isError = isError;
            this.list = list;
        }

        public void run() {
            SentryFileOutputStream fileWritter = null;
            OutputStreamWriter out = null;
            BufferedWriter bufferedWriter = null;

            try {
                // Opens the main log for appending, so each run adds to what earlier runs wrote.
                fileWritter = ConsoleLogger.openTrackedStream(new FileOutputStream(configuration.getMainLogFile(), true), configuration.getMainLogFile(), true);
                out = new OutputStreamWriter(fileWritter, "UTF-8");

                bufferedWriter = new BufferedWriter(out);
                try {
                    // Past the hard limit nothing is written, but the error flag and export below
                    // still run.
                    if (!isHardLimitReached) {
                        /* Save Log Entry on multiple lines */
                        for (int i = 0; i < list.size(); i++) {
                            // Each entry becomes one line, and the size tally grows by the row's
                            // character count including the line feed, so a 40-character entry
                            // adds 41.
                            String row = list.get(i) + "\n";
                            bufferedWriter.write(row);
                            logDirectorySize += row.length();
                        }
                    }
                } catch (Exception e) {
                    outputToConsoleLog(e);
                    // A failed write skips the error flag and the export.
                    return;
                } finally {
                    try {
                        bufferedWriter.close();
                    } catch (Exception ignored) {
                    }
                }

                // The flag is set only after a successful write, so isErrorInLog() matches the
                // file.
                if (isError) setHasErrorPref(true);

                if (export) {
                    // concludeLogs() either clears an empty directory or queues LogRunnableClass
                    // for a WiFi export.
                    concludeLogs();
                }

            } catch (Exception e) {
                outputToConsoleLog(e);
            } finally {
                // The writer chain was closed above; these closes cover a failure before
                // bufferedWriter existed.
                if (fileWritter != null) {
                    try {
                        fileWritter.close();
                    } catch (Exception ignored) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }


        }
    }


    public int getExportFailCount() {
        return exportFailCount;
    }

    public boolean isErrorInLog() {
        return hasError;
    }

    /**
     * Stores whether the log contains error messages, in memory and in the preferences.
     */
    public void setHasErrorPref(boolean isError) {
        // Memory and preference are updated together; initializeErrorField() reads the preference
        // back on construction.
        this.hasError = isError;
        Context cntxt = configuration.getContext();

        if (cntxt != null) {
            try {
                TUConfiguration.setValueFromPreferenceKey(cntxt,
                        "GetHasErrorInLogs",
                        String.valueOf(isError)
                );
            } catch (Exception e) {
                ConsoleLogger.debug(TAG, e.getMessage());
            }
        }
    }

    /**
     * Stores in the preferences whether there are logs waiting to be exported.
     */
    public void setPendingExportLogsPref(boolean hasPendingLogToExport) {
        Context cntxt = configuration.getContext();

        if (cntxt != null) {
            try {
                // Set true whenever an export is deferred or fails, and false after a successful
                // upload or a full clear.
                TUConfiguration.setValueFromPreferenceKey(cntxt,
                        "sharedPreferencePendingExportLogs",
                        String.valueOf(hasPendingLogToExport)
                );
            } catch (Exception e) {
                ConsoleLogger.debug(TAG, e.getMessage());
            }
        }
    }

    /**
     * Checks whether an archived log zip exists in the log directory.
     *
     * @return true if an archived log is available
     */
    public boolean isArchivedLogAvailable() {

        // Get *all* log directory files for checking
        File[] allFiles = configuration.getMainLogDirectory().listFiles();

        if (allFiles == null) return false;

        // Only names containing both "tlog_" and ".zip" count; the export entry points use this to
        // decide whether there is anything to send.
        for (File logFile : allFiles) {
            if (logFile.getName().contains("tlog_")
                    && logFile.getName().contains(".zip")) {
                return true;
            }
        }
        return false;
    }


    private void addMessageLogsToNetworkQueue() {
        // Guard against duplicate calling of this method in application lifecycle
        synchronized (syncExp3) {

            // Nothing happens while an export is running, so no pending flag is set in that case
            // either.
            if (!isExporting) {

                boolean shouldExport = shouldExport();
                boolean onWifi = TUConnectionInformation.isOnWifi(configuration.getContext(), TNAT_INTERNAL_Globals.getConfiguration().enableEthernetAsWiFi);
                boolean allowExport = onWifi && shouldExport;

                if (allowExport) {
                    if (!isExporting) {

                        isExporting = true;   /* Indicate that we are exporting */

                        // Publishes this instance for the static LogRunnableClass before it is
                        // queued.
                        thisLogger = this; // bind to outer class instance
                        String message = "Adding to Queue: Export Logs at time: " + System.currentTimeMillis() + "";
                        logToConsole(TUBaseLogCode.INFO.low, TAG, message);

                        Runnable daemonSubscription = new LogRunnableClass();
                        // The queued job ends in concludeLogsBlocking(), which clears the
                        // isExporting flag set just above.
                        TUNetworkQueue_Controller.acceleratedNetworkOperation(daemonSubscription, "_E_LSDK");
                    }

                } else {
                    String message = "Unable to export at this time";
                    if (!onWifi) {
                        message = "Connect to Wifi To Upload Error Logs";
                    }
                    // Unlike doWifiExport(), this path remembers a declined export in the
                    // preferences.
                    setPendingExportLogsPref(true);

                    logToConsole(TUBaseLogCode.WARNING.low, "TULog", message);
                }
            }
        }

    }

    public File smartZipDirectory() {
        try {

            Writer fileWriter = null;
            File jsonFile = null;

            // Example: a main log at /x/log and time 1000 give a JSON file /x/log_1000 and a zip
            // /x/log_1000.zip.
            String file_path = configuration.getMainLogFile().getAbsolutePath() + "_" + System.currentTimeMillis();

            // Null when device information or messages cannot be loaded; no file is deleted or
            // zipped then.
            JSONObject jObj = getJSONToSend();
            if (jObj == null) {
                return null;
            }

            try {
                // skip JSON file creation if only device information is to be uploaded
                if (isHardLimitReached && !greaterThanZeroMessages(jObj)) {
                    jsonFile = null;
                } else {

                    jsonFile = new File(file_path);
                    fileWriter = new BufferedWriter(new OutputStreamWriter(ConsoleLogger.trackOutputStream(new FileOutputStream(jsonFile), jsonFile), "UTF-8"));
                    fileWriter.write(jObj.toString());

                }
            } catch (Exception e) {
                // Cannot create jsonFile
                if (jsonFile != null && jsonFile.isFile()) {
                    // A half-written JSON file is removed so it is not packaged.
                    if (!jsonFile.delete()) ConsoleLogger.warning(TAG, "Could not delete file");
                }

                outputToConsoleLog(e);
            } finally {
                TUUtilityFunctions.ioStreamSafeClose(fileWriter);
            }

            // The raw log and device files are removed here, so when zipping starts the directory
            // holds only the JSON file and any archive; initialize() must run afterwards to
            // recreate the device file.
            if (!configuration.getMainLogFile().delete()) {
                ConsoleLogger.warning(TAG, "Could not delete main config file");
            }

            if (!configuration.getMainDeviceInfoFile().delete()) {
                ConsoleLogger.warning(TAG, "Could not delete main info file");
            }

            String zipFile_path = file_path + ".zip";
            File zipFile = new File(zipFile_path);

            File oldZipFile = findArchivedLog();

            // An existing archive receives the new JSON file and takes the new timestamped name,
            // so one archive accumulates successive exports; otherwise the whole log directory,
            // now holding the JSON file, is zipped.
            if (oldZipFile != null) {
                TUUtilityFunctions.addFilesToExistingZip(oldZipFile, jsonFile, 0);
                if (!oldZipFile.renameTo(zipFile)) {
                    ConsoleLogger.warning(TAG, "Could not rename oldZipFile");
                }

            } else {

                TUUtilityFunctions.zipDirectory(configuration.getMainLogDirectory(), zipFile);

            }

            // delete files to free up space from main log directory
            if (jsonFile != null && jsonFile.exists() && !jsonFile.delete()) {
                ConsoleLogger.warning(TAG, "Could not delete jsonFile");
            }

            // Null when no zip was produced, which parseAndUploadLogs() treats like an empty
            // export.
            if (!zipFile.exists()) {
                return null;
            }

            return zipFile;

        } catch (IOException e) {
            ConsoleLogger.debug(TAG, "IOException in smartZipDirectory(): " + e.getMessage());
            outputToConsoleLog(e);
            return null;
        } catch (Exception e) {
            ConsoleLogger.debug(TAG, "Exception in smartZipDirectory(): " + e.getMessage());
            outputToConsoleLog(e);
            return null;
        }
    }

    /**
     * Uploads the given zip file.
     *
     * @param zipFile
     * @return true if the upload succeeded
     */
    private boolean uploadZipFile(File zipFile) {
        boolean zipFileResult;

        try {
            // Sends the file with the configuration's context, deployment key and reporting name;
            // any exception counts as a failed upload.
            zipFileResult = TUUploadFile.uploadFile(configuration.getContext(), configuration.getDeploymentKey(), configuration.getSdkReportingName(), zipFile, true);
        } catch (Exception e) {
            outputToConsoleLog(e);
            zipFileResult = false;
        }

        return zipFileResult;
    }

}
