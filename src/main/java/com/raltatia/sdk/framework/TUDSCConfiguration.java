/*
 * Reads remote-configuration values from one private SharedPreferences file, where every value is
 * kept as a string, numbers and flags included, and parsed on each read. Each getter pairs a
 * preference key with a fallback. For the server addresses the fallback is itself a system
 * property with a built-in literal default, so an address resolves from the stored preference,
 * then the property, then the literal. Instances hold no cache, so a value written to the file is
 * seen by the next getter call.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The values the SDK's remote configuration (DSC) sets beside the test settings: server
 * addresses, quotas, HAIL settings and limits. Stored values come from the preference file named
 * here; until one is stored each getter gives its default. The server addresses default to
 * settings (system properties) that point at the local host.
 */
class TUDSCConfiguration {
    static final String PREFERENCE_FILE = "TUDSCConfiguration";
    private final SharedPreferences prefs;

    private TUDSCConfiguration(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on every call. All instances read the same file, so there is no need to
     * keep one around.
     */
    static TUDSCConfiguration getATuUpdater(Context context) {
        return new TUDSCConfiguration(context);
    }

    /**
     * The property name gets the raltatia.framework. prefix, for example
     * raltatia.framework.registrationUrl. Property names need not match the preference keys: the
     * property is exportUrl while the key is exportLogServerUrl.
     */
    private static String setting(String name, String fallback) {
        return System.getProperty("raltatia.framework." + name, fallback);
    }

    private String string(String key, String fallback) { return prefs.getString(key, fallback); }

    /**
     * Any parse failure gives the fallback, and so does a value stored under a non-string type,
     * which makes getString throw. For example, a stored "abc" or "1.5" returns the fallback.
     */
    private long number(String key, long fallback) {
        try { return Long.parseLong(prefs.getString(key, String.valueOf(fallback))); } catch (Exception e) { return fallback; }
    }

    /**
     * Only a stored "true" (in any case) reads as true. A stored "yes" therefore reads as false
     * even when the fallback is true.
     */
    private boolean flag(String key, boolean fallback) { return Boolean.parseBoolean(prefs.getString(key, String.valueOf(fallback))); }

    /**
     * A missing key parses "[]" and gives an empty list. Malformed JSON also gives an empty list
     * rather than an exception.
     */
    private ArrayList<Double[]> locations(String key) {
        try {
            return TUUtilityFunctions.getLocationArrayFromJSONString(new JSONArray(prefs.getString(key, "[]")));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    String getLatestRegistrationUrl() { return string("registrationUrl", setting("registrationUrl", "http://127.0.0.1:8096/register")); }

    String getLatestDeploymentCheckUrl() { return string("deploymentCheckUrl", setting("deploymentCheckUrl", "http://127.0.0.1:8096/deployment")); }

    String getLatestExportLogServerUrl() { return string("exportLogServerUrl", setting("exportUrl", "http://127.0.0.1:8095/export")); }

    String getLatestLogDefaultLoggingUrl() { return string("loggingUrl", setting("loggingUrl", "http://127.0.0.1:8095/log")); }

    String getLatestVideoLinkRetrievalUrl() { return string("videoLinkRetrievalUrl", setting("videoLinkUrl", "http://127.0.0.1:8095/video")); }

    String getHailURL() { return string("hailUrl", setting("hailUrl", "http://127.0.0.1:8095/hail")); }

    long getLatestDeviceIDRefreshInterval() { return number("deviceIdRefreshInterval", 0L); }

    int getMaxDailyErrors() { return (int) number("maxDailyErrors", T_StaticDefaultValues.getDefaultDailyErrorCount()); }

    long getMobileMonthlyQuota() { return number("mobileMonthlyQuota", 0L); }

    long getWifiMonthlyQuota() { return number("wifiMonthlyQuota", 0L); }

    long getVideoMobileMonthlyQuota() { return number("videoMobileMonthlyQuota", 0L); }

    long getVideoWifiMonthlyQuota() { return number("videoWifiMonthlyQuota", 0L); }

    boolean getHailWifiEnabled() { return flag("hailWifiEnabled", false); }

    boolean getHailCellEnabled() { return flag("hailCellEnabled", false); }

    int getHailWiFiDelta() { return (int) number("hailWifiDelta", 3600); }

    int getHailCellDelta() { return (int) number("hailCellDelta", 3600); }

    /**
     * Falls back to the background Wi-Fi delta, which in turn falls back to 3600. With only
     * hailWifiDelta stored as "600", this returns 600.
     */
    int getForegroundHailWiFiDelta() { return (int) number("foregroundHailWifiDelta", getHailWiFiDelta()); }

    int getForegroundHailCellDelta() { return (int) number("foregroundHailCellDelta", getHailCellDelta()); }

    boolean getHailStringParamReporting() { return flag("hailStringParamReporting", false); }

    /**
     * Defaults to true, so consent counts as required until a stored string says "true" is false.
     */
    boolean isUserConsentRequired() { return flag("userConsentRequired", true); }

    ArrayList<Double[]> getOptionalDataLocationFilter() { return locations("optionalDataLocationFilter"); }

    ArrayList<Double[]> getEnableCollectionLocationFilter() { return locations("enableCollectionLocationFilter"); }

    boolean getEnableDeviceId() { return flag("enableDeviceId", true); }

    long getTutFloorInstallInSeconds() { return number("floorInstallInSeconds", 0L); }

    int getLocationDecimalPrecision() { return (int) number("locationDecimalPrecision", 6); }

    boolean getTutEnableInternalAddressForWifiTraceroute() { return flag("internalAddressWifiTraceroute", false); }

    boolean getTutEnableInternalAddressForCellularTraceroute() { return flag("internalAddressCellularTraceroute", false); }

    // Seconds a server's Date may differ from the device clock; unset, one day (the fetcher's
    // MAX_HEADER_DATE_DIFFERENCE). 0 would refuse every answer.
    long getValidTimeTolerance() { return number("validTimeTolerance", 86400L); }
}
