/*
 * Collects facts about the device, its locale, radio, Wi-Fi bands, location permission, root
 * indicators and app standby bucket as ints or strings. API levels that are too old and failed
 * lookups map to default not-performed, unknown or error codes rather than exceptions escaping,
 * although a few methods still dereference the Context without a guard. getDeviceId manages a
 * persisted device ID through TUDeviceID: a fixed emulator ID, the default ID when IDs are
 * disabled, or a stored ID that setupNewDeviceID replaces once its refresh period passes. The root
 * check combines up to three indicators and keeps the result in a static field. The nested
 * TUDevicePreferences reads, writes and removes string values in the configuration
 * SharedPreferences file.
 */
package com.raltatia.sdk.framework;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;

import radio.TriggerEvent;
import streams.BundleUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@SuppressWarnings("squid:MaximumInheritanceDepth")
class TUDeviceInfo {

    /**
     * Callback contract taking the replacement ID as its only argument.
     */
    public interface ResettableIdListener {
        void onResettableIdChanged(String newId);
    }

    /**
     * Root check result shared by all callers; isRooted computes it only while it still equals the
     * not-performed code.
     */
    private static int ROOT_STATUS = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    private static final String TAG = "TUDeviceInfo";

    /**
     * Keys accepted by getDeviceDetails; only the first four appear in its switch.
     */
    static final String DEVICE_HARDWARE_ID = "HARDWARE_ID";
    static final String DEVICE_BOARD = "BOARD";
    static final String DEVICE_BRAND = "BRAND";
    static final String DEVICE_HOST = "HOST";
    static final String DEVICE_RADIO = "RADIO";

    /**
     * Raw bucket values matched in mapAppStandByBucketEnum next to the UsageStatsManager
     * constants.
     */
    static final int APP_STANDBY_BUCKET_EXEMPTED = 5;
    static final int APP_STANDBY_BUCKET_NEVER = 50;

    public TUDeviceInfo() {
    }

