package com.raltatia.sdk.framework;

import android.os.DeadObjectException;

/**
 * Static-only logging facade that counts errors against a daily budget and stops the SDK once the
 * budget is used up.
 */
class TNAT_SDK_Logger
{

    // error budget per day (24 hours)
    private static final int errorDayPeriod = 1;
    // we need this flag to know when to shutdown the lib
    private static boolean   isShutdown = false;
    /**
     * When set, the next tracked error stops the SDK at once, without checking the daily count or
     * its expiry.
     */
    private static boolean isPreferenceError = false;
    
    private static TULogger logger;

    /**
     * Set once a dead object error has been seen; further ones are not tracked until the logger is set again
     */
    private static boolean isDeadObjectException = false;

    public TNAT_SDK_Logger() {}

    public static void d(String tag, String logstring)
    {
        // Every public entry point returns early until the logger is initialized, so nothing is
        // logged or counted before then.
        if( !TNAT_INTERNAL_Globals.isLoggerInitialized() )
        {
            return;
        }
        getLogger().d(tag, logstring);
    }

    /**
     * @param tag tag to be used for logging
     * @param logstring message to be used for logging
     * @param exceptionString the exception string
     * @return true if error was tracked, false otherwise
     */
    public static boolean e( String tag, String logstring, String exceptionString )
    {
        if( !TNAT_INTERNAL_Globals.isLoggerInitialized() )
        {
            return false;
        }


        // The first dead object or dead system error since setLogger is tracked like any other;
        // later ones are only logged as low warnings and return false.
        if ( exceptionString != null && ( exceptionString.contains( "DeadSystemException" ) || exceptionString.contains( "DeadObjectException" ) ) )
        {
            if(!bypassErrorOnSystemUICrash(true))
            {
                getLogger().log(TUBaseLogCode.WARNING.low, tag, logstring, exceptionString );
                return false;
            }
        }

        // Error tracking runs before logging, so the count shown in the tag already includes this
        // error.
        boolean killswitch = trackError(tag, logstring);

        // Once the budget is exhausted the error is not logged, and true is returned so callers
        // know the SDK was stopped.
        if(!killswitch)
        {
            int num_err = TNAT_INTERNAL_Preference.getErrorCount( TNAT_INTERNAL_Globals.getContext() );

            getLogger().e(tag + ": " + num_err, logstring, exceptionString);
        }

        return killswitch;
    }

    /**
     * Gets current global Logger or initialize a new Logger
     * @return logger object
     */
    private static TULogger getLogger() {
        // Reads the field once into a local so a concurrent setLogger cannot swap it between the
        // null check and the return.
        TULogger logger = TNAT_SDK_Logger.logger;
        if(logger != null){
            return logger;
        }
        // Recurses on the assumption that setupLogging assigns a logger through setLogger; if it
        // never does, this recursion does not end.
        TNAT_SDK_Helper.setupLogging();
        return getLogger();
    }

    /**
     * Gets the maximum error count allowed
     * @return maximum error count
     */
    public static int getMaxErrorCount() {
        int maximumNumberOfDailyErrors = getLogger().getMaximumNumberOfDailyErrors(TNAT_INTERNAL_Globals.getContext());
        // Both Integer.MIN_VALUE and the default error code mean no configured limit, so the
        // default daily count is used instead.
        return (maximumNumberOfDailyErrors == Integer.MIN_VALUE || maximumNumberOfDailyErrors == T_StaticDefaultValues.getDefaultErrorCode())
                ? T_StaticDefaultValues.getDefaultDailyErrorCount()
                : maximumNumberOfDailyErrors;

    }

    /**
     * Returns the error count expiration period
     * @return day period that expires an error count
     */
    public static int getErrorDayPeriod() {
        return errorDayPeriod;
    }

    public static boolean hasCountTimeExpired(long now)
    {
        long lastCheckPoint = TNAT_INTERNAL_Preference.getLastErrorCountTimer(TNAT_INTERNAL_Globals.getContext());

        // 86400000 ms per day
        return now >= (getErrorDayPeriod() * 86400000L + lastCheckPoint);
    }

