package com.raltatia.sdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import logging.ConsoleLogger;

/**
 * Handles loggers access and wrapped utility methods.
 */
final class TULog
{

    /**
     * Loggers are keyed by SDK reporting name and created at most once per name.
     */
    private static final Map<String, TULogger> theLoggers = new HashMap<>();
    private static TULoggerConfig configuration = null;

    private static TULoggerListener loggerListener = null;

    /**
     * Allows access to TULog utility classes.
     * When a listener is set, utility logs go to it instead of the console.
     */
    public interface TULoggerListener{
        /**
         * Logging callback receiver.
         * @param logId Log ID type from TUBaseLogCode.
         * @param loggerTag Log identifier.
         * @param strMessage Exception log trace message.
         * @param t Related exception stack trace.
         */
        void uLog(int logId, String loggerTag, String strMessage, Exception t);
    }

    private TULog() {}

    public static void concludeLogs() {
        // Does nothing until init has stored a configuration.
        if (TULog.configuration == null) {
            return;
        }

        TULogger logger = TULog.getLogger(TULog.configuration.getSdkReportingName());
        if (logger == null) {
            return;
        }

        logger.concludeLogs();

    }

    public static void exportAndClearLogs() {
        if (TULog.configuration == null) {
            return;
        }

        TULogger logger = TULog.getLogger(TULog.configuration.getSdkReportingName());
        if (logger == null) {
            return;
        }

        logger.exportAndClearLogs();
    }

    /**
     * @param theSdkID the returned logger will be for a specific SDK
     * @return the logger for this theSdkID
     * or null if the logger is not found
     * or if your app is not initialised
     */
    public static TULogger getLogger(String theSdkID) {
        if (theSdkID == null || theSdkID.isEmpty()) {
            return null;
        }

        return theLoggers.get(theSdkID);
    }

    /**
     *
     * Get if there are pending logs files to export from shared preferences.
     *
     * @param ctx Context of the application.
     * @return True or False dependent on if there are pending logs top export.
     */
    public static boolean getPendingExportLogsPref(Context ctx) {
        boolean retVal = false;

        if (ctx != null) {
            try {
                String strVal = TUConfiguration.getValueFromPreferenceKey(ctx, "sharedPreferencePendingExportLogs");
                // Any value other than a case-insensitive "true", or a lookup failure, gives
                // false.
                retVal = Boolean.valueOf(strVal).booleanValue();
            } catch (Exception ignored) {
            }
        }

        return retVal;
    }

    /**
     * @param configuration TULoggerConfig with configuration parameters.
     * @return TULogger Instance for the specified SDK name.
     */
    public static TULogger init(TULoggerConfig configuration) {
        // The configuration is stored before validation, so an invalid one still replaces the
        // previous value and later concludeLogs calls return early.
        TULog.configuration = configuration;

        if (configuration == null || configuration.getSdkReportingName() == null || configuration.getSdkReportingName().isEmpty()) {
            return null;
        }

        String sdkReportingName = configuration.getSdkReportingName();
        // A second init with the same name keeps the first logger and its configuration.
        if (!theLoggers.containsKey(sdkReportingName)) {
            theLoggers.put(sdkReportingName, new TULoggerImpl(configuration));
        }

        return getLogger(sdkReportingName);
    }


    public static void resetLogger() {
        // The stored configuration is left as it is; getLogger returns null until init runs again.
        TULog.theLoggers.clear();
    }


    /**
     * Utility logging hook system.
     * This allow other Framework Utilities to log using TULog TULoggerListener.
     * @param logId Log ID type from TUBaseLogCode
     * @param loggerTag Log identifier.
     * @param strMessage Exception log trace message.
     * @param t Related exception stack trace.
     */
    public static void utilitiesLog(int logId, String loggerTag, String strMessage, Exception t){

        // An installed listener takes every utility log, even when console logging is off.
        if (loggerListener != null){

            loggerListener.uLog(logId,loggerTag,strMessage,t);

        } else if (TULoggerImpl.isConsoleLoggingTurnedOn){

           // Info and debug levels are never written to the console.
           if (TUBaseLogCode.isError(logId)) {
                ConsoleLogger.e(loggerTag, strMessage, t);
            } else if (TUBaseLogCode.isWarning(logId)) {
                ConsoleLogger.w(loggerTag, strMessage, t);
            } else if(TUBaseLogCode.isInfo(logId)){

            }
        }
    }

    public static void warnSystemException(String loggerTag, Exception ex, String baseMsg) {

        // Matched by class name, so the check works without referencing the DeadSystemException
        // class, which older API levels lack.
        if(ex.getClass().toString()
            .contains("DeadSystemException")){

            // Logged as a warning with the full stack trace in the message; other exceptions are
            // logged as errors with only their message.
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, loggerTag, "DeadSystemException thrown: "
                    + baseMsg + Arrays.toString(ex.getStackTrace()),
                    ex);
        }
        else {

            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, loggerTag, "Exception thrown: "
                    + baseMsg + ex.getMessage(),
                    ex);
        }
    }

    public static void setLoggerUtilitiesListener(TULoggerListener listener){
        loggerListener = listener;
    }

}