    /**
     * Branch order matters: the emulator check wins over the enableDeviceID switch, which wins
     * over the refresh logic. The timestamp from getDeviceIdCD is the creation time written by
     * setupNewDeviceID. The refresh frequency is in minutes and is turned into milliseconds as cd.
     */
    public static String getDeviceId(final Context context) {
        if (isDeviceEmulator()) {
            //ensure emulator ID is stored in SharedPreferences
            String emulatorID = "ANDROID_EMULATOR";
            String currentID = TUDeviceID.getDeviceIDPreference(context);
            if (!emulatorID.equals(currentID)) {
                TUDeviceID.setDeviceIDPreference(context, emulatorID);
            }
            return emulatorID;
        }

        if (!TNAT_INTERNAL_Globals.getConfiguration().enableDeviceID) {

            final String currentID = TUDeviceID.getDeviceIDPreference(context);
            //ensure Device ID is stored in SharedPreferences
            if (!T_StaticDefaultValues.getDefaultDeviceID().equals(currentID)) {
                // Clearing the creation time to 0 means that once IDs are enabled with a non-zero
                // refresh frequency, the timeToRefresh == 0 branch issues a fresh ID at once.
                TUDeviceID.setDeviceIdCD(context, 0L);
                TUDeviceID.setDeviceIDPreference(context, T_StaticDefaultValues.getDefaultDeviceID());
            }

            return T_StaticDefaultValues.getDefaultDeviceID();
        }

        long timeToRefresh = TUDeviceID.getDeviceIdCD(context);

        long cd = TUDeviceID.getDeviceIDRefreshFrequency(context) * 60000L;

        // A frequency of 0 means the ID never expires. It is replaced only when nothing is stored
        // or the stored value is still the default ID, for example after the disabled branch ran.
        if (cd == 0) {

            String deviceID = TUDeviceID.getDeviceIDPreference(context);

            if (deviceID == null || deviceID.equals(T_StaticDefaultValues.getDefaultDeviceID())) {
                deviceID = setupNewDeviceID(context);
            }

            return deviceID;

        } else {
            if (timeToRefresh != 0) {

                // Periods of a day or more (frequency of 1440 minutes or more) first ask
                // isTimeToRefreshId. If it says no, the plain elapsed-time checks below still
                // apply.
                if (cd >= 86400000
                        && TUUtilityFunctions.isTimeToRefreshId(timeToRefresh,
                                TUDeviceID.getDeviceIDRefreshFrequency(context))) {
                    return setupNewDeviceID(context);
                } else {

                    // Example: frequency 60 gives cd = 3,600,000. An ID created at T is replaced
                    // by the first call after T + 3,600,000 ms.
                    if (cd + timeToRefresh < System.currentTimeMillis()) {
                        return setupNewDeviceID(context);
                    }

                    // A creation time later than the current clock, as after the clock is set
                    // back, also forces a new ID, so an ID never outlives its period by a clock
                    // change.
                    if (timeToRefresh > System.currentTimeMillis()) {
                        return setupNewDeviceID(context);
                    }

                    String deviceID = TUDeviceID.getDeviceIDPreference(context);

                    if (deviceID == null) {
                        deviceID = setupNewDeviceID(context);
                    }

                    return deviceID;
                }
            } else {
                // No stored creation time, so the ID is treated as never created and a new one is
                // issued.
                return setupNewDeviceID(context);
            }
        }
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Device Language
     *
     * @return the two-letter language code, or the default error code string if it is not valid
     */
    public static String getDeviceLanguage() {
        /**
         * Get current device language
         */
        String language = Locale.getDefault().getLanguage();

        /**
         * The following are language codes don't conform to ISO-639-1 and so
         * are mapped to language codes that are consistent.
         */
        if (language.equalsIgnoreCase("IW")) {
            // Legacy codes that Locale still reports are mapped to their current two-letter
            // equivalents before validation.
            language = "he";
        } else if (language.equalsIgnoreCase("IN")) {
            language = "id";
        } else {
            if (language.equalsIgnoreCase("JI")) {
                language = "yi";
            }
        }

        // check that language is only 2 characters and only alpha before adding
        // to device info
        if (language.getBytes().length == 2 && isAlphaString(language)) {
            // getBytes uses the default charset, so a two-letter code with non-ASCII letters gives
            // more than two bytes and is rejected. For example, "en" passes and any three-letter
            // code falls back to the error string.
            return language;
        } else {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }
    }

    /**
     * Returns true only if every byte of the upper-cased string lies in 65..90, the ASCII 'A' to
     * 'Z' range. Example: "de" becomes "DE", bytes 68 and 69, so true. An empty string yields
     * true, so callers pair it with their own length check.
     */
    private static boolean isAlphaString(String targetString) {
        boolean isCharAZ;
        final int minAChar = 65;
        final int maxZChar = 90;
        targetString = targetString.toUpperCase();

        for (byte b : targetString.getBytes()) {

            isCharAZ = b >= minAChar && b <= maxZChar;

            if (!isCharAZ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Device Country
     *
     * @return the two-letter country code, or the default error code string if it is not valid
     */
    public static String getDeviceCountry() {
        String countryCode = Locale.getDefault().getCountry();
        // check that country is only 2 characters and only alpha before adding
        // to device info
        if (countryCode.getBytes().length == 2 && isAlphaString(countryCode)) {
            // A locale without a country gives an empty string, which fails the length check and
            // returns the error string.
            return countryCode;
        } else {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }
    }

    /**
     * Order of outcomes: null context or API below 28 gives NOT_PERFORMED, no EuiccManager gives
     * UNKNOWN, non-null EuiccInfo gives ACTIVE, otherwise NOT_ACTIVE. Any exception gives ERROR.
     */
    public static int getDeviceHasActiveESIM(Context context) {
        if (context == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Null Context passed to getDeviceSupportsESIM", null);
            return TUEnums.ESIM_STATE.NOT_PERFORMED.getValue();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return TUEnums.ESIM_STATE.NOT_PERFORMED.getValue();
        }

        try {
            EuiccManager manager = (EuiccManager) context.getSystemService(Context.EUICC_SERVICE);
            if (manager == null) {
                return TUEnums.ESIM_STATE.UNKNOWN.getValue();
            }

            if (manager.getEuiccInfo() != null) {
                return TUEnums.ESIM_STATE.ACTIVE.getValue();
            }

            return TUEnums.ESIM_STATE.NOT_ACTIVE.getValue();
        } catch (Exception e) {
            TULog.warnSystemException(TAG, e, "getMobileDataAllowed");
            return TUEnums.ESIM_STATE.ERROR.getValue();
        }
    }

    /**
     * The API level is checked before the null check, so on API below 30 a null manager returns
     * NOT_PERFORMED without logging. A missing WifiManager gives UNKNOWN. An exception from the
     * wrapper falls back to NOT_PERFORMED, not ERROR.
     */
    public static int getDeviceSupports6Ghz(final TUWifiManager tuWifiManager) {
        final int result = TUEnums.SIX_GHZ_BAND_SUPPORT.NOT_PERFORMED.getValue();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return result;
        }

        if (tuWifiManager == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Null TUWifiManager passed to getDeviceSupports6Ghz", null);
            return result;
        }

        if(!tuWifiManager.hasWifiManager()) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "TUWifiManager has no attached WifiManager in getDeviceSupports6Ghz", null);
            return TUEnums.SIX_GHZ_BAND_SUPPORT.UNKNOWN.getValue();
        }

        try {
            return tuWifiManager.is6GHzBandSupported() ? TUEnums.SIX_GHZ_BAND_SUPPORT.SUPPORTED.getValue() : TUEnums.SIX_GHZ_BAND_SUPPORT.UNSUPPORTED.getValue();
        } catch (TUWifiManagerException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "TUWifiManagerException during getDeviceSupports6Ghz: " + e.getMessage(), e);
            return result;
        }
    }

