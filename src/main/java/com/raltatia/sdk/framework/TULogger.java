package com.raltatia.sdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Extend this class to provide program log logging.
 */
abstract class TULogger {

    public TULogger() {
    }

    /**
     * Log method called for detailed logging purposes.
     * @param logID
     * @param tag
     * @param str
     * @param strMessage
     */
    public abstract void log(int logID, String tag, String str, String strMessage);

    /**
     * Clears the stored logs.
     */
    public abstract void clearLogs(boolean deleteFiles, boolean deleteBuffer);

    /**
     * Concludes the current logs.
     */
    public abstract void concludeLogs();

    /**
     * Blocking variant of concludeLogs().
     */
    public abstract void concludeLogsBlocking();

    /**
     * Exports the logs and clears them.
     */
    public abstract void exportAndClearLogs();


    public int getMaximumNumberOfDailyErrors(Context currentContext) {
        return TUDSCConfiguration.getATuUpdater(currentContext).getMaxDailyErrors();
    }

    // region Extensions

    public final void d(String str, String strMessage)
    {
        log(TUBaseLogCode.DEBUG.low, str, strMessage);
    }

    public final void log(int logID, String str, String strMessage)
    {
        // An empty string stands for no stack trace.
        log(logID, str, strMessage, "");
    }

    public final void e(String str, String strMessage, Throwable t)
    {
        log(TUBaseLogCode.ERROR.low, str, strMessage, t);
    }

    public final void e(String str, String strMessage, String strStackTraceString)
    {
        log(TUBaseLogCode.ERROR.low, str, strMessage, strStackTraceString);
    }

    public final void w(String str, String strMessage)
    {
        log(TUBaseLogCode.WARNING.low, str, strMessage);
    }

    public final void i(String str, String strMessage)
    {
        log(TUBaseLogCode.INFO.low, str, strMessage);
    }

    public final void log(int logID, String str, String strMessage, Throwable throwable)
    {
        // A null throwable goes through the three-argument log, which also ends with an empty
        // stack trace.
        if (throwable == null)
        {
            log(logID, str, strMessage);
        }
        else
        {
            log(logID, str, strMessage, Log.getStackTraceString(throwable));
        }
    }

    // endregion
}
