/*
 * Keeps SDK state in two SharedPreferences files named from the app's package: a configuration
 * file, used whenever no file name is passed, and a multi-SDK file holding the coordination data
 * that several SDK copies in one app share. The generic string, boolean and long accessors near
 * the end hold the null-context guards and the synchronous commit writes; the typed getters and
 * setters above them are thin wrappers that choose a key and a file. Lists of SDK ids are stored
 * as comma-separated strings, written by turnListToCSV and read back by getArrayListFromString.
 * The chipset string and the SIM manager are cached in static fields, filled on first use and
 * shared by every caller in the process.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Collection;

class TUConfiguration {
    private static final String TAG = "TUConfiguration";
    /**
     * Appended to the package name, so an app "com.example.app" gets the file
     * "com.example.app:Configuration".
     */
    private static final String sharedPreferenceConfigFile = ":Configuration";

    /**
     * Null until getDeviceChipsetInfo first finds a value; after that it is returned without
     * touching preferences.
     */
    private static String chipset;

    /**
     * Created lazily by getSimConfiguration and replaced outright by each setSimConfiguration
     * call.
     */
    private static TUSimManager simConfiguration = null;

    private static final String sharedPreferenceMultiSDKFile = "MultiSDKPrefsFileName";

    /**
     * The accessors in this class read and write these eight keys in the multi-SDK file, not the
     * configuration file.
     */
    protected static final String sharedPreferenceInitializingSDK = "InitializingSDKPref";
    protected static final String sharedPreferenceLastRunningSDKId = "LastRunningSDKIdPref";
    protected static final String sharedPreferenceLastRunningSDKName = "LastRunningSDKNamePref";
    protected static final String sharedPreferenceLastFailTime = "com.default.Last_SDK_Fail_Time";
    protected static final String sharedPreferenceInitSDKIdList = "InitializationSDKIdList";
    protected static final String sharedPreferencePrioritySDKIdList = "PrioritySDKIdList";
    protected static final String sharedPreferenceSortedPriorityIdList = "SortedPriorityIdList";
    protected static final String sharedPreferenceLastRunningSDKBehaviorTime = "LAST_RUNNING_SDK_BEHAVIOR_TIME";

    @Deprecated
    protected static final String sharedPreferenceVersionNameAndCode = "VersionNameAndVersionCode";


    protected static final String sharedPreferenceDeviceID = "DeviceID";
    protected static final String sharedPreferenceDeviceIDCreationDate = "DeviceCreationDate";
    @Deprecated
    protected static final String sharedPreferenceAppSDKTargetVersion = "AppSDKTargetVersion";
    protected static final String sharedPreferenceDeploymentKeyChecked = "DeploymentKey";
    protected static final String sharedPreferenceHasErrorInLogs = "GetHasErrorInLogs";
    protected static final String sharedPreferenceDeploymentKeyCheckTimeInSec = "DK_LAST_TIME";
    protected static final String sharedPreferenceGetDKFromKeyRetryAttempts = "GetDKFromKeyRetryAttempts";
    protected static final String sharedPreferenceDeploymentKeyRetrieved = "lastKnownDKKey";
    protected static final String sharedPreferenceGetDKExpirationTime = "GetDKExpirationTime";
    protected static final String sharedPreferenceDeploymentKeyExplicitlyFailed = "GetDKExpired";
    protected static final String sharedPreferenceDKValidationRetryAttempts = "DKRetryAttempts";
    protected static final String sharedPreferenceTimeToleranceFailure = "TimeToleranceFailure";
    protected static final String sharedPreferenceDSCExpiryTimeKey = "LastDSCExpiryTime";
    protected static final String sharedPreferenceSignatureKey = "LastSuccessfulDSCSignature";
    protected static final String sharedPreferenceLastAPIKey = "lastApiKey";
    protected static final String sharedPreferenceLastFileHash = "export_hash";
    protected static final String sharedPreferencePendingExportLogs = "sharedPreferencePendingExportLogs";
    static final String sharedPreferenceCurrentMonthlyCellUsageKey = "CurrentMonthlyCellUsage";
    static final String sharedPreferenceCurrentMonthlyCellUsageVIDEOKey = "CurrentMonthlyCellUsageVIDEO";
    static final String sharedPreferenceCurrentMonthlyWifiUsageKey = "w_limit_0";
    static final String sharedPreferenceCurrentMonthlyWifiUsageVIDEOKey = "w_limit_1";
    static final String sharedPreferenceMonthlyActiveTestQuotaStartTimeKey = "MonthlyCellQuotaStartTime";
    static final String sharedPreferenceMonthlyQuotaVIDEOStartTimeKey = "MonthlyCellQuotaVidStartTime";
    protected static final String sharedPreferenceSDKVersion = "sdk_vrs";
    protected static final String sharedPreferenceSDKInstallTime = "com.default.SDK_INSTALL_TIME";
    protected static final String REFERRER_KEY = "com.default.r1";
    protected static final String DATA_COLLECTION_ENABLED = "com.default.dce";
    protected static final String API_KEY = "com.default.apikey";
    protected static final String sharedPreferenceAppStateTimeKey = "dev_config_3";
    protected static final String sharedPreferencesLastCellReportTime = "sharedPreferencesLastCellReportTime";
    protected static final String sharedPreferencesLastWiFiReportTime = "sharedPreferencesLastWiFiReportTime";
    protected static final String sharedPreferencesChipset = "dev_config_0";
    protected static final String sharedPreferencesDscHash = "dev_config_1";
    protected static final String sharedPreferencesLastDailyCheckinTime = "sharedPreferencesLastDailyCheckinTime";

    protected static final String sharedPreferencesStringParam = "app_config0";

    public TUConfiguration() {}

    /**
     * Joins items in list order with bare commas, e.g. ["3","7"] gives "3,7" and an empty list
     * gives "". An item that itself contains a comma comes back as two items from
     * getArrayListFromString.
     */
    public static String turnListToCSV(ArrayList<String> listOfIDs) {
        String csv = "";
        boolean first = true;
        for (String item : listOfIDs) {
            if (first) {
                first = false;
                csv = item;
            } else {
                csv += "," + item;
            }
        }
        return csv;
    }


    /**
     * Looks in the static cache, then the configuration file, then TUDeviceInfo, and saves the
     * hardware result so later processes can skip the device query. If TUDeviceInfo returns null,
     * the cache stays null and the next call runs the whole lookup again.
     */
    public static String getDeviceChipsetInfo(Context ctx) {
        if (chipset == null) {
            chipset = getDeviceChipsetPreference(ctx);
            if (chipset == null) {
                chipset = TUDeviceInfo.getChipset();
                setDeviceChipsetPreference(ctx, chipset);
            }
        }
        return chipset;
    }

    private static void setDeviceChipsetPreference(Context ctx, String chipset) {
        setValueFromPreferenceKey(ctx, sharedPreferencesChipset, chipset);
    }

    private static String getDeviceChipsetPreference(Context ctx) {
        return getValueFromPreferenceKey(ctx, sharedPreferencesChipset);
    }

    /**
     * Each of these SIM queries goes through getSimConfiguration, so the first one creates the
     * shared TUSimManager.
     */
    public static TU_SIM_Config getDataSIM(Context ctx) {
        return getSimConfiguration(ctx).getDataSIM();
    }

    public static String getAllSIMInformation(Context ctx) {
        return getSimConfiguration(ctx).getAllSIM();
    }

    public static int getSlotCount(Context context) {
        return getSimConfiguration(context).getSlotCount();
    }

    /**
     * Read from the multi-SDK file, so every SDK copy in the app sees the same install time. It
     * returns 0 when the key is absent or the preference read throws.
     */
    public static Long getSDKInstallTime(Context ctx) {
        String stringTime;
        try {
            stringTime = getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), sharedPreferenceSDKInstallTime);
            if (stringTime == null) {
                return 0L;
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Error getting SDK Install time: " + e.getMessage());
            return 0L;
        }
        return Long.valueOf(stringTime);
    }

    /**
     * Stored as a decimal string, which getSDKInstallTime parses back with Long.valueOf.
     */
    public static void setSDKInstallTime(Context ctx, long time) {
        setValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), sharedPreferenceSDKInstallTime, String.valueOf(time));
    }


    /**
     * Reading LocationServices.API makes the runtime resolve the Play services location class. The
     * method returns true only when that read finishes without an exception.
     */
    public static boolean isEnvironmentCompatibleWithSDK() {
        try {
            @SuppressWarnings("unused")
            com.google.android.gms.common.api.Api<com.google.android.gms.common.api.Api.ApiOptions.NoOptions> temp = LocationServices.API;
            return true;
        } catch (Exception e) {
            System.out.println("com.google.android.gms.location.LocationServices NOT AVAILABLE.");
        }
        return false;
    }



    public static void removeValueFromPreferenceKey(Context ctx, String key) {
        removeValueFromPreferenceKey(ctx, null, key);
    }

    /**
     * A null file name selects the configuration file.
     */
    public static void removeValueFromPreferenceKey(Context ctx, String prefFileName, String key) {

        SharedPreferences prefs = ctx.getSharedPreferences(prefFileName == null ?
                getConfigurationPreferenceFileName(ctx) : prefFileName, Context.MODE_PRIVATE);
        // When the key is absent, no editor is opened and nothing is committed.
        if (prefs.contains(key)) {
            SharedPreferences.Editor prefEdit = prefs.edit();
            prefEdit.remove(key);
            prefEdit.commit();
        }
    }



    /**
     * Returns false both for a null context and for a key that is missing from the configuration
     * file.
     */
    public static boolean getBooleanForPreferenceKey(Context ctx, String key) {
        if (ctx == null) {
            return false;
        }
        return ctx.getSharedPreferences(getConfigurationPreferenceFileName(ctx),
                Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setBooleanForPreferenceKey(Context ctx, String key, boolean value) {
        if (ctx == null) {
            return;
        }
        SharedPreferences.Editor prefEdit = ctx.getSharedPreferences(getConfigurationPreferenceFileName(ctx),
                Context.MODE_PRIVATE).edit();
        prefEdit.putBoolean(key, value);
        prefEdit.commit();
    }

    public static String getLastUsedAPIKey(Context ctx) {
        return getValueFromPreferenceKey(ctx, sharedPreferenceLastAPIKey);
    }

    public static void setLastUsedAPIKey(Context ctx, String lastUsedKey) {
        setValueFromPreferenceKey(ctx, sharedPreferenceLastAPIKey, lastUsedKey);
    }

    /**
     * A missing hash reads as the "test not performed" code, while setLastDSCHash stores the error
     * code for a null hash. Callers can therefore tell a hash that was never set from one that was
     * set to null.
     */
    public static String getLastDSCHash(Context ctx) {
        String lastHash = getValueFromPreferenceKey(ctx, sharedPreferencesDscHash);
        return lastHash == null ? T_StaticDefaultValues.getDefaultTestNotPerformedCodeString() : lastHash;
    }

    public static void setLastDSCHash(Context ctx, String hash) {
        setValueFromPreferenceKey(ctx,
                sharedPreferencesDscHash,
                hash == null ? T_StaticDefaultValues.getDefaultErrorCodeString() : hash);
    }

    public static String getLastRetrievedDK(Context ctx) {
        return getValueFromPreferenceKey(ctx, sharedPreferenceDeploymentKeyRetrieved);
    }

    public static void setLastRetrievedDK(Context ctx, String deploymentKeyString) {
        setValueFromPreferenceKey(ctx, sharedPreferenceDeploymentKeyRetrieved, deploymentKeyString);
    }

    public static String getCheckedDeploymentKey(Context ctx) {
        return getValueFromPreferenceKey(ctx, sharedPreferenceDeploymentKeyChecked);
    }

    public static void setCheckedDeploymentKey(Context ctx, String deploymentKeyString) {
        setValueFromPreferenceKey(ctx, sharedPreferenceDeploymentKeyChecked, deploymentKeyString);
    }

    /**
     * Recomputes the sorted priority list and overwrites the stored CSV in the multi-SDK file.
     */
    public static void updateSortedPriorityList(Context ctx) {
        addSortedPriorityListToPreference(ctx, turnListToCSV(createSortedPriorityList(ctx)));
    }

    /**
     * retainAll keeps the priority list's order and drops ids that never attempted init. For
     * example, priorities "5,2,9" and attempts "9,5" give [5,9]. The filtered list is a fresh
     * copy, so the stored priority list is left unchanged.
     */
    public static ArrayList<String> createSortedPriorityList(Context ctx) {
        ArrayList<String> idList = getSDKInitAttemptList(ctx);
        Collection<String> sortedPriotyList = getPriorityList(ctx);
        sortedPriotyList.retainAll(idList);
        ArrayList<String> al = new ArrayList<>(sortedPriotyList);
        return al;
    }

    public static void addSortedPriorityListToPreference(Context ctx, String sortedPriorityIDList) {
        setValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceSortedPriorityIdList, sortedPriorityIDList);
    }

    public static void setLastTimeThisSDKFailedInit(Context ctx, String sdkFailTime) {
        setValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceLastFailTime, sdkFailTime);
    }

    public static String getLastTimeThisSDKFailedInit(Context ctx) {
        return getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceLastFailTime);
    }

    public static ArrayList<String> getSDKInitAttemptList(Context ctx) {
        String listOfIDs = getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceInitSDKIdList);
        return getArrayListFromString(listOfIDs);
    }

    /**
     * Null and "" both yield an empty list, because "".split(",") returns a single empty element.
     * An inner empty item is kept: "a,,b" gives ["a","","b"]. Trailing empty items are dropped by
     * String.split: "a,b," gives ["a","b"].
     */
    public static ArrayList<String> getArrayListFromString(String stringToConvert) {
        ArrayList<String> idAsStrings = new ArrayList<>();

        if (stringToConvert == null) {
            return idAsStrings;
        }
        String[] individualIDs = stringToConvert.split(",");
        if ((individualIDs.length == 1) && individualIDs[0].equals("")) {
            return idAsStrings;
        }

        for (String individualID : individualIDs) {
            idAsStrings.add(individualID);
        }
        return idAsStrings;
    }

    public static void setSDKInitAttemptList(Context ctx, ArrayList<String> listOfIDs) {
        String result = turnListToCSV(listOfIDs);
        setValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceInitSDKIdList, result);
    }

    public static void setInitializingSDKId(Context ctx, int id) {
        setValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceInitializingSDK, String.valueOf(id));
    }

    public static void setLastRunSDKNameFromPreference(Context ctx, String name) {
        setValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceLastRunningSDKName, name);
    }

    public static String getLastRunSDKNameFromPreference(Context ctx) {
        return getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceLastRunningSDKName);
    }

    public static void setIdOfLastRunningSDK(Context ctx, int id) {
        setValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceLastRunningSDKId, String.valueOf(id));
    }

    /**
     * Returns -1 when no id has been stored. A stored value that is not an int throws
     * NumberFormatException.
     */
    public static int getIdOfLastRunningSDK(Context ctx) {
        String idAsString = getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceLastRunningSDKId);
        if (idAsString == null) {
            return -1;
        }
        return Integer.parseInt(idAsString);
    }

    /**
     * Uses the same -1 sentinel for "never set" as getIdOfLastRunningSDK.
     */
    public static int getIdOfInitializingSDK(Context ctx) {
        String idAsString = getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceInitializingSDK);
        if (idAsString == null) {
            return -1;
        }
        return Integer.parseInt(idAsString);
    }

    public static ArrayList<String> getPriorityList(Context ctx) {
        String listOfPriorities = getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferencePrioritySDKIdList);
        return getArrayListFromString(listOfPriorities);
    }

    public static ArrayList<String> getSortedPriorityList(Context ctx) {
        String listOfPriorities = getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceSortedPriorityIdList);
        return getArrayListFromString(listOfPriorities);
    }

    public static void setLastTopSDKBehaviourTime(Context ctx, long timeSinceEpoch) {
        setValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceLastRunningSDKBehaviorTime, String.valueOf(timeSinceEpoch));
    }

    /**
     * Returns -1 when absent, which is distinct from any stored epoch time.
     */
    public static long getLastTopSDKBehaviourTime(Context ctx) {
        String timeAsString = getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), TUConfiguration.sharedPreferenceLastRunningSDKBehaviorTime);
        if (timeAsString == null) {
            return -1;
        }
        return Long.parseLong(timeAsString);
    }

    /**
     * A null context yields "" instead of a file name.
     */
    public static String getConfigurationPreferenceFileName(Context ctx) {
        if (ctx == null) {
            return "";
        }
        return ctx.getPackageName() + TUConfiguration.sharedPreferenceConfigFile;
    }

    public static String getMultiSDKPreferenceFileName(Context ctx) {
        if (ctx == null) {
            return "";
        }
        return ctx.getPackageName() + TUConfiguration.sharedPreferenceMultiSDKFile;
    }

    public static String getValueFromPreferenceKey(Context ctx, String key) {
        return getValueFromPreferenceKey(ctx, null, key);
    }

    /**
     * Returns null for a null context and for a missing key. A null file name means the
     * configuration file.
     */
    public static String getValueFromPreferenceKey(Context ctx, String fileName, String key) {
        if (ctx == null) {
            return null;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                fileName == null ? getConfigurationPreferenceFileName(ctx) : fileName, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void setValueFromPreferenceKey(Context ctx, String key, String value) {
        setValueFromPreferenceKey(ctx, null, key, value);
    }

    /**
     * commit() writes synchronously before returning, so a value is on disk before the caller
     * continues. Under SharedPreferences rules, a null value removes the key.
     */
    public static void setValueFromPreferenceKey(Context ctx, String prefFileName, String key, String value) {
        if (ctx == null) {
            return;
        }
        SharedPreferences.Editor prefEdit = ctx.getSharedPreferences(
                prefFileName == null ? getConfigurationPreferenceFileName(ctx) : prefFileName, Context.MODE_PRIVATE).edit();
        prefEdit.putString(key, value);
        prefEdit.commit();
    }

    /**
     * A missing key or a null context reads as 0.
     */
    public static long getLongForPreferenceKey(Context ctx, String key) {
        if (ctx == null) {
            return 0;
        }
        return ctx.getSharedPreferences(getConfigurationPreferenceFileName(ctx),
                Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void setLongForPreferenceKey(Context ctx, String key, long value) {
        if (ctx == null) {
            return;
        }
        SharedPreferences.Editor prefEdit = ctx.getSharedPreferences(getConfigurationPreferenceFileName(ctx),
                Context.MODE_PRIVATE).edit();
        prefEdit.putLong(key, value);
        prefEdit.commit();
    }

    /**
     * Runs only when the current SDK id equals getCSDKId. Init details are wiped only when the
     * class named by the decoded string cannot be loaded.
     */
    public static void checkForSDKIDMigration(Context ctx) {
        if (TNAT_SDK_SystemConfiguration.getSdkId() == TNAT_SDK_SystemConfiguration.getCSDKId()) {
            try {
                Class.forName(TUConversions.decodeToString("Y29tLnR1dGVsYXRlY2hub2xvZ2llcy5zZGsuZnJhbWV3b3JrLlR1dGVsYVNES1N0YW5kYXJk"));
            } catch (Exception e) {
                wipeInitDetailsIfPresent(ctx);
            }
        }
    }

    /**
     * Acts only when the stored attempt list holds the default SDK id. It then empties the attempt
     * list, blanks the last-run name, migrates any legacy location and turns off the service.
     */
    private static void wipeInitDetailsIfPresent(Context ctx) {
        ArrayList<String> listOfIds = getSDKInitAttemptList(ctx);
        if (listOfIds != null) {
            if (listOfIds.contains(String.valueOf(TNAT_SDK_SystemConfiguration.getDefaultSdkId()))) {
                setSDKInitAttemptList(ctx, new ArrayList<String>());
                setLastRunSDKNameFromPreference(ctx, "");
                moveStaleLocationIfAvailable(ctx);
                TUUtilityFunctions.turnOffService(ctx.getApplicationContext(), false);
            }
        }
    }

    /**
     * Copies the legacy location only when location permission is granted, no current location is
     * stored and a legacy value exists. Deleting the legacy key afterwards makes the copy happen
     * at most once.
     */
    public static void moveStaleLocationIfAvailable(Context ctx) {
        String serializedLocation;
        if (!TUUtilityFunctions.checkLocationPermissionAvailability(ctx)) {
            return;
        }
        if (TNAT_SDK_LocationConfiguration.getLastKnownLocation(ctx) != null) {
            return;
        }
        serializedLocation = TNAT_SDK_LocationConfiguration.getLegacyLastKnownLocation(ctx);
        if (serializedLocation == null) {
            return;
        }
        TNAT_SDK_LocationConfiguration.setLastKnownLocation(ctx, serializedLocation);
        removeValueFromPreferenceKey(ctx, TNAT_INTERNAL_Preference.getNATSDKPreferenceFile(), "loc_8");
    }

    /**
     * If the class recorded as the last-running SDK can no longer be loaded, the attempt list and
     * name are reset. An empty or missing name skips the check.
     */
    public static void checkIfPrioritySDKAvailable(Context ctx) {
        String prioritySDKName = getLastRunSDKNameFromPreference(ctx);
        if (prioritySDKName == null || prioritySDKName.equals("")) {
            return;
        }
        try {
            Class.forName(prioritySDKName);
        } catch (Exception e) {
            setSDKInitAttemptList(ctx, new ArrayList<String>());
            setLastRunSDKNameFromPreference(ctx, "");
        }
    }

    public static void setSimConfiguration(Context ctx) {
        simConfiguration = new TUSimManager(ctx);
    }

    /**
     * After setSimConfiguration fills the field, the recursive call returns through the non-null
     * branch.
     */
    public static TUSimManager getSimConfiguration(Context ctx) {
        if (simConfiguration != null) {
            return simConfiguration;
        }
        setSimConfiguration(ctx);
        return getSimConfiguration(ctx);
    }

    public static long getDefaultDeviceIDRefreshFrequency() {
        return defaultDeviceIDRefreshFrequency;
    }

    private static final long defaultDeviceIDRefreshFrequency = 60 * 24;

    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, which is two days and fits in an int.
     */
    protected static final int MILLISECONDS_TO_RECHECK_CONFIG = 2 * 24 * 60 * 60 * 1000;

    /**
     * Updates the in-memory global first, then stores "true" or "false" in the multi-SDK file.
     */
    public static void setDataCollectionEnabled(Context ctx, boolean dataCollectionEnabled) {
        TNAT_INTERNAL_Globals.setIsDataCollectionEnabled(dataCollectionEnabled);
        setValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), DATA_COLLECTION_ENABLED, String.valueOf(dataCollectionEnabled));
    }

    /**
     * Absent means false. Boolean.valueOf is true only for "true" in any letter case.
     */
    public static boolean getDataCollectionEnabled(Context ctx) {
        String dataCollectionEnabled = getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), DATA_COLLECTION_ENABLED);
        return dataCollectionEnabled == null ? false : Boolean.valueOf(dataCollectionEnabled);
    }

    /**
     * Clears only the configuration file and leaves the multi-SDK file untouched. Unlike the other
     * accessors, it has no null-context guard.
     */
    public static void clearConfigurationPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getConfigurationPreferenceFileName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
    }

    public static void setSDKReferrer(Context ctx, String referrer) {
        setValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), REFERRER_KEY, referrer);
    }

    public static String getSDKReferrer(Context ctx) {
        return getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), REFERRER_KEY);
    }

    public static void setSDKApiKey(Context ctx, String apiKey) {
        setValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), API_KEY, apiKey);
    }

    public static String getSDKApiKey(Context ctx) {
        return getValueFromPreferenceKey(ctx, getMultiSDKPreferenceFileName(ctx), API_KEY);
    }

    /**
     * Uses the global context. If that is null, the write is silently skipped by
     * setLongForPreferenceKey.
     */
    public static void setLastAppStateTime(long timeSinceEpoch) {
        setLongForPreferenceKey(TNAT_INTERNAL_Globals.getContext(), sharedPreferenceAppStateTimeKey, timeSinceEpoch);
    }

    /**
     * With an empty sorted list, the result is false only when some other SDK ran last (lastSDKRan
     * not -1 and not sdkID); otherwise it is true. With a non-empty list, only the first id wins.
     * For example, with "4,2" sdkID 4 returns true and sdkID 2 returns false.
     */
    public static boolean isSDKTopPriority(Context context, int sdkID, int lastSDKRan) {
        ArrayList<String> listFromPreference = TUConfiguration.getSortedPriorityList(context);
        if (listFromPreference.isEmpty() && lastSDKRan != -1 && sdkID != lastSDKRan) {
            return false;
        }
        return listFromPreference.isEmpty() || listFromPreference.get(0).equals(String.valueOf(sdkID));
    }

    /**
     * True only when the SIM manager reports two or more active SIMs.
     */
    public static boolean isMultiSimActive(Context ctx) {
        return getSimConfiguration(ctx).getActiveSimCount() > 1;
    }
}