    @SuppressLint("DefaultLocale")
    public static String getDeviceWifiBandsSupported(final TUWifiManager tuWifiManager) {
        if (tuWifiManager == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Null TUWifiManager passed to getDeviceWifiBandsSupported", null);
            return String.format(Locale.ENGLISH, "[%d,%d,%d,%d]",
                    TUEnums.WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue(),
                    TUEnums.WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue(),
                    TUEnums.WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue(),
                    TUEnums.WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue()
            );
        }

        if(!tuWifiManager.hasWifiManager()) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "TUWifiManager has no attached WifiManager in getDeviceWifiBandsSupported", null);
            return String.format(Locale.ENGLISH, "[%d,%d,%d,%d]",
                    TUEnums.WIFI_BAND_SUPPORT.ERROR.getValue(),
                    TUEnums.WIFI_BAND_SUPPORT.ERROR.getValue(),
                    TUEnums.WIFI_BAND_SUPPORT.ERROR.getValue(),
                    TUEnums.WIFI_BAND_SUPPORT.ERROR.getValue()
            );
        }

        try {
            return tuWifiManager.getDeviceWifiBandsSupported();
        } catch (TUWifiManagerException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "TUWifiManagerException during getDeviceWifiBandsSupported: " + e.getMessage(), e);
            return String.format(Locale.ENGLISH, "[%d,%d,%d,%d]",
                    TUEnums.WIFI_BAND_SUPPORT.ERROR.getValue(),
                    TUEnums.WIFI_BAND_SUPPORT.ERROR.getValue(),
                    TUEnums.WIFI_BAND_SUPPORT.ERROR.getValue(),
                    TUEnums.WIFI_BAND_SUPPORT.ERROR.getValue()
            );
        }
    }

    /**
     * Device build detail (board, brand, hardware ID or host)
     *
     * @return - the requested build value
     */
    public static String getDeviceDetails(final String param) {

        try {
            // A null param makes the String switch throw NullPointerException, which the catch
            // turns into the error string. Any key without a case, including DEVICE_RADIO, falls
            // out of the switch to the same error string.
            switch (param) {
                case DEVICE_BOARD:
                    return Build.BOARD;
                case DEVICE_BRAND:
                    return Build.BRAND;
                // The hardware-ID key returns Build.ID, not Build.HARDWARE.
                case DEVICE_HARDWARE_ID:
                    return Build.ID;
                case DEVICE_HOST:
                    return Build.HOST;
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                    kotlin.collections.a_2.o(e, new StringBuilder("Error getting device detail ").append(param).append(" ")), e);
        }

        return T_StaticDefaultValues.getDefaultErrorCodeString();
    }

    public static int getLocationAccuracy(final Context context) {
        // Fine permission takes precedence, so a holder of both reports FINE_ACCURACY. With
        // neither permission the result is ERROR, not a separate "none" value.
        if (TUUtilityFunctions.checkPermissionString(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return TUEnums.LOCATION_AVAILABILITY.FINE_ACCURACY.getValue();
        } else if (TUUtilityFunctions.checkPermissionString(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return TUEnums.LOCATION_AVAILABILITY.COARSE_ACCURACY.getValue();
        }
        return TUEnums.LOCATION_AVAILABILITY.ERROR.getValue();
    }

    //lint:ignore:VariableDeclarationUsageDistance
    private static boolean isDeviceEmulator() {
        // Model substrings are matched on the upper-cased model, while the manufacturer needs an
        // exact, case-sensitive match.
        String build = Build.MODEL.toUpperCase();

        return build.contains("ANDROID SDK BUILT") || build.contains("SDK_GPHONE") || build.contains("ANDYWIN")
                || build.contains("EMULATOR") || Build.MANUFACTURER.equals("Genymotion");
    }

    /**
     * Is Kernel Not Signed With Release Key
     *
     * @return true if kernel is not signed with a release key
     */
    private static boolean isKernelNotSignedWithReleaseKey() {
        final String phonesBuildTags = Build.TAGS;
        final String releaseBuild = "release-keys";
        // Exact equality: a tag list such as "release-keys,extra" also counts as not signed with
        // release keys. A null Build.TAGS would throw, which isRooted catches.
        return !phonesBuildTags.toLowerCase().equals(releaseBuild);
    }

    /**
     * Is SU at known path
     *
     * @return true if su binary exists at one of several known paths
     */
    private static boolean isSuAtKnownPath() {
        final String[] pathsToSu = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                "/data/local/su", "/su/bin/su", "/system/su", "/system/xbin/mu",
                "/system/usr/we-need-root/su-backup", "/system/bin/.ext/.su" };
        // Stops at the first path that exists, so the order of the array only affects how many
        // paths are probed.
        for (String filePath : pathsToSu) {
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }

        }

        return false;
    }

    /**
     * Is rooted; the result is computed once and cached in ROOT_STATUS.
     *
     * @param context
     *            - Application context
     *
     * @return 1 if none of the indicators was found, 0 if exactly one was found or the check failed,
     *          2 if more than one was found
     */
    public static int isRooted(Context context) {
        // Example: non-release tags plus an su binary give indicator 2, so the package scan is
        // skipped and the status is 2. Only one of them found means packages decide between 2 and
        // 0. Neither found means packages decide between 0 and 1.
        if (ROOT_STATUS == T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {
            try {
                int indicator = 0;
                boolean isKernelSafe = isKernelNotSignedWithReleaseKey();
                if (isKernelSafe) {
                    indicator++;
                }

                boolean isSuOnDevice = isSuAtKnownPath();
                if (isSuOnDevice) {
                    indicator++;
                }

                // the installed packages are only checked when fewer than two indicators were found
                if (indicator > 1 || rootingAppsOnDevice(context)) {
                    indicator++;
                }

                // The mapping is not monotonic: one indicator reports 0, none reports 1, and two
                // or three report 2.
                if (indicator == 1) {
                    ROOT_STATUS = 0;
                } else {
                    if (indicator > 1) {
                        ROOT_STATUS = 2;
                    } else {
                        ROOT_STATUS = 1;
                    }
                }
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Rooted Device check threw exception", e);
                // If an exception occurs 0 is reported
                ROOT_STATUS = 0;
            }
        }

        return ROOT_STATUS;
    }

    /**
     * Only NameNotFoundException means absent. Any other exception propagates to
     * rootingAppsOnDevice, whose catch ends the scan with false.
     */
    private static boolean doesPackageExist(PackageManager pm, String appName) {
        try {
            pm.getPackageInfo(appName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Rooting apps installed on device
     *
     * @param context - Application context
     * @return true if application can be found in list of packages.
     */
    private static boolean rootingAppsOnDevice(Context context) {

        // The list of rooting applications.

        final ArrayList<String> packageList = new ArrayList<>(Arrays.asList("eu.chainfire.supersu",
                "com.noshufou.android.su", "com.jmz.soft.twrpmanager", "cyanogenmod.platform",
                "com.cyanogenmod.lockclock", "com.cyanogenmod1.rom", "com.ramdroid.appquarantine",
                "com.thirdparty.superuser", "com.koushikdutta.superuser", "com.koushikdutta.rommanager",
                "com.zachspong.temprootremovejb", "com.kingoapp.apk", "com.mgyun.shua.su", "com.bitcubate.android.su",
                "superuser"));

        try {
            PackageManager pm = context.getPackageManager();
            // Returns true on the first installed package, so later entries are not queried.
            for (String packageName : packageList) {
                if (doesPackageExist(pm, packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Getting pckgs from PM failed.", e);
        }
        return false;

    }

    /**
     * Host app installer name
     *
     * @param context - Application context
     * @return app installer name
     */
    public static String getHostAppInstaller(Context context) {
        return TUUtilityFunctions.getAppInstallerName(context);
    }

    /**
     * Time since the device was last booted.
     *
     * @return - the elapsed time since boot in milliseconds
     */
    public static long getTotalTimeSinceLastBootMillis() {
        // Counts milliseconds since boot including time spent in deep sleep, as
        // SystemClock.elapsedRealtime does.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Get phone type
     *
     * @return one of the Phone Type values as defined in TUEnums.PHONE_TYPE
     *      <li>PHONE_TYPE_NONE</li>
     *      <li>PHONE_TYPE_GSM</li>
     *      <li>PHONE_TYPE_CDMA</li>
     *      <li>PHONE_TYPE_SIP</li>
     *      <li>UNKNOWN for any other value</li>
     *      <li>ERROR if the value could not be retrieved</li>
     */
    public static int getPhoneType() {
        int phoneType;
        TelephonyManager telephonyManager;
        // Kept as two separate try blocks: failing to obtain the manager and failing to read the
        // type both give ERROR, but only the second is logged.
        try {
            telephonyManager = TUTelephonyManager.getInstance().getTelephonyManager();
        } catch (TUTelephonyManagerException e) {
            //we can't interact with TM so return system error
            return TUEnums.PHONE_TYPE.ERROR.getValue();
        }
        try {
            phoneType = telephonyManager.getPhoneType();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                    kotlin.collections.a_2.o(e, new StringBuilder("Error getting phone type ")), e);

            return TUEnums.PHONE_TYPE.ERROR.getValue();
        }
        // Platform constants are translated to the SDK's own enum values. Any platform value not
        // listed, such as a newer phone type, becomes UNKNOWN.
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_NONE:
                return TUEnums.PHONE_TYPE.PHONE_TYPE_NONE.getValue();
            case TelephonyManager.PHONE_TYPE_GSM:
                return TUEnums.PHONE_TYPE.PHONE_TYPE_GSM.getValue();
            case TelephonyManager.PHONE_TYPE_CDMA:
                return TUEnums.PHONE_TYPE.PHONE_TYPE_CDMA.getValue();
            case TelephonyManager.PHONE_TYPE_SIP:
                return TUEnums.PHONE_TYPE.PHONE_TYPE_SIP.getValue();
            default:
                return TUEnums.PHONE_TYPE.UNKNOWN.getValue();
        }
    }

    /**
     * Starts from the not-performed string, which is returned unchanged on API 29 and lower. On
     * newer devices with more than one slot, the TAC of the data SIM's slot is read. A null TAC or
     * any exception gives the error string.
     */
    public static String getTAC(final Context context) {
        String tacString = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (TUConfiguration.getSlotCount(context) > 1) {
                    tacString = ((TelephonyManager)services.ContextServices.getTelephonyService(context)).getTypeAllocationCode(TUConfiguration.getDataSIM(context).getSlotID());
                } else {
                    tacString = ((TelephonyManager)services.ContextServices.getTelephonyService(context)).getTypeAllocationCode();
                }

                if (tacString == null) {
                    tacString = T_StaticDefaultValues.getDefaultErrorCodeString();
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Getting TAC has failed", e);
            tacString = T_StaticDefaultValues.getDefaultErrorCodeString();
        }

        return tacString;
    }

    public static String getStringParameter(final Context c, String key) {
        return TUDevicePreferences.getStringParamter(c, key);
    }

    public static void setStringParameter(final Context context, String key, String value) {
        // Argument order differs from the public method: the value comes first and the context
        // last.
        TUDevicePreferences.setStringParamter(value, key, context);
    }

    public static void removeStringParameter(final Context context, String key) {
        TUDevicePreferences.removeStringParameter(context, key);
    }

    /**
     * Fixed preference key returned to callers; nothing else in this class reads it.
     */
    public static String getStringParamPrefKey() {
        return "app_config0";
    }

    /**
     * Get user agent
     *
     * @return the value of the http.agent system property
     */
    public static String getUserAgent() {
        // May return null if the system property is unset.
        return System.getProperty("http.agent");
    }

    /**
     * This method retrieves the build number of the OS
     *
     * @return String containing the build number
     */
    public static String getBuildNumber() {
        return Build.DISPLAY;
    }

    /**
     * This method retrieves the chipset of the CPU
     *
     * @return String containing the chipset version
     */
    public static String getChipset() {
        // Looks for the first /proc/cpuinfo line starting with "hardware" in any case and takes
        // the trimmed text after its first colon. Example: "Hardware\t: XYZ" gives "XYZ". A line
        // with no colon has indexOf -1, so substring(0) returns the whole trimmed line.
        File cpuInfo = new File("/proc/cpuinfo");
        if (cpuInfo.exists() && cpuInfo.canRead()) {
            FileInputStream fis = null;
            BufferedReader bufIs = null;
            String hardware = null;

            try {
                fis = BundleUtils.wrapFileStream(new FileInputStream(cpuInfo), cpuInfo);
                bufIs = new BufferedReader(new InputStreamReader(fis));
                String line;
                while ((line = bufIs.readLine()) != null) {
                    if (line.toLowerCase().startsWith("hardware")) {
                        int i = line.indexOf(":");
                        hardware = line.substring(i + 1).trim();
                        break;
                    }
                }
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error acccessing CPU info", e);
            } finally {
                // The reader and the stream are both closed in finally, whether or not a line was
                // found or reading failed.
                TUUtilityFunctions.ioStreamSafeClose(bufIs);
                TUUtilityFunctions.ioStreamSafeClose(fis);
            }

            if (hardware != null) {
                return hardware;
            }
        }
        // Fallback when the file is unreadable or has no hardware line. Null or the literal
        // "unknown" maps to the error string.
        String hardware = Build.HARDWARE;
        if (hardware == null || hardware.equals("unknown")) {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }

        return hardware;
    }

    /**
     * This method retrieves the version of the Android OS
     *
     * @return String containing the OS version
     */
    public static String getDeviceOperatingSystem() {
        final String operatingSystem = "Android_";
        return androidx.activity.e_2.f(operatingSystem, Build.VERSION.RELEASE);
    }

    /**
     * This method retrieves the radio (baseband) version of the device
     *
     * @return String containing the radio versions as an array string
     */
    public static String getDeviceRadioVersion() {
        try {
            String radioVersion = Build.getRadioVersion();
            if (radioVersion != null) {
                // The radio version string is split on commas and each part becomes an element of
                // the array string. When the value is null or reading throws, a one-element
                // structure holding the error string is returned instead.
                String[] splitRadioVersion = radioVersion.split(",");
                return TUUtilityFunctions.getArrayAsArrayString(splitRadioVersion);
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                    kotlin.collections.a_2.o(e, new StringBuilder("Error getting device radio version ")), e);
        }
        return T_StaticDefaultValues.getDefaultStructString(1, T_StaticDefaultValues.getDefaultErrorCodeString());
    }

    /**
     * Stays NOT_PERFORMED below API 31. A failure to obtain the TelephonyManager returns ERROR
     * straight away without logging, while an exception from the slicing query is logged and also
     * gives ERROR.
     */
    public static int isSlicingSupported() {
        TUEnums.SLICING_SUPPORT result = TUEnums.SLICING_SUPPORT.NOT_PERFORMED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            TelephonyManager manager;
            try {
                manager = TUTelephonyManager.getInstance().getTelephonyManager();
            } catch (TUTelephonyManagerException e) {
                return TUEnums.SLICING_SUPPORT.ERROR.getValue();
            }

            try {
                result = TriggerEvent.supportsSlicing(manager) ? TUEnums.SLICING_SUPPORT.YES : TUEnums.SLICING_SUPPORT.NO;
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                        kotlin.collections.a_2.o(e, new StringBuilder("Error getting slicing supported ")), e);
                result = TUEnums.SLICING_SUPPORT.ERROR;
            }
        }

        return result.getValue();
    }

    /**
     * Raw app standby bucket; -16384 when not performed, -32768 on error
     * (see mapAppStandByBucketEnum).
     */
    public static int getAppStandByBucket(Context context) {
        // Sentinels: -16384 for a null context or API below 28, and -32768 when the service is
        // missing or the call throws. mapAppStandByBucketEnum translates both sentinels.
        int appStandByBuckets = -16384;
        try {
            if(context != null && Build.VERSION.SDK_INT >= 28) {
                UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                if (usageStatsManager != null) {
                    appStandByBuckets = usageStatsManager.getAppStandbyBucket();
                } else {
                    appStandByBuckets = -32768;
                }
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Error retrieving App standby bucket");
            appStandByBuckets = -32768;
        }
        return appStandByBuckets;
    }

    /**
     * Reads the bucket value held in TNAT_INTERNAL_Globals rather than querying UsageStatsManager,
     * so its result is only as current as that global.
     */
    public static int getAppStandByBucketEnum() {
        int appStandByBuckets = TNAT_INTERNAL_Globals.getAppStandByBucket();
        return mapAppStandByBucketEnum(appStandByBuckets);
    }

    public static int mapAppStandByBucketEnum(int bucket) {
        int appStandByEnum;

        // Example: -16384 gives NOT_PERFORMED, 50 gives NEVER, and a value not listed gives
        // UNKNOWN.
        switch (bucket) {
            case UsageStatsManager.STANDBY_BUCKET_ACTIVE:
                appStandByEnum = TUEnums.AppStandByBucket.ACTIVE.getValue();
                break;
            case UsageStatsManager.STANDBY_BUCKET_WORKING_SET:
                appStandByEnum = TUEnums.AppStandByBucket.WORKING_SET.getValue();
                break;
            case UsageStatsManager.STANDBY_BUCKET_FREQUENT:
                appStandByEnum = TUEnums.AppStandByBucket.FREQUENT.getValue();
                break;
            case UsageStatsManager.STANDBY_BUCKET_RARE:
                appStandByEnum = TUEnums.AppStandByBucket.RARE.getValue();
                break;
            case UsageStatsManager.STANDBY_BUCKET_RESTRICTED:
                appStandByEnum = TUEnums.AppStandByBucket.RESTRICTED.getValue();
                break;
            case APP_STANDBY_BUCKET_EXEMPTED:
                appStandByEnum = TUEnums.AppStandByBucket.EXEMPTED.getValue();
                break;
            case APP_STANDBY_BUCKET_NEVER:
                appStandByEnum = TUEnums.AppStandByBucket.NEVER.getValue();
                break;
            case -16384:
                appStandByEnum = TUEnums.AppStandByBucket.NOT_PERFORMED.getValue();
                break;
            case -32768:
                appStandByEnum = TUEnums.AppStandByBucket.ERROR.getValue();
                break;
            default:
                appStandByEnum = TUEnums.AppStandByBucket.UNKNOWN.getValue();
                break;
        }

        return appStandByEnum;
    }

    /**
     * The creation time is written before the ID, and getDeviceId measures the refresh period from
     * that timestamp.
     */
    private static String setupNewDeviceID(Context context) {
        //Generate the new ID
        String deviceID = TUDeviceID.createNewDeviceID();

        //Store when the current ID was created
        TUDeviceID.setDeviceIdCD(context, System.currentTimeMillis());

        //store the deviceID in SharedPreferences
        TUDeviceID.setDeviceIDPreference(context, deviceID);
        return deviceID;
    }

    /**
     * Static-only helper with a private constructor; every method catches its own exceptions and
     * logs them.
     */
    public static class TUDevicePreferences {

        private TUDevicePreferences() {
        }

        private static void setStringParamter(String value, String preference, final Context context) {

            // If neither location condition holds, the key is removed, so a stale value from an
            // earlier write does not remain.
            try {
                /**
                 * The value is only stored when the current location is in range of the optional data
                 * location filter or location is available; otherwise any stored value is removed.
                 */
                if (TUUtilityFunctions.isCurrentLocationInRange(TUDSCConfiguration.getATuUpdater(context)
                                .getOptionalDataLocationFilter(), false)
                        || TUGooglePlayLocationServices.isLocationAvailable()) {

                    SharedPreferences preferences = context.getSharedPreferences(TUConfiguration
                            .getConfigurationPreferenceFileName(context), 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(preference, value);
                    // commit writes synchronously, so a following read on the same file sees the
                    // new value.
                    editor.commit();
                } else {
                    removeStringParameter(context, preference);
                }
            } catch (Exception e) {
                final String errorMsg = "Set ID Failed ";
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                        kotlin.collections.a_2.o(e, new StringBuilder(errorMsg)), e);
            }
        }

        /**
         * Returns null both when the key is absent and when reading fails; callers cannot tell the
         * two apart.
         */
        private static String getStringParamter(final Context c, String key) {
            String value = null;
            try {
                SharedPreferences config = c.getSharedPreferences(
                        TUConfiguration.getConfigurationPreferenceFileName(c), Context.MODE_PRIVATE);

                value = config.getString(key, null);
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                        kotlin.collections.a_2.o(e, new StringBuilder("Get String Parameter failed:")), e);
            }

            return value;
        }

        /**
         * Removing a key that is not present still commits without error.
         */
        public static void removeStringParameter(final Context context, String key) {

            try {
                SharedPreferences preferences = context.getSharedPreferences(TUConfiguration
                        .getConfigurationPreferenceFileName(context), 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(key);
                editor.commit();
            } catch (Exception e) {
                final String errorMsg = "Removing ID failed.";
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                        kotlin.collections.a_2.o(e, new StringBuilder(errorMsg)), e);
            }
        }
    }
}
