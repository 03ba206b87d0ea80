/*
 * Wraps one SharedPreferences file opened in private mode with typed get and set helpers, and
 * names each stored value with a key starting "nat_". Setters use commit(), so a value is written
 * before the setter returns and the next getter in the same process sees it.
 * clearNATDSCPreferences relies on that prefix, deleting every key without it and keeping these.
 * The generic typed methods accept any key, so other values can share the same file.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;


/**
 * The SDK's own stored settings and run state, kept in one private preference file. Every getter
 * returns its default when nothing has been stored.
 */
class TNAT_INTERNAL_Preference {
    /**
     * Every method opens this one file, so renaming it would leave earlier values behind in the
     * old file.
     */
    private static final String NAT_PREFERENCE_FILE = "TNAT_SDK_PREFERENCES";
    /**
     * Run status string; getSDKStatus returns "NOT_STARTED" until setSDKRunStatus stores one.
     */
    private static final String SDK_STATUS = "nat_sdk_status";
    private static final String PENDING_EXPORT = "nat_pending_export";
    private static final String DB_FAILURE = "nat_db_failure";
    private static final String ARCHIVING = "nat_archiving_in_progress";
    /**
     * An int counter, 0 when unset. LAST_ERROR_COUNT_TIMER keeps a long time beside it, also 0
     * when unset.
     */
    private static final String ERROR_COUNT = "nat_error_count";
    private static final String LAST_ERROR_COUNT_TIMER = "nat_last_error_count_timer";
    /**
     * Export bookkeeping: the last time and last attempt are longs, and last-failed and
     * first-success-after-fail are booleans, all defaulting to 0 or false.
     */
    private static final String LAST_EXPORT_TIME = "nat_last_export_time";
    private static final String LAST_EXPORT_ATTEMPT = "nat_last_export_attempt";
    private static final String LAST_EXPORT_FAILED = "nat_last_export_failed";
    private static final String FIRST_SUCCESS_AFTER_FAIL = "nat_first_success_after_fail";
    private static final String KILL_FLAG = "nat_kill_flag";
    private static final String INSTALL_TIMESTAMP = "nat_install_timestamp";
    private static final String LAST_DK_CHECK = "nat_last_dk_check";
    private static final String LAST_PASSIVE_TEST = "nat_last_passive_test";
    /**
     * Two int counters for location server-response and throughput tests, both 0 when unset.
     */
    private static final String LOCATION_SR_COUNTER = "nat_location_sr_counter";
    private static final String LOCATION_TP_COUNTER = "nat_location_tp_counter";
    private static final String DB_CLEANUP_PENDING = "nat_db_cleanup_pending";
    /**
     * The resettable id, read with the default device id as its fallback.
     */
    private static final String RESETTABLE_ID = "nat_resettable_id";

    static String getNATSDKPreferenceFile() { return NAT_PREFERENCE_FILE; }

