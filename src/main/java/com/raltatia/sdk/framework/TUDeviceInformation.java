/*
 * Holds a fixed set of device and SDK descriptors and converts them to and from a JSON string. The
 * public constructor gathers values from the logger configuration and device helpers, toStringJSON
 * writes them under the shared key constants, and getFromJSON reads them back. Equality and
 * hashing are both computed from toString, so two instances match when their JSON output does. A
 * parse failure yields an instance whose fields are all null instead of a null reference.
 */
package com.raltatia.sdk.framework;

import org.json.JSONObject;

final class TUDeviceInformation {
    private final String deviceId;
    private final String deviceManufacturer;
    private final String deviceModel;
    private final String deviceOperatingSystem;
    private final String deviceBuildNumber;
    private final String deploymentKey;
    private final String sdkVersion;
    private final String dbVersion;
    private final String gps_version;

    private static final String TAG = "TUDeviceInformation";

    /**
     * The same key constants are used by getFromJSON and toStringJSON, so renaming one changes
     * both the written and the expected format.
     */
    public static final String DEVICE_ID_KEY = "deviceId";
    public static final String MANUFACTURER_KEY = "deviceManufacturer";
    public static final String MODEL_KEY = "deviceModel";
    public static final String OS_KEY = "deviceOperatingSystem";
    public static final String BUILD_NUM_KEY = "deviceBuildNumber";
    public static final String DK_KEY = "deploymentKey";
    /**
     * PLATFORM_KEY is written by toStringJSON but never read by getFromJSON.
     */
    public static final String PLATFORM_KEY = "platform";
    public static final String SDK_VER_KEY = "sdkVersion";
    public static final String DB_VER_KEY = "dbVersion";
    public static final String GPS_VER_KEY = "gpsVersion";


    /**
     * Used only as the fallback when parsing fails, so callers always get a usable object.
     */
    private TUDeviceInformation() {
        deviceId = null;
        deviceManufacturer = null;
        deviceModel = null;
        deviceOperatingSystem = null;
        deviceBuildNumber = null;
        deploymentKey = null;
        sdkVersion = null;
        dbVersion = null;
        gps_version = null;
    }

    /**
     * getString throws when any of the nine keys is absent, so every key is required. A round trip
     * through toStringJSON parses back only if no field was null, because a null field leaves its
     * key out of the output.
     */
    public static TUDeviceInformation getFromJSON(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            String deviceId = jsonObject.getString(DEVICE_ID_KEY);
            String deviceManufacturer = jsonObject.getString(MANUFACTURER_KEY);
            String deviceModel = jsonObject.getString(MODEL_KEY);
            String deviceOperatingSystem = jsonObject.getString(OS_KEY);
            String deviceBuildNumber = jsonObject.getString(BUILD_NUM_KEY);
            String deploymentKey = jsonObject.getString(DK_KEY);
            String sdkVer = jsonObject.getString(SDK_VER_KEY);
            String dbVer = jsonObject.getString(DB_VER_KEY);
            String gpsVer = jsonObject.getString(GPS_VER_KEY);

            TUDeviceInformation result = new TUDeviceInformation(
                    deviceId, deviceManufacturer, deviceModel,
                    deviceOperatingSystem, deviceBuildNumber, deploymentKey,
                    sdkVer, dbVer, gpsVer);

            return result;
        } catch (Exception e) {
            // Any error, including malformed JSON or a missing key, is logged at low warning level
            // and turned into the all-null instance.
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error during converting JSON to Strings:", e);
            return new TUDeviceInformation();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // The class is final, so this check admits only exact TUDeviceInformation objects.
        if (!(obj instanceof TUDeviceInformation)) {
            return false;
        }

        // Equal when the JSON representations match
        return this.toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        // This is consistent with equals because both come from the same toString output.
        return this.toString().hashCode();
    }

    @Override
    public String toString() {
        return "DI: [" + toStringJSON() + "]";
    }

    /**
     * With org.json, putting a null value removes the key. For example, the all-null fallback
     * serializes to {"platform":"Android"}, so all such fallbacks compare equal.
     */
    public String toStringJSON() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(DEVICE_ID_KEY, deviceId);
            jsonObject.put(MANUFACTURER_KEY, deviceManufacturer);
            jsonObject.put(MODEL_KEY, deviceModel);
            jsonObject.put(OS_KEY, deviceOperatingSystem);
            jsonObject.put(BUILD_NUM_KEY, deviceBuildNumber);
            jsonObject.put(DK_KEY, deploymentKey);
            jsonObject.put(SDK_VER_KEY, sdkVersion);
            jsonObject.put(DB_VER_KEY, dbVersion);
            jsonObject.put(GPS_VER_KEY, gps_version);
            jsonObject.put(PLATFORM_KEY, "Android");
        } catch (Exception e) {
            // On failure, the keys added so far are still returned, so the output may be partial.
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error during converting JSON to Strings:" + e.getMessage(), e);
        }

        return jsonObject.toString();
    }

    private TUDeviceInformation(String deviceId, String deviceManufacturer, String deviceModel,
                                String deviceOperatingSystem, String deviceBuildNumber, String deploymentKey, String sdkVersion, String dbVersion, String gpsVer) {
        this.deviceId = deviceId;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceModel = deviceModel;
        this.deviceOperatingSystem = deviceOperatingSystem;
        this.deviceBuildNumber = deviceBuildNumber;
        this.deploymentKey = deploymentKey;
        this.sdkVersion = sdkVersion;
        this.dbVersion = dbVersion;
        this.gps_version = gpsVer;
    }

    public TUDeviceInformation(TULoggerConfig loggerConfig) {
        // Prefer the stored device ID, otherwise take it from the device info
        String deviceIdPref = TUDeviceID.getDeviceIDPreference(loggerConfig.getContext());
        // A null preference triggers the lookup through TUDeviceInfo, which needs the context from
        // the config.
        if(deviceIdPref == null) {
            deviceId =  TUDeviceInfo.getDeviceId(loggerConfig.getContext());
        } else {
            deviceId = deviceIdPref;
        }

        deviceManufacturer = TUDeviceInfo.getDeviceManufacturer();
        deviceModel = TUDeviceInfo.getDeviceModel();
        deviceOperatingSystem = TUDeviceInfo.getDeviceOperatingSystem();
        deviceBuildNumber = TUDeviceInfo.getBuildNumber();
        deploymentKey = loggerConfig.getDeploymentKey();
        sdkVersion = loggerConfig.getSdkVer();
        dbVersion = loggerConfig.getDbVer();
        gps_version = loggerConfig.getGPSVersion();
    }

    /**
     * Exposes only the deployment key; the other fields stay readable only through the JSON form.
     */
    public final String getDeploymentKey() {
        return deploymentKey;
    }
}