    public static void i( String tag, String logstring )
    {
        if( !TNAT_INTERNAL_Globals.isLoggerInitialized() )
        {
            return;
        }
        getLogger().i(tag, logstring);
    }

    public static int incrementErrorCount()
    {
        int runLength = TNAT_INTERNAL_Preference.getErrorCount(TNAT_INTERNAL_Globals.getContext());
        //increment error count
        runLength =  runLength + 1;
        // Returns whatever setErrorCount reports as stored, so callers compare the persisted count
        // with the limit.
        runLength = TNAT_INTERNAL_Preference.setErrorCount( TNAT_INTERNAL_Globals.getContext(), runLength);
        return runLength;
    }

    public static boolean log(int logCode, String tag, String logstring, Throwable exception)
    {
        if( !TNAT_INTERNAL_Globals.isLoggerInitialized() )
        {
            return false;
        }

        // A DeadObjectException is handled normally only the first time since setLogger; repeats
        // are logged at debug level and never counted.
        if (bypassErrorOnSystemUICrash(exception instanceof DeadObjectException))
        {
            boolean killswitch = false;
            // Only error-level codes use up the daily budget; other codes are logged without being
            // counted.
            if (TUBaseLogCode.isError(logCode))
            {
                killswitch = trackError(tag, logstring);
            }

            if(!killswitch)
            {
                if (TUBaseLogCode.isError(logCode)){
                    int num_err = TNAT_INTERNAL_Preference.getErrorCount(TNAT_INTERNAL_Globals.getContext());
                    tag = tag + ": " + num_err;
                }

                getLogger().log(logCode, tag, logstring, exception);

                // A database failure found in the exception is passed on so the helper can react
                // to it beyond logging.
                if (exception != null)
                {
                    TUDBError dbError = TUUtilityFunctions.getDBError(exception);
                    if (dbError != TUDBError.NOT_DB_ERROR)
                    {
                        TNAT_SDK_Helper.handleDBFailure(dbError);
                    }
                }
            }

            return killswitch;
        }
        else
        {
            getLogger().log(TUBaseLogCode.DEBUG.low, tag, logstring, exception);
        }
        return false;
    }

    /**
     * Method to determine if a crash happened with the system UI, i.e. 'DeadSystemException' and 'DeadObjectException' and prevent the crash from being tracked
     * @return false if such a crash was already seen since the logger was set
     */
    public static boolean bypassErrorOnSystemUICrash(boolean hasAnErrorHappenedWithinSeconds)
    {
        // Passing false always returns true and leaves the flag unchanged; passing true returns
        // true only the first time.
        if (hasAnErrorHappenedWithinSeconds)
        {
            if( isDeadObjectException )
            {
                return false;
            }

            isDeadObjectException = true;
        }

        return true;
    }


    public static void resetCurrentTime(long now)
    {
        TNAT_INTERNAL_Preference.setLastErrorCountTimer( TNAT_INTERNAL_Globals.getContext(), now);
    }


    public static int resetErrorCount()
    {
        return TNAT_INTERNAL_Preference.setErrorCount( TNAT_INTERNAL_Globals.getContext(), 0 );
    }

    public static boolean resetErrorCountTrackingIfExpired(long now)
    {
        boolean hasCountTimeExpired =  hasCountTimeExpired(now);
        if (hasCountTimeExpired)
        {
            // Expiry clears the in-memory shutdown flag, the stored kill flag and the count, and
            // moves the checkpoint to now, so a new day starts with a full budget.
            setIsShutdown(false);
            resetCurrentTime(now);
            resetErrorCount();

            TNAT_INTERNAL_Preference.setKillFlag(TNAT_INTERNAL_Globals.getContext(), false);
        }
        return hasCountTimeExpired;
    }

	public static void setLogger(TULogger logger){
        TNAT_SDK_Logger.logger = logger;
        setLoggerUtilitiesListener();
        // Clearing the flag lets the next dead object error be tracked again under the new logger.
        isDeadObjectException = false;
	}