    /**
     * Looked up on each call; Android hands back the same cached instance for a given file name,
     * so repeated calls are cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAT_PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    static int getNATIntPreference(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    static boolean setNATIntPreference(Context context, String key, int value) {
        // commit() blocks on the disk write and returns its success, which this setter passes on.
        return prefs(context).edit().putInt(key, value).commit();
    }

    static long getNATLongPreference(Context context, String key) {
        // Two-argument form, in which an unset key reads as 0.
        return getNATLongPreference(context, key, 0L);
    }

    static long getNATLongPreference(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    static boolean setNATLongPreference(Context context, String key, long value) {
        return prefs(context).edit().putLong(key, value).commit();
    }

    static boolean getNATBooleanPreference(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    static boolean setNATBooleanPreference(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    static String getNATStringPreference(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    static boolean setNATStringPreference(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    /** Clears the settings a DSC wrote, keeping the run state of this SDK. */
    static void clearNATDSCPreferences(Context context) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor edit = p.edit();
        // getAll gives a snapshot of every key. Removals collect on the editor and take effect
        // only at the commit below.
        for (String key : p.getAll().keySet()) {
            // For example, with keys nat_kill_flag and timeout, only timeout is removed, so every
            // key named in this class survives.
            if (!key.startsWith("nat_")) edit.remove(key);
        }
        // A single commit applies all removals, and its result is not checked.
        edit.commit();
    }

    static void setSDKRunStatus(Context context, String status) { setNATStringPreference(context, SDK_STATUS, status); }

    /**
     * The default marks an SDK that never stored a status.
     */
    static String getSDKStatus(Context context) { return getNATStringPreference(context, SDK_STATUS, "NOT_STARTED"); }

    static void setPendingExportFlagPreference(Context context, boolean value) { setNATBooleanPreference(context, PENDING_EXPORT, value); }

    static boolean getPendingExportFlagPreference(Context context) { return getNATBooleanPreference(context, PENDING_EXPORT, false); }

    static void setDBFailureFlag(Context context, boolean value) { setNATBooleanPreference(context, DB_FAILURE, value); }

    static boolean getDBFailureFlag(Context context) { return getNATBooleanPreference(context, DB_FAILURE, false); }

    static void setArchivingInProgressPreference(Context context, boolean value) { setNATBooleanPreference(context, ARCHIVING, value); }

    static boolean getArchivingInProgressPreference(Context context) { return getNATBooleanPreference(context, ARCHIVING, false); }

    static int getErrorCount(Context context) { return getNATIntPreference(context, ERROR_COUNT, 0); }

    /** Stores the count and returns the count now stored. */
    static int setErrorCount(Context context, int count) {
        // Returns what a fresh read gives, so the caller gets the count actually held rather than
        // its own argument.
        setNATIntPreference(context, ERROR_COUNT, count);
        return getErrorCount(context);
    }

    static long getLastErrorCountTimer(Context context) { return getNATLongPreference(context, LAST_ERROR_COUNT_TIMER, 0L); }

    static void setLastErrorCountTimer(Context context, long time) { setNATLongPreference(context, LAST_ERROR_COUNT_TIMER, time); }

    static long getLastExportTimePreference(Context context) { return getNATLongPreference(context, LAST_EXPORT_TIME, 0L); }

    static void setLastExportTimePreference(Context context, long time) { setNATLongPreference(context, LAST_EXPORT_TIME, time); }

    static long getLastExportAttemptPreference(Context context) { return getNATLongPreference(context, LAST_EXPORT_ATTEMPT, 0L); }

    static void setLastExportAttemptPreference(Context context, long time) { setNATLongPreference(context, LAST_EXPORT_ATTEMPT, time); }

    static boolean getLastExportFailedPreference(Context context) { return getNATBooleanPreference(context, LAST_EXPORT_FAILED, false); }

    static void setLastExportFailedPreference(Context context, boolean value) { setNATBooleanPreference(context, LAST_EXPORT_FAILED, value); }

    static boolean getIsFromFirstSuccessfulExportAfterFail(Context context) { return getNATBooleanPreference(context, FIRST_SUCCESS_AFTER_FAIL, false); }

    static void setIsFromFirstSuccessfulExportAfterFail(Context context, boolean value) { setNATBooleanPreference(context, FIRST_SUCCESS_AFTER_FAIL, value); }

    static boolean getKillFlag(Context context) { return getNATBooleanPreference(context, KILL_FLAG, false); }

    static void setKillFlag(Context context, boolean value) { setNATBooleanPreference(context, KILL_FLAG, value); }

    /**
     * Stamps System.currentTimeMillis() on every call, so a later call overwrites the first stamp.
     */
    static void setSDKInstallTimestamp(Context context) { setNATLongPreference(context, INSTALL_TIMESTAMP, System.currentTimeMillis()); }

    static long getLastTimeDKPreferenceChecked(Context context) { return getNATLongPreference(context, LAST_DK_CHECK, 0L); }

    static void setLastTimeDKPreferenceChecked(Context context, long time) { setNATLongPreference(context, LAST_DK_CHECK, time); }

    /** The time of the last passive test, in the unit the caller stored. */
    static long getLastPassiveTestCounter(Context context) { return getNATLongPreference(context, LAST_PASSIVE_TEST, 0L); }

    /**
     * Unlike most setters here, this one returns commit()'s result to the caller.
     */
    static boolean setLastPassiveTestTime(Context context, long time) { return setNATLongPreference(context, LAST_PASSIVE_TEST, time); }

    static int getLastLocationServerResponseTestCounter(Context context) { return getNATIntPreference(context, LOCATION_SR_COUNTER, 0); }

    static void setLastLocationServerResponseTestCounter(Context context, int counter) { setNATIntPreference(context, LOCATION_SR_COUNTER, counter); }

    static int getLastLocationThroughputTestCounter(Context context) { return getNATIntPreference(context, LOCATION_TP_COUNTER, 0); }

    static void setLastLocationThroughputTestCounter(Context context, int counter) { setNATIntPreference(context, LOCATION_TP_COUNTER, counter); }

    static boolean getDBCleanupPending(Context context) { return getNATBooleanPreference(context, DB_CLEANUP_PENDING, false); }

    static void setDBCleanupPending(Context context, boolean value) { setNATBooleanPreference(context, DB_CLEANUP_PENDING, value); }

    /** The resettable id the app passed on (TNAT_EXTERNAL_Preference); the default id before that. */
    static String getResettableId(Context context) {
        // The fallback is fetched from T_StaticDefaultValues on each read, so nothing is stored
        // until setResettableId runs.
        return getNATStringPreference(context, RESETTABLE_ID, T_StaticDefaultValues.getDefaultDeviceID());
    }

    static void setResettableId(Context context, String resettableId) {
        // Passing null removes the entry, so getResettableId falls back to the default again.
        setNATStringPreference(context, RESETTABLE_ID, resettableId);
    }
}
