/*
 * Holds fixed SDK build constants (version string, SDK ids, database version, required
 * permissions, release flag) and stores the hard and soft file size limits as long preferences
 * through TNAT_INTERNAL_Preference with the global context. Each getter and its setter use the
 * same key string, so a value written by a setter is what the matching getter reads; with nothing
 * stored, the getters return the T_StaticDefaultValues defaults.
 */
package com.raltatia.sdk.framework;

import android.Manifest;

class TNAT_SDK_SystemConfiguration {
    private final static boolean NAT_RELEASE = false;

    private final static String SDK_Version = "12.3.6";

    /**
     * Mixes two single permissions with a permission group for location; getAllRequiredPermissions
     * returns this array itself, so a caller that changes an entry changes it for every later
     * caller.
     */
    private final static String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission_group.LOCATION,
    };

    private static final int DEFAULT_SDK_ID = 16;
    private static final int CSDK_ID = 22;

    /**
     * Fixed to CSDK_ID, so getSdkId returns 22 and not the default id 16.
     */
    private static final int sdkId = CSDK_ID;
    private static final int database_version = 17;

    public static long getHardFileSizeLimitation() {
        // This key must stay identical to the one in setHardFileSizeLimitation, or the getter
        // would never see the stored value and would always fall back to
        // T_StaticDefaultValues.hardFileLimit.
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals
                .getContext(), "TNAT_SDK_SystemConfiguration.getHardFileSizeLimitation()",
                T_StaticDefaultValues.hardFileLimit);
    }

    public static long getSoftFileSizeLimitation() {
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals
                        .getContext(),
                "TNAT_SDK_SystemConfiguration.getSoftFileSizeLimitation()", T_StaticDefaultValues.softFileLimit);
    }

    public static void setHardFileSizeLimitation(long hardFileLimitation) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals
                        .getContext(), "TNAT_SDK_SystemConfiguration.getHardFileSizeLimitation()",
                hardFileLimitation);
    }

    /**
     * Writes under the same key that getSoftFileSizeLimitation reads.
     */
    public static void setSoftFileSizeLimitation(long softFileLimitation) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals
                        .getContext(), "TNAT_SDK_SystemConfiguration.getSoftFileSizeLimitation()",
                softFileLimitation);
    }

    public static String getSDKVersion() {
        return SDK_Version;
    }

    public static int getDefaultSdkId() {
        return DEFAULT_SDK_ID;
    }

    public static int getCSDKId() {
        return CSDK_ID;
    }

    public static int getSdkId() {
        return sdkId;
    }

    public static int getDatabaseVersion() {
        return database_version;
    }

    public static String[] getAllRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    public static boolean isNatRelease() {
        return TNAT_SDK_SystemConfiguration.NAT_RELEASE;
    }
}
