package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Encapsulates all methods interacting with the NATS QoS Test's Preference
 * storage, providing type safety and more log visibility at centralised
 * location.
 *
 */
class TNAT_SDK_QoSTEST_Preference {
    private static final String TAG = "TNAT_SDK_QoSTEST_Preference";

    /**
     * Every key of every test lives in this one private file, so clearing it drops the quota state
     * of all tests at once.
     */
    private static final String PREFERENCE_FILE = "TUQoSTestsV2";

    // Preferences related to dynamic QoS test quota:
    private static final String PREFERENCE_CURRENT_QUOTA__PREFIX = "TestSizeCurrentQuota:";

    /**
     * Keys are the prefix followed by the test ID, so a test ID of "abc" is stored under
     * "TestSizeLastTestTime:abc".
     */
    private static final String PREFERENCE_LAST_TEST_TIME_PREFIX = "TestSizeLastTestTime:";

    private static final String PREFERENCE_QUOTA_STARTTIME_PREFIX = "TestSizeQuotaStartTime:";

    /**
     * This method clears out the {@link SharedPreferences} that contains data
     * about the {@link TUQoSTest}.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @return {@code true} if the clear was committed without an exception,
     *         {@code false} otherwise.
     */
    public static boolean clearOutPreferences(final Context context) {
        // With no context there is nothing to clear, and the call reports failure rather than
        // throwing.
        if (context == null)
            return false;

        try {
            final SharedPreferences preferences = context
                    .getSharedPreferences(getNATSQoSTestDKPreferenceFile(),
                            Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            // The commit is synchronous and its boolean result is ignored, so true means only that
            // no exception was thrown.
            editor.commit();
            return true;
        } catch (Exception e) {
            // Raising the logger's preference error flag records the failure globally as well as
            // in the log.
            TNAT_SDK_Logger.setIsPreferenceError(true);
            TNAT_SDK_Logger.e(TAG,
                    "Error clearing the QOS Test Preferences", e);
        }
        return false;
    }

    /**
     * Retrieves the total quota used for the QoS Test.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param testID
     *            the unique id of the test to identify it.
     * @param defaultValue
     *            the default value to return if the preference was not found or
     *            exception occurred.
     * @return the total quota used.
     */
    public static long getCurrentQuotaUsedForTest(final Context context, final String testID,
                                                  final long defaultValue) {
        // A test that has never recorded usage returns the caller's default, which the quota
        // filter passes as zero.
        return getNATQoSTestLongPreference(context, PREFERENCE_CURRENT_QUOTA__PREFIX + testID, defaultValue);
    }

    /**
     * Retrieves the last time the {@link TUQoSTest} when this quota started.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param testID
     *            the unique id of the test to identify it.
     * @param defaultValue
     *            the default value to return if the preference was not found or
     *            exception occurred.
     * @return the time the {@link TUQoSTest} started, in milliseconds.
     */
    public static long getLastTestTimeForTest(final Context context, final String testID,
                                              final long defaultValue) {
        return getNATQoSTestLongPreference(context, PREFERENCE_LAST_TEST_TIME_PREFIX + testID, defaultValue);
    }

    /**
     * The may be used to retrieve a long value;
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param key
     *            the key of the preference.
     * @param defaultValue
     *            the default value to return if the preference was not found or
     *            exception occurred.
     * @return the stored value, or the default value.
     */
    private static long getNATQoSTestLongPreference(final Context context, final String key,
                                                   final long defaultValue) {
        // A null context yields the default value, so callers cannot tell a missing context from
        // an unset key.
        if (context == null)
            return defaultValue;

        try {
            final SharedPreferences preferences = context
                    .getSharedPreferences(getNATSQoSTestDKPreferenceFile(),
                            Context.MODE_PRIVATE);
            // If the key holds a value that is not a long, getLong throws and the catch below
            // returns the default.
            return preferences.getLong(key, defaultValue);
        } catch (Exception e) {
            final String message = "Error getting the " + key + " preference";
            TNAT_SDK_Logger.setIsPreferenceError(true);
            TNAT_SDK_Logger.e(TAG, message, e);
        }
        return defaultValue;
    }

    /**
     * Retrieves the time the 30 day monthly quota for the {@link TUQoSTest} was
     * started.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param testID
     *            the unique id of the test to identify it.
     * @param defaultValue
     *            the default value to return if the preference was not found or
     *            exception occurred.
     * @return the current time when the quota starts, in milliseconds.
     */
    public static long getStartOFQuotaForTest(final Context context, final String testID,
                                              final long defaultValue) {
        return getNATQoSTestLongPreference(context, PREFERENCE_QUOTA_STARTTIME_PREFIX + testID, defaultValue);
    }

    /**
     * This method is responsible for removing dynamic config preferences.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param uniqueID
     *            the unique ID for each test.
     *
     */
    public static void removeDynamicConfigPreferences(Context context,
                                                      String uniqueID) {
        final String preferenceTestQuotaStartTime = PREFERENCE_QUOTA_STARTTIME_PREFIX + uniqueID;
        final String preferenceTestLastTestTime = PREFERENCE_LAST_TEST_TIME_PREFIX + uniqueID;
        final String preferenceTestCurrentQuota = PREFERENCE_CURRENT_QUOTA__PREFIX + uniqueID;
        // A null context throws inside this try and is only logged, unlike the other methods,
        // which check for null first.
        try {
            SharedPreferences prefs = context.getSharedPreferences(getNATSQoSTestDKPreferenceFile(),
                    Context.MODE_PRIVATE);
            // All three keys are checked before any removal, so each removal is decided on the
            // stored state at entry.
            final boolean needToRemoveQuotaStartTime = prefs
                    .contains(preferenceTestQuotaStartTime);
            final boolean needToRemoveLastTestTime = prefs.contains(preferenceTestLastTestTime);
            final boolean needToRemoveCurrentQuota = prefs.contains(preferenceTestCurrentQuota);
            // Each removal is committed on its own, so a failure part way through leaves the
            // earlier keys already removed.
            if (needToRemoveQuotaStartTime) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.remove(preferenceTestQuotaStartTime);
                prefsEditor.commit();
            }
            if (needToRemoveLastTestTime) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.remove(preferenceTestLastTestTime);
                prefsEditor.commit();
            }
            if (needToRemoveCurrentQuota) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.remove(preferenceTestCurrentQuota);
                prefsEditor.commit();
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.setIsPreferenceError(true);
            TNAT_SDK_Logger.e(TAG, "Error removing preferences", e);
        }
    }

    /**
     * Gets the name of NATSQoSTest's preference file.
     *
     * @return the name of NATS's QoS Test DK preference file.
     */
    public static String getNATSQoSTestDKPreferenceFile() {
        // Every reader and writer in this class opens the file through this name, so changing it
        // orphans all stored quota data.
        return PREFERENCE_FILE;
    }

    /**
     * Sets the total quota used for the QoS Test as a long preference.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param testID
     *            the unique id of the test to identify it.
     * @param value
     *            the value to persist.
     * @return {@code true} if the preference was committed without an
     *         exception, {@code false} otherwise.
     */
    public static boolean setCurrentQuotaUsedForTest(final Context context, final String testID, final long value) {
        return setNATQoSTestLongPreference(context, PREFERENCE_CURRENT_QUOTA__PREFIX + testID, value);
    }

    /**
     * Sets the last time, got with {@link System#currentTimeMillis()} when a
     * {@link TUQoSTest} started.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param testID
     *            the unique id of the test to identify it.
     * @param value
     *            the time got with {@link System#currentTimeMillis()} when a
     *            test started.
     * @return {@code true} if the preference was committed without an
     *         exception, {@code false} otherwise.
     */
    public static boolean setLastTestTimeForTest(final Context context, final String testID, final long value) {

        // The delta filter reads this value back and treats a missing value as zero, meaning the
        // test has never run.
        return setNATQoSTestLongPreference(context, PREFERENCE_LAST_TEST_TIME_PREFIX + testID, value);
    }

    /**
     * Sets a long preference for NATS QoS Test's shared preferences.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param key
     *            the key of the preference.
     * @param value
     *            the preference to set.
     * @return {@code true} if the settings operation was successful,
     *         {@code false} otherwise.
     */
    private static boolean setNATQoSTestLongPreference(final Context context, final String key, final long value) {
        if (context == null) {
            return false;
        }
        try {
            final SharedPreferences preferences = context
                    .getSharedPreferences(getNATSQoSTestDKPreferenceFile(),
                            Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();

            editor.putLong(key, value);
            // The commit result is ignored, so true means only that no exception was thrown.
            editor.commit();
            return true;
        } catch (Exception e) {
            final String message = "Error setting the " + key + " Preference with: " + value;
            TNAT_SDK_Logger.setIsPreferenceError(true);

            // Unlike the other error paths, this logs at the low error level instead of through
            // the error method.
            TNAT_SDK_Logger.log(TUBaseLogCode.ERROR.low, TAG, message, e);
        }
        return false;
    }

    /**
     * Sets the time the 30 day monthly quota for the {@link TUQoSTest} was
     * started.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param testID
     *            the unique id of the test to identify it.
     * @param value
     *            the current time when the quota starts, in milliseconds.
     * @return {@code true} if the preference was committed without an
     *         exception, {@code false} otherwise.
     */
    public static boolean setStartOFQuotaForTest(final Context context, final String testID, final long value) {
        return setNATQoSTestLongPreference(context, PREFERENCE_QUOTA_STARTTIME_PREFIX + testID, value);
    }

}