    private static void setLoggerUtilitiesListener(){
        TULog.setLoggerUtilitiesListener(new TULog.TULoggerListener() {
            @Override
            public void uLog(int logCode, String tag, String logstring, Exception exception) {
                // Routes utility-layer log calls through this class so their errors count against
                // the same budget.
                TNAT_SDK_Logger.log( logCode, tag, logstring, exception);
            }
        });
    }


    /**
     * Tracks error and if maxcount is reached then shuts down the app
     * @param tag tag for log if error count reached or SDK kill flag isShutdown is not set
     * @param logstring log message if error count reached or SDK kill flag isShutdown is not set
     * @return true if maxcount reached, otherwise false
     */
    private static boolean trackError(String tag, String logstring){
        long now = System.currentTimeMillis();
        // only do a check if the SDK kill flag isShutdown is set to false
        if(!getIsShutDown())
        {
            // IF the error that trigger this call is a preference error THEN
            // kill the test right away, do not check for expiry or anything
            if(getIsPreferenceError()){
                // Uses the field directly, so a logger must already have been set through
                // setLogger.
                logger.w(tag, logstring);
                TNAT_SDK_Helper.stop(false, false, true, false);
                return true;
            }else {
                // The expiry check comes before incrementing so that an error in a new day starts
                // counting from zero.
                resetErrorCountTrackingIfExpired(now);
                // When the count reaches the maximum, for example the 10th error with a limit of
                // 10, the flags are set and the SDK is fully stopped.
                if (incrementErrorCount() >= getMaxErrorCount()) {
                    // Failures while setting flags or stopping are ignored so that logging never
                    // throws to its caller.
                    try {
                        setIsShutdown(true);
                        TNAT_INTERNAL_Preference.setKillFlag(TNAT_INTERNAL_Globals.getContext(), true);
                    } catch (Exception exception) {
                        // ignored
                    }
                    try {
                        TNAT_SDK_Helper.fullStop(false, false);
                    } catch (TUException e) {
                        // ignored
                    }
                }
            }

        }
        return getIsShutDown();
    }

    /**
     * Gets is Preference Error
     * @return is SDK shutdown preference error flag
     */
    private static boolean getIsPreferenceError(){
        return isPreferenceError;
    }

    /**
     * Gets is SDK shutdown
     * @return is SDK shutdown flag
     */
    private static boolean getIsShutDown(){
        return isShutdown;
    }

    public static void setIsPreferenceError(boolean isPreferenceError)
    {
        TNAT_SDK_Logger.isPreferenceError = isPreferenceError;
    }

    public static void w( String tag, String logstring )
    {
        if( !TNAT_INTERNAL_Globals.isLoggerInitialized() )
        {
            return;
        }

        getLogger().w(tag, logstring);
    }

    public static boolean e(String tag, String logstring, Throwable exception)
    {
        if( !TNAT_INTERNAL_Globals.isLoggerInitialized() )
        {
            return false;
        }

        // Throws NullPointerException if exception is null; the non-short-circuit OR evaluates
        // both checks.
        if (bypassErrorOnSystemUICrash(exception instanceof DeadObjectException | exception.getClass().toString().contains("DeadSystemException")))
        {
            boolean killswitch = trackError(tag, logstring);

            if(!killswitch)
            {
                int num_err = TNAT_INTERNAL_Preference.getErrorCount(TNAT_INTERNAL_Globals.getContext());

                // Logs only while under the budget, with the current error count appended to the
                // tag.
                getLogger().e(tag + ": " + num_err, logstring, exception);

                TUDBError dbError = TUUtilityFunctions.getDBError(exception);
                if (dbError != TUDBError.NOT_DB_ERROR)
                {
                    TNAT_SDK_Helper.handleDBFailure(dbError);
                }
            }

            return killswitch;
        }
        else
        {
            getLogger().log(TUBaseLogCode.WARNING.low, tag, logstring, exception);
        }

        return false;
    }


    public static void setIsShutdown(boolean isShutdown){
        TNAT_SDK_Logger.isShutdown = isShutdown;
    }
}
